/*
 * Single-method callback that receives a view and its insets and returns the resulting insets.
 */
package unnamed;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

public interface WindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
