package com.zalratec.books.gui.views.swipereveallayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.zalratec.books.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwipeRevealLayoutTest {

    private static SwipeRevealLayout row(Context context) {
        SwipeRevealLayout layout = new SwipeRevealLayout(context);
        View leftMenu = new View(context);
        leftMenu.setId(R.id.leftMenuLayout);
        layout.addView(leftMenu, new FrameLayout.LayoutParams(100, 50));
        layout.addView(new View(context), new FrameLayout.LayoutParams(300, 50));
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 300, 50);
        return layout;
    }

    @Test
    public void openShowsTheLeftMenuAndSurvivesRelayout() {
        SwipeRevealLayout layout = row(RuntimeEnvironment.getApplication());
        View main = layout.getChildAt(1);

        layout.open(false);
        assertTrue(layout.isOpened());
        assertEquals(100, main.getLeft());
        assertEquals(100, SwipeRevealLayout.getLayoutOffset(layout));

        layout.layout(0, 0, 300, 50);
        assertEquals(100, main.getLeft());

        layout.close(false);
        assertFalse(layout.isOpened());
        assertEquals(0, main.getLeft());
    }

    @Test
    public void rightEdgeOnlyKeepsALeftMenuRowClosed() {
        SwipeRevealLayout layout = row(RuntimeEnvironment.getApplication());
        layout.setDragEdge(SwipeRevealLayout.DRAG_EDGE_RIGHT);

        layout.open(false);

        assertFalse(layout.isOpened());
        assertEquals(0, layout.getChildAt(1).getLeft());
    }

    @Test
    public void binderOpensOnlyOneRowAndRestoresStateByKey() {
        Context context = RuntimeEnvironment.getApplication();
        ViewBinderHelper helper = new ViewBinderHelper(true);
        SwipeRevealLayout first = row(context);
        SwipeRevealLayout second = row(context);
        helper.bind(first, "1");
        helper.bind(second, "2");

        first.open(false);
        second.open(false);
        assertTrue(second.isOpened());
        assertFalse(first.isOpened());

        // The first row's view is recycled for item 2, which was left open.
        helper.bind(first, "2");
        assertTrue(first.isOpened());
    }
}
