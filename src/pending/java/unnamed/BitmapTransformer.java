/*
 * Declares one operation that maps an input image transformer to another at a given width and
 * height.
 */
package unnamed;

import android.content.Context;

public interface BitmapTransformer extends TaskRunnableBase {
   ImageTransformer transform(Context context, ImageTransformer input, int width, int height);
}
