// Stand-in for the BlurView library (com.eightbitlab:blurview, not served by any registry here):
// the members the app calls, written for this project.
package eightbitlab.com.blurview;

import android.graphics.Bitmap;

/** Blurs a bitmap; BlurView draws the result. */
public interface BlurAlgorithm {
    Bitmap blur(Bitmap bitmap, float blurRadius);
}
