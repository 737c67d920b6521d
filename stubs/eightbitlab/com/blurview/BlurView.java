// Stand-in for the BlurView library, which no registry serves (see README): a FrameLayout that paints its
// overlay colour under its children instead of a blurred copy of the views behind it.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {
    protected final BlurViewFacade blurController = new BlurViewFacade(this);
    int overlayColor;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlurViewFacade setupWith(ViewGroup rootView) {
        return blurController;
    }

    public BlurViewFacade setOverlayColor(int color) {
        return blurController.setOverlayColor(color);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(overlayColor);
        super.dispatchDraw(canvas);
    }
}
