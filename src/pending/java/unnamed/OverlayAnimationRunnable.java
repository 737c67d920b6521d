/*
 * Runs a translationY animation on the layout's d: mode 0 animates it to 0, and any other mode
 * animates it to minus d's height. Each path first calls e() and stores the new animator in w,
 * with x as its listener.
 */
package unnamed;

import androidx.appcompat.widget.ActionBarOverlayLayout;

public final class OverlayAnimationRunnable implements Runnable {
    public final int mode;
    public final ActionBarOverlayLayout layout;

    public OverlayAnimationRunnable(ActionBarOverlayLayout layout, int mode) {
        this.mode = mode;
        this.layout = layout;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ActionBarOverlayLayout b = this.layout;
                b.e();
                b.w = b.d.animate().translationY(0.0f).setListener(b.x);
                break;
            default:
                ActionBarOverlayLayout b2 = this.layout;
                b2.e();
                b2.w = b2.d.animate().translationY(-b2.d.getHeight()).setListener(b2.x);
                break;
        }
    }
}
