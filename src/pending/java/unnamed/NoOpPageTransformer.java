/*
 * Leaves each page view unchanged at every scroll position.
 */
package unnamed;

import android.view.View;

public final class NoOpPageTransformer extends PageTransformerBase {
    @Override
    public final void transformPage(View view, float position) {
        // 为空实现
    }
}
