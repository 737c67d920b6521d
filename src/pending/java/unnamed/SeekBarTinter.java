/*
 * Adds tick-mark drawing and tinting to a SeekBar. applyProgressDrawables reads the styled
 * attributes: index 0 becomes the SeekBar's thumb, index 1 is kept in the thumb field as the
 * tick-mark drawable, and indexes 3 and 2 supply its tint mode and tint list. applyTint puts those
 * tints on the kept drawable, and drawTickMarks draws it once per step across the track.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Tinter for SeekBar
 */
public final class SeekBarTinter extends SignInButtonHelper {
    public final SeekBar seekBar;
    public ColorStateList tintList = null;
    public PorterDuff.Mode tintMode = null;
    public boolean hasTintList = false;
    public boolean hasTintMode = false;
    /**
     * Despite its name, this holds the tick-mark drawable from attribute index 1, not the
     * SeekBar's real thumb.
     */
    public Drawable thumb;

    public SeekBarTinter(SeekBar view) {
        super(view);
        seekBar = view;
    }

    @Override
    public final void applyProgressDrawables(AttributeSet attrs, int defStyleAttr) {
        super.applyProgressDrawables(attrs, defStyleAttr);

        final SeekBar seekBar = this.seekBar;
        Context context = seekBar.getContext();
        int[] styleable = Styleables.seekBarAttrs;
        ShelfHelper a = ShelfHelper.obtainStyledAttributes(context, attrs, styleable, defStyleAttr, 0);
        TypedArray arr = (TypedArray) a.secondary;
        ViewCompatHelper.saveAttributeData(seekBar, seekBar.getContext(), styleable, attrs, arr, defStyleAttr);
        Drawable drawable = a.getCachedDrawableAttr(0);

        if (drawable != null) {
            seekBar.setThumb(drawable);
        }

        drawable = a.getDrawableAttr(1);
        // Clears the old drawable's callback so it can no longer invalidate this SeekBar after it
        // is replaced.
        if (this.thumb != null) {
            thumb.setCallback(null);
        }
        thumb = drawable;

        if (drawable != null) {
            drawable.setCallback(seekBar);
            ObjectsUtil.setLayoutDirection(drawable, seekBar.getLayoutDirection());
            if (drawable.isStateful()) {
                drawable.setState(seekBar.getDrawableState());
            }
            // Runs before this call reads the tint attributes, so it only uses tint values left
            // from an earlier call.
            applyTint();
        }

        seekBar.invalidate();
        // The has-flags remember that a tint was given explicitly, so applyTint leaves an untinted
        // drawable alone.
        if (arr.hasValue(3)) {
            tintMode = TintModeParser.parse(arr.getInt(3, -1), tintMode);
            hasTintMode = true;
        }

        if (arr.hasValue(2)) {
            tintList = a.getColorStateListAttr(2);
            hasTintList = true;
        }
        a.recycleTypedArray();
        // Called again so that the tint mode and list just read also reach the drawable.
        applyTint();
    }

    /**
     * Does nothing without a drawable or without at least one explicit tint.
     */
    public final void applyTint() {
        if (this.thumb != null) {
            if (hasTintList || hasTintMode) {
                // mutate() stops the tint from reaching other users of the same drawable, and the
                // wrapped result replaces the field.
                thumb = ObjectsUtil.wrap(this.thumb.mutate());
                if (hasTintList) {
                    DrawableTint.setTintList(thumb, tintList);
                }

                if (hasTintMode) {
                    DrawableTint.setTintMode(thumb, tintMode);
                }

                // Copies the SeekBar's drawable state again, because the drawable was just
                // replaced.
                if (thumb.isStateful()) {
                    thumb.setState(seekBar.getDrawableState());
                }
            }

        }
    }

    public final void drawTickMarks(Canvas canvas) {
        if (thumb != null) {
            final SeekBar seekBar = this.seekBar;
            int max = seekBar.getMax();
            // With max 0 or 1 no marks are drawn.
            if (max > 1) {
                int w = thumb.getIntrinsicWidth();
                int h = thumb.getIntrinsicHeight();
                // A negative intrinsic size, meaning none, gives a half-extent of 1 pixel, so the
                // bounds are centred on the origin.
                w = w >= 0 ? w / 2 : 1;
                h = h >= 0 ? h / 2 : 1;
                thumb.setBounds(-w, -h, w, h);
                // Example: width 220, padding 10 and 10, and max 4 give a spacing of 200/4 = 50.
                float spacing = (float) (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / (float) max;
                int saveCount = canvas.save();
                canvas.translate((float) seekBar.getPaddingLeft(), (float) (seekBar.getHeight() / 2));
                // Draws max + 1 marks; in the example these sit at x = 0, 50, 100, 150 and 200
                // past the left padding, centred vertically.
                for (int i = 0; i <= max; ++i) {
                    thumb.draw(canvas);
                    canvas.translate(spacing, 0.0F);
                }

                // Undoes the translations so later drawing on the canvas is not shifted.
                canvas.restoreToCount(saveCount);
            }
        }
    }
}
