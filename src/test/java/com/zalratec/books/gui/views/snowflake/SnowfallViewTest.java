/*
 * Tests SnowfallView and ResizableSnowfallView by building them from attribute sets, attaching
 * them at a fixed size and drawing them into a bitmap-backed canvas. The first draw creates the
 * flakes and their bitmaps; later draws leave the movement to the view's computeThread, whose
 * looper the test idles to run it. snowAttrs fixes the speed range at 5 to 5 and the maximum angle
 * at 0, so one step's movement is known exactly. The resizable test checks how the number of
 * active flakes follows the view's height.
 */
package com.zalratec.books.gui.views.snowflake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zalratec.books.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SnowfallViewTest {

    /**
     * count is the snowflakesNum value as text, and both tests pass "3". The two image attributes
     * name the same drawable, yet the view still keeps two bitmaps, as the size-2 assert shows.
     */
    private static AttributeSet snowAttrs(Activity activity, String count) {
        return Robolectric.buildAttributeSet()
                .addAttribute(R.attr.snowflakesNum, count)
                .addAttribute(R.attr.snowflakeImage, "@drawable/ic_snowball")
                .addAttribute(R.attr.snowflakeImage2, "@drawable/ic_snowball")
                .addAttribute(R.attr.snowflakeSizeMin, "4px")
                .addAttribute(R.attr.snowflakeSizeMax, "8px")
                .addAttribute(R.attr.snowflakeSpeedMin, "5")
                .addAttribute(R.attr.snowflakeSpeedMax, "5")
                .addAttribute(R.attr.snowflakeAngleMax, "0")
                .addAttribute(R.attr.snowflakesAlreadyFalling, "true")
                .build();
    }

    /**
     * Measuring and laying out by hand at exact sizes gives the view its dimensions before the
     * first draw, without waiting for a layout pass.
     */
    private static void attach(Activity activity, View view, int width, int height) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void flakesFallStepByStep() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SnowfallView view = new SnowfallView(activity, snowAttrs(activity, "3"));
        attach(activity, view, 100, 1000);
        // The canvas matches the view's size, 100 by 1000 px.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 1000, Bitmap.Config.ARGB_8888));

        view.draw(canvas); // the first frame creates the flakes
        assertEquals(3, view.flakes.length);
        assertEquals(2, view.bitmaps.size());
        Snowflake flake = view.flakes[0];
        assertNotNull(flake.bitmap);
        // Each flake's bitmap is scaled to that flake's size in pixels, which lies between 4 and 8
        // here.
        assertEquals(flake.size, flake.bitmap.getWidth());
        double y = flake.posY;

        view.draw(canvas); // the next frames move them on the worker thread
        // draw only hands the step to the worker thread, so its looper must be idled before posY
        // changes; with the speed fixed at 5, posY grows by exactly 5.
        shadowOf(view.computeThread.getLooper()).idle();
        assertEquals(y + 5, flake.posY, 0.0001);
    }

    @Test
    public void theFirstFrameAsksForTheNextSoTheSnowStarts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SnowfallView view = new SnowfallView(activity, snowAttrs(activity, "3"));
        attach(activity, view, 100, 1000);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 1000, Bitmap.Config.ARGB_8888));
        // The invalidation flag left by attach is cleared, so the check below sees only what draw
        // itself requested.
        shadowOf(view).clearWasInvalidated();

        view.draw(canvas); // the first frame creates the flakes
        assertTrue("the first frame asks for another one", shadowOf(view).wasInvalidated());
    }

    @Test
    public void resizableViewKeepsMoreFlakesWhenTaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResizableSnowfallView view = new ResizableSnowfallView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.snowflakeImage, "@drawable/ic_snowball")
                .addAttribute(R.attr.snowflakeImage2, "@drawable/ic_snowball")
                .addAttribute(R.attr.snowflakesNumBase, "10")
                .addAttribute(R.attr.snowflakesNumPerStep, "3")
                .build());
        // At a height of 650: (650 - 200) / 100 = 4.5, rounded up to 5 steps of 3 flakes on top of
        // the base of 10 gives 25 active flakes.
        attach(activity, view, 100, 650);
        // 10 + ceil((650 - 200) / 100) * 3
        assertEquals(25, view.activeFlakes);
        // Index 24 holds the 25th flake and index 25 stays null, so the array is longer than the
        // active count and only its first activeFlakes slots are filled.
        assertNotNull(view.flakes[24]);
        assertNull(view.flakes[25]);

        // By the formula above a height of 5000 would give 10 + 48 * 3 = 154, but the assert
        // expects 50, so the count stops growing at 50.
        view.layout(0, 0, 100, 5000);
        assertEquals(50, view.activeFlakes);
    }
}
