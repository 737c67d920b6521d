/*
 * A contract that turns a cached resource into one fitted to a target width and height.
 */
package unnamed;

import android.content.Context;

public interface ResourceTransformation extends Digestible {

   ValueCache transform(Context context, ValueCache resource, int outWidth, int outHeight);
}
