/*
 * Content frame for a panel window. Key events go to the window delegate first and reach normal
 * dispatch only if the delegate does not handle them. A touch-down landing more than 5 pixels
 * outside the frame closes panel 0 and consumes the event. Background resources are resolved
 * through Functions.getDrawable.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.ContentFrameLayout;

public final class DismissibleContentFrameLayout extends ContentFrameLayout {
    public final PanelWindowDelegate host;

    public DismissibleContentFrameLayout(PanelWindowDelegate windowDelegate, ThemedContext context) {
        super(context, null);
        this.host = windowDelegate;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return this.host.dispatchKeyEvent(keyEvent) || super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Action 0 is MotionEvent.ACTION_DOWN, so only the start of a gesture is checked.
        if (motionEvent.getAction() == 0) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            // The 5-pixel slack counts near-edge touches as inside: with width 100, x=105 stays
            // inside and x=106 closes the panel.
            if (x < -5 || y < -5 || x > getWidth() + 5 || y > getHeight() + 5) {
                PanelWindowDelegate windowDelegate = this.host;
                windowDelegate.closePanel(windowDelegate.getPanelState(0), true);
                // Returning true intercepts the gesture, so children never see this touch.
                return true;
            }
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public final void setBackgroundResource(int i) {
        setBackgroundDrawable(Functions.getDrawable(getContext(), i));
    }
}
