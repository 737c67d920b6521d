/*
 * Snowfall view whose flake count grows with its height, from baseCount up to at most 50. The
 * flake array always has 50 slots, and only the first activeFlakes are filled. A resize fills or
 * clears slots to match the new count and leaves the flakes that remain untouched.
 */
package com.zalratec.books.gui.views.snowflake;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.R;

import unnamed.SnowfallParams;

public class ResizableSnowfallView extends SnowfallView {

    /**
     * Number of filled slots; 10 until the first count update.
     */
    public int activeFlakes = 10;

    /**
     * Set by loadAttributes, which the parent constructor calls before this class's field
     * initializers run; having no initializer, these keep those values.
     */
    public int baseCount;
    public int countPerStep;

    public ResizableSnowfallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableSnowfallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final Snowflake[] createFlakes() {
        final SnowfallParams snowflakeParams = getSnowflakeParams();
        // A fixed 50 slots let the count grow without a new array; slots from activeFlakes on stay
        // null, and the parent's loops skip them.
        final Snowflake[] result = new Snowflake[50];
        updateActiveFlakes();
        for (int i = 0; i < activeFlakes; i++) {
            result[i] = new Snowflake(snowflakeParams);
        }
        return result;
    }

    @Override
    public final void loadAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        super.loadAttributes(context, attrs);
        setTag(getResources().getString(R.string.snowfall_tag));

        final TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.SnowfallView);

        try {
            baseCount = a.getInt(R.styleable.SnowfallView_snowflakesNumBase, 10);
            countPerStep = a.getInt(R.styleable.SnowfallView_snowflakesNumPerStep, 3);
        } finally {
            a.recycle();
        }
    }

    public final void updateActiveFlakes() {
        final int viewHeight = getHeight();

        // Below 200 px only the base count is used; above it, countPerStep is added for each
        // started 100 px. Example: height 650, base 10 and step 3 give ceil(4.5) = 5 steps, so 25
        // flakes.
        if (viewHeight < 200) {
            activeFlakes = baseCount;
        } else {
            activeFlakes = baseCount +
                    (int) Math.ceil((viewHeight - 200) / 100f) * countPerStep;
        }
        activeFlakes = Math.min(activeFlakes, 50);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        final int previousActiveFlakesCount = activeFlakes;
        updateActiveFlakes();

        if (activeFlakes == previousActiveFlakesCount) {
            return;
        }
        final int deltaCount = activeFlakes - previousActiveFlakesCount;

        if (flakes == null) {
            flakes = createFlakes();
        }

        if (deltaCount > 0) {
            final SnowfallParams snowflakeParams = getSnowflakeParams();

            // Fills only empty slots below the new count, so flakes already present keep their
            // positions.
            for (int i = 0; i < activeFlakes; i++) {
                if (flakes[i] == null) {
                    flakes[i] = new Snowflake(snowflakeParams);
                }
            }
        } else {
            // Runs from the new count up to the old one, since activeFlakes - deltaCount equals
            // the previous count, making each cleared flake transparent before emptying its slot.
            for (int i = activeFlakes; i < activeFlakes - deltaCount; i++) {

                final Snowflake snowflake = flakes[i];
                if (snowflake != null) {
                    snowflake.alpha = 0;
                    flakes[i] = null;
                }
            }
        }
    }
}
