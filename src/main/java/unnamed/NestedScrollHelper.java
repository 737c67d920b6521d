/*
 * Static pass-throughs that forward each nested-scroll callback unchanged to the given ViewParent
 * and return its result where there is one.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

public abstract class NestedScrollHelper {
	public static boolean onStartNestedScroll(ViewParent viewParent, View child, View target, int axes) {
		return viewParent.onStartNestedScroll(child, target, axes);
	}

	public static void onNestedScrollAccepted(ViewParent viewParent, View child, View target, int axes) {
		viewParent.onNestedScrollAccepted(child, target, axes);
	}

	public static void onStopNestedScroll(ViewParent viewParent, View target) {
		viewParent.onStopNestedScroll(target);
	}

	public static void onNestedScroll(ViewParent viewParent, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
		viewParent.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
	}

	/**
	 * The parent writes how much of dx and dy it used into consumed, with index 0 for x and 1 for
	 * y, and the caller reads those values back.
	 */
	public static void onNestedPreScroll(ViewParent viewParent, View target, int dx, int dy, int[] consumed) {
		viewParent.onNestedPreScroll(target, dx, dy, consumed);
	}

	/**
	 * Returns whether the parent consumed the fling; the consumed argument tells the parent
	 * whether the child already used it.
	 */
	public static boolean onNestedFling(ViewParent viewParent, View target, float velocityX, float velocityY, boolean consumed) {
		return viewParent.onNestedFling(target, velocityX, velocityY, consumed);
	}

	public static boolean onNestedPreFling(ViewParent viewParent, View target, float velocityX, float velocityY) {
		return viewParent.onNestedPreFling(target, velocityX, velocityY);
	}
}
