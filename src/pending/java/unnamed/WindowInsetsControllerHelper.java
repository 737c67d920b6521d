/*
 * Picks an insets controller implementation by SDK level and exposes it through impl.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsControllerHelper {
    public final TextCompat impl;

    public WindowInsetsControllerHelper(final WindowInsetsController insetsController) {
        // Always uses the API 30 class and leaves its window unset. The callback adapter is built
        // from the controller rather than from a view.
        this.impl = new InsetsApi30Impl(insetsController, new CallbackAdapter(insetsController));
    }

    public WindowInsetsControllerHelper(final Window window, final View view) {
        final CallbackAdapter callback = new CallbackAdapter(view);

        int sdk = Build.VERSION.SDK_INT;
        // API 30 and up wrap the window's own controller and also keep the window. APIs 26 to 29,
        // 23 to 25, and lower each get a separate window-based class.
        if (sdk >= Build.VERSION_CODES.R) {
            final InsetsApi30Impl impl = new InsetsApi30Impl(window.getInsetsController(), callback);
            impl.window = window;
            this.impl = impl;
        } else if (sdk >= Build.VERSION_CODES.O) {
            this.impl = new InsetsApi26Impl(window, callback); // Android 8.0
        } else if (sdk >= Build.VERSION_CODES.M) {
            this.impl = new LightStatusBarWindow(window, callback);
        } else {
            this.impl = new WindowDecorDelegate(window, callback);
        }
    }
}
