/*
 * Mutable page-curl settings whose constructor fills in defaults. The shadow StyleSpec gets blur
 * radius 18, offsets of 100, alpha 80, mode 0, and no shape or filter. The background ColorSpec
 * gets 0xFFFFFF at opacity 0. Each margin is 5, and enabled, isBlocked and isReversed are all
 * false.
 */
package unnamed;

public final class CurlSettings {
    public final StyleSpec shadowConfig;
    public final ColorSpec backgroundPaint;
    public boolean enabled;
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;
    public boolean isBlocked;
    public boolean isReversed;

    public CurlSettings() {
        StyleSpec shadowConfig = new StyleSpec();
        shadowConfig.blurRadius = 18.0f;
        shadowConfig.offsetX = 100;
        shadowConfig.offsetY = 100;
        shadowConfig.shape = null;
        shadowConfig.colorFilter = null;
        shadowConfig.mode = 0;
        shadowConfig.alpha = 80;
        this.shadowConfig = shadowConfig;
        ColorSpec spec = new ColorSpec(2);
        spec.backgroundColor = 16777215;
        spec.opacity = 0;
        this.backgroundPaint = spec;
        this.enabled = false;
        this.marginLeft = 5;
        this.marginTop = 5;
        this.marginRight = 5;
        this.marginBottom = 5;
        this.isBlocked = false;
        this.isReversed = false;
    }
}
