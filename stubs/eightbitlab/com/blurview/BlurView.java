// Stand-in for the BlurView library (com.eightbitlab:blurview, not served by any registry here):
// the members the app calls, written for this project.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Draws, under its children, a blurred copy of the part of the root view (given to setupWith)
 * that lies behind it, tinted by the overlay colour. The copy is taken at 1/8 scale. With auto
 * update the blur is redrawn before each frame of the root; otherwise when this view is redrawn.
 */
public class BlurView extends FrameLayout implements BlurViewFacade {
    private static final float SCALE = 8f;

    private ViewGroup root;
    private BlurAlgorithm algorithm;
    private float radius = 16f;
    private int overlayColor;
    private boolean autoUpdate = true;
    private boolean drawingRoot;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
        if (autoUpdate && !drawingRoot) {
            invalidate();
        }
        return true;
    };

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public BlurViewFacade setupWith(ViewGroup rootView) {
        if (root != null) {
            root.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        root = rootView;
        if (root != null && isAttachedToWindow()) {
            root.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
        invalidate();
        return this;
    }

    @Override
    public BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm) {
        this.algorithm = algorithm;
        return this;
    }

    @Override
    public BlurViewFacade setBlurRadius(float radius) {
        this.radius = radius;
        return this;
    }

    @Override
    public BlurViewFacade setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        invalidate();
        return this;
    }

    @Override
    public BlurViewFacade setBlurAutoUpdate(boolean enabled) {
        this.autoUpdate = enabled;
        return this;
    }

    @Override
    public BlurViewFacade setHasFixedTransformationMatrix(boolean hasFixedTransformationMatrix) {
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (root != null) {
            root.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (root != null) {
            root.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawingRoot) {
            // This view is part of the root being copied: leave itself out of the copy.
            return;
        }
        Bitmap blurred = blurredBackground();
        if (blurred != null) {
            canvas.drawBitmap(blurred, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
        if (overlayColor != 0) {
            canvas.drawColor(overlayColor);
        }
        super.draw(canvas);
    }

    private Bitmap blurredBackground() {
        int width = (int) Math.ceil(getWidth() / SCALE);
        int height = (int) Math.ceil(getHeight() / SCALE);
        if (root == null || width <= 0 || height <= 0) {
            return null;
        }
        int[] rootLocation = new int[2];
        int[] ownLocation = new int[2];
        root.getLocationInWindow(rootLocation);
        getLocationInWindow(ownLocation);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas copy = new Canvas(bitmap);
        copy.scale(1f / SCALE, 1f / SCALE);
        copy.translate(rootLocation[0] - ownLocation[0], rootLocation[1] - ownLocation[1]);
        drawingRoot = true;
        try {
            root.draw(copy);
        } finally {
            drawingRoot = false;
        }
        return algorithm == null ? bitmap : algorithm.blur(bitmap, radius / SCALE);
    }
}
