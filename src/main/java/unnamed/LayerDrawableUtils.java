/*
 * Copies the placement of one layer (gravity, width, height, the four edge insets and the
 * start/end insets) from one LayerDrawable to another at the same index.
 */
package unnamed;

import android.graphics.drawable.LayerDrawable;

public abstract class LayerDrawableUtils {
    /**
     * The index must exist in both drawables; only layout settings are copied, not the layer's
     * drawable. These per-layer setters and getters need API level 23 or newer.
     */
    public static void copyLayerProperties(LayerDrawable source, LayerDrawable target, int index) {
        target.setLayerGravity(index, source.getLayerGravity(index));
        target.setLayerWidth(index, source.getLayerWidth(index));
        target.setLayerHeight(index, source.getLayerHeight(index));
        target.setLayerInsetLeft(index, source.getLayerInsetLeft(index));
        target.setLayerInsetRight(index, source.getLayerInsetRight(index));
        target.setLayerInsetTop(index, source.getLayerInsetTop(index));
        target.setLayerInsetBottom(index, source.getLayerInsetBottom(index));
        target.setLayerInsetStart(index, source.getLayerInsetStart(index));
        target.setLayerInsetEnd(index, source.getLayerInsetEnd(index));
    }
}
