package unnamed;

import android.view.View;

public interface WindowInsetsListener {
    /**
     * Receives the view and its insets and returns the holder to use as the result.
     */
    ConsumedInsetsHolder onApplyWindowInsets(View v, ConsumedInsetsHolder insets);
}
