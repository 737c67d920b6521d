/*
 * Passes a touch point to the view as its drawable hotspot.
 */
package unnamed;

import android.view.View;

public abstract class ViewHotspotHelper {
    public static void setHotspot(View view, float x, float y) {
        view.drawableHotspotChanged(x, y);
    }
}
