/*
 * Drives a floating action button's appearance from one animated fraction. Each frame reads the
 * fraction and interpolates alpha, scale and an image-matrix scale between the start and end
 * values captured at construction. It writes them to the button held by the controller. One Matrix
 * object is reused across frames: the controller fills it, then it is assigned to the button.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

public final class FabAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final float endAlpha;
    public final float endScaleX;
    public final float endTranslation;
    public final Matrix imageMatrix;
    public final FabController owner;
    public final float startAlpha;
    public final float startScaleX;
    public final float startScaleY;
    public final float startTranslation;

    public FabAnimationUpdateListener(FabController controller, float f, float f2, float f3, float f4, float f5, float f6, float f7, Matrix matrix) {
        owner = controller;
        startAlpha = f;
        endAlpha = f2;
        startScaleX = f3;
        endScaleX = f4;
        startScaleY = f5;
        startTranslation = f6;
        endTranslation = f7;
        imageMatrix = matrix;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Float values, since any other type fails this cast.
        float fFloatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        FabController controller = owner;
        // Alpha uses lerpInRange with the 0 to 0.2 window, unlike the plain lerp used for the
        // other properties.
        controller.fab.setAlpha(AnimationMath.lerpInRange(startAlpha, endAlpha, 0.0f, 0.2f, fFloatValue));
        controller.fab.setScaleX(AnimationMath.lerp(startScaleX, endScaleX, fFloatValue));
        controller.fab.setScaleY(AnimationMath.lerp(startScaleY, endScaleX, fFloatValue));
        // The same interpolated value is stored on the controller and also passed to
        // computeImageMatrix below.
        controller.imageMatrixScale = AnimationMath.lerp(startTranslation, endTranslation, fFloatValue);
        float matrixScale = AnimationMath.lerp(startTranslation, endTranslation, fFloatValue);
        Matrix matrix = imageMatrix;
        controller.computeImageMatrix(matrixScale, matrix);
        controller.fab.setImageMatrix(matrix);
    }
}
