// Stand-in for the BlurView library (com.eightbitlab:blurview, not served by any registry here):
// the members the app calls, written for this project.
package eightbitlab.com.blurview;

/** Settings of a BlurView, chained after setupWith. */
public interface BlurViewFacade {
    BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm);

    BlurViewFacade setBlurRadius(float radius);

    BlurViewFacade setOverlayColor(int overlayColor);

    BlurViewFacade setBlurAutoUpdate(boolean enabled);

    BlurViewFacade setHasFixedTransformationMatrix(boolean hasFixedTransformationMatrix);
}
