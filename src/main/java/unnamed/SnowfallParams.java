package unnamed;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Settings shared by all flakes of one snowfall view (built by SnowfallView.getSnowflakeParams, read by
 * Snowflake). Sizes are in px, speeds in px per step, the angle in degrees from the vertical.
 */
public class SnowfallParams {
    public int parentWidth;
    public int parentHeight;
    public List<Bitmap> images;
    public int alphaMin;
    public int alphaMax;
    public int angleMax;
    public int sizeMin;
    public int sizeMax;
    public int speedMin;
    public int speedMax;
    public int minX;
    public int maxX;
    public boolean fadingEnabled;
    public boolean alreadyFalling;
}
