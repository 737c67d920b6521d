package unnamed;

import android.view.View;

public abstract class ViewHotspotHelper {
    public static void setHotspot(View view, float param, float param2) {
        view.drawableHotspotChanged(param, param2);
    }
}
