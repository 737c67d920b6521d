package com.zalratec.books.gui.views.snowflake;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import unnamed.Randomizer;
import unnamed.SnowfallParams;

/**
 * {@link Snowflake} is a particle that holds all data about position, speed and
 * size.
 * 
 */
public class Snowflake
{

	/** was the particle moved below the bottom edge? **/
	public boolean wrapped;

	/** obrazek se snezinkou **/
	public Bitmap bitmap;

	/** current settings **/
	public SnowfallParams settings;

	/** this particle's size **/
	public int size;

	/** this particle's alpha **/
	public int alpha;

	/** generator of random values */
	public Randomizer random;

	/** paint to draw particle on canvas **/
	public Paint paint;

	/** speed over axis X **/
	public double speedX;

	/** speed over axis Y **/
	public double speedY;

	/** particle position over axis X **/
	public double posX;

	/** particle position over axis Y **/
	public double posY;

	/** is particle recycling? **/
	public boolean recycling = true;

	/**
	 * The only constructor.
	 * 
	 * @param settings
	 *            The current settings, can't be null.
	 */
	public Snowflake(SnowfallParams settings)
    {
		this.settings = settings;
		// This call creates the randomizer, which the code below reads directly through the random
		// field.
		this.size = this.getRandom().randomInt(settings.sizeMin,
                settings.sizeMax,
                true);
		final List<Bitmap> bitmaps = settings.images;
		final Bitmap bitmap;
		if (bitmaps != null && !bitmaps.isEmpty())
		{
			// One is subtracted to turn the draw into a list index.
			bitmap = bitmaps.get(this.random.randomInt(1, bitmaps.size(), false) - 1);
		}
		else
		{
			bitmap = null;
		}
		//noinspection SuspiciousNameCombination
		this.bitmap = (bitmap != null ? Bitmap.createScaledBitmap(bitmap, this.size, this.size, false) : null);
		// Passing null picks a random starting height.
		this.reset(null);
	}

	/**
	 * Get instance of paint and create one if needed.
	 * 
	 * @return The constructed Paint.
	 */
	public final Paint getPaint()
    {
		if (this.paint == null)
		{
			this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			this.paint.setColor(Color.rgb(255, 255, 255));
			this.paint.setStyle(Paint.Style.FILL);
		}
		return this.paint;
	}

	/**
	 * Get instance of random and create one if needed.
	 * 
	 * @return The constructed Random.
	 */
	public final Randomizer getRandom()
    {
		if (this.random == null)
		{
			this.random = new Randomizer();
		}
		return this.random;
	}

	/**
	 * Indicates whether this particle is visible.
	 * 
	 * @return <code>true</code> if it's visible, <code>false</code> otherwise.
	 */
	public boolean isVisible()
    {
		// Recycling particles always count as visible.
		return this.recycling || (this.posY > 0 && this.posY < this.settings.parentHeight);

	}

	/**
	 * Resets this {@link Snowflake} with given Y position.
	 * 
	 * @param posY
	 *            The position we'd like to set to.
	 */
	public final void reset(@Nullable final Double posY)
    {
		this.recycling = true;
		// Larger flakes fall faster. With sizes 10 to 30 and size 20, the value is 0.5, giving a
		// speed halfway between speedMin and speedMax.
		final float relativeSize = (this.size - this.settings.sizeMin)
				/ (float) (this.settings.sizeMax - this.settings.sizeMin);
		final float speed = relativeSize * (this.settings.speedMax - this.settings.speedMin)
				+ this.settings.speedMin;
		// The angle goes up to angleMax degrees on either side. Cosine drives Y, so an angle of 0
		// falls straight down.
		final double speedAngleRad = Math.toRadians(this.getRandom().randomDouble(this.settings.angleMax)
                * (this.getRandom().random.nextBoolean() ? 1 : -1));
		this.speedX = speed * Math.sin(speedAngleRad);
		this.speedY = speed * Math.cos(speedAngleRad);
		this.alpha = this.random.randomInt(this.settings.alphaMin,
                this.settings.alphaMax,
                false);
		this.getPaint().setAlpha(this.alpha);
		this.posX = this.getRandom().randomDouble(this.settings.parentWidth);
		if (posY != null)
		{
			this.posY = posY;
		}
		else
		{
			this.posY = this.getRandom().randomDouble(this.settings.parentHeight);
			if (!this.settings.alreadyFalling)
			{
				// Shifted above the top edge so the flake enters the view from above.
				this.posY = this.posY - this.settings.parentHeight - this.size;
			}
		}
	}

	/**
	 * Updates this particle's position and alpha.
	 */
	public final void update()
    {
		this.posX += this.speedX;
		// Keeps X within 0 to maxX minus size.
		if (this.posX < 0)
		{
			this.posX = 0;
		}
		else if (this.posX + this.size >= this.settings.maxX)
		{
			this.posX = this.settings.maxX - this.size;
		}

		this.posY += this.speedY;
		// A recycling flake restarts just above the top with fresh speed and alpha. Any other
		// flake is parked below the bottom, where isVisible returns false.
		if (this.posY > this.settings.parentHeight)
		{
			if (this.recycling)
			{
                if (this.wrapped)
                {
                    this.wrapped = false;
                    this.reset((double) -this.size);
                }
                else
                {
                    this.reset((double) -this.size);
                }

			}
			else
			{
            	this.wrapped = true;
                this.posY = this.settings.parentHeight + this.size;
			}
		}
		// Alpha fades with the distance left to the bottom, only for views taller than 200. With
		// height 1000, posY 750 and alpha 200, the result is 50.
		if (this.settings.fadingEnabled && this.settings.parentHeight>200)
		{
			this.getPaint().setAlpha(
					(int) ((float) (this.settings.parentHeight - this.posY) / this.settings.parentHeight
                            * this.alpha));
		}
	}
}
