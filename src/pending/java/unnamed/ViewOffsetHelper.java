/*
 * Keeps a view shifted vertically by offsetTop from its recorded layout position, and cancels any
 * horizontal shift.
 */
package unnamed;

import android.view.View;

public final class ViewOffsetHelper {
  public int layoutTop;
  public int layoutLeft;
  public int offsetTop;
  public final View view;

  public ViewOffsetHelper(View view) {
    this.view = view;
  }

  public final void applyOffsets() {
    int offset = this.offsetTop;
    View view = this.view;
    // The delta is the target offset minus the current displacement. For example, layoutTop 10, a
    // current top of 15 and offset 8 give 3.
    ViewCompatHelper.offsetTopAndBottom(view, offset - (view.getTop() - layoutTop));
    ViewCompatHelper.offsetLeftAndRight(view, 0 - (view.getLeft() - layoutLeft));
  }

  /**
   * Returns whether the offset changed.
   */
  public final boolean setOffsetTop(int offsetTop) {
    if (this.offsetTop != offsetTop) {
      this.offsetTop = offsetTop;
      applyOffsets();
      return true;
    }
    return false;
  }
}
