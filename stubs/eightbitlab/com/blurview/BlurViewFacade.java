// Stand-in for the BlurView library (see BlurView): keeps the settings that the app makes.
package eightbitlab.com.blurview;

public class BlurViewFacade {
    private final BlurView view;
    BlurAlgorithm algorithm;
    float radius;
    boolean autoUpdate = true;

    BlurViewFacade(BlurView view) {
        this.view = view;
    }

    public BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm) {
        this.algorithm = algorithm;
        return this;
    }

    public BlurViewFacade setBlurRadius(float radius) {
        this.radius = radius;
        return this;
    }

    public BlurViewFacade setOverlayColor(int color) {
        view.overlayColor = color;
        view.invalidate();
        return this;
    }

    public BlurViewFacade setHasFixedTransformationMatrix(boolean fixed) {
        return this;
    }

    public BlurViewFacade setBlurAutoUpdate(boolean enabled) {
        autoUpdate = enabled;
        return this;
    }
}
