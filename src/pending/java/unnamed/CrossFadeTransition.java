/*
 * Fades an image view from its current drawable to a newly loaded one over 300 ms, with
 * cross-fading of the old layer turned off.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

public final class CrossFadeTransition implements ResourceTransition {
    public final int fadeDurationMs;
    public final boolean crossFadeEnabled;

    public CrossFadeTransition() {
        this.fadeDurationMs = 300;
        this.crossFadeEnabled = false;
    }

    /**
     * Casts the resource to Drawable and the target's view to ImageView, so any other types throw.
     * Always returns true after setting the drawable.
     */
    @Override
    public boolean transition(Object resource, ImageTarget target) {

        Drawable drawable = ((Drawable) resource);
        ImageView imageTarget = (ImageView) (target.view);
        Drawable currentDrawable = imageTarget.getDrawable();

        // A transparent placeholder lets the fade start from nothing when the view is empty.
        if (currentDrawable == null) {
            currentDrawable = new ColorDrawable(0);
        }

        Drawable[] layers = new Drawable[]{currentDrawable, drawable};
        TransitionDrawable td = new TransitionDrawable(layers);

        td.setCrossFadeEnabled(crossFadeEnabled);
        td.startTransition(fadeDurationMs);
        imageTarget.setImageDrawable(td);
        return true;
    }
}
