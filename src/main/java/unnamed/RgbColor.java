package unnamed;

import android.graphics.Color;

/**
 * One gradient stop of ColoredReadProgressHelper: red, green and blue components, 0 to 255.
 */
public final class RgbColor {
    public final int red;
    public final int green;
    public final int blue;

    public RgbColor(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int toColor() {
        return Color.rgb(red, green, blue);
    }
}
