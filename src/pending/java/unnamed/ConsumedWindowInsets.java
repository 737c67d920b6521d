/*
 * Window-insets variant for insets that are already consumed. Its shared CONSUMED holder wraps the
 * platform's WindowInsets.CONSUMED, and applying it to a view does nothing.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class ConsumedWindowInsets extends WindowInsetsBase {

    public static final ConsumedInsetsHolder CONSUMED = ConsumedInsetsHolder.wrap(WindowInsets.CONSUMED, null);

    public ConsumedWindowInsets(ConsumedInsetsHolder holder, WindowInsets insets) {
        super(holder, insets);
    }

    // Consumed insets have nothing to apply to a view
    @Override
    public final void applyToView(View view) {
    }

}
