package unnamed;

import android.view.Window;

public class LightStatusBarWindow extends nu3 {
    public LightStatusBarWindow(Window window, s73 controller) {
        super(window, controller);
    }

    /**
     * Reads the live decor flags, so changes made elsewhere are reflected.
     */
    @Override
    public final boolean t() {
        // 8192 is the light status bar system UI flag.
        return (this.b.getDecorView().getSystemUiVisibility() & 8192) != 0;
    }

    @Override
    public final void B(boolean light) {
        if (light) {
            Window window = this.b;
            // Clear the translucent status flag and let the window draw the system bar background.
            window.clearFlags(67108864);
            window.addFlags(Integer.MIN_VALUE);
            O(8192);
            return;
        }
        // Turning light off only clears 8192; the window flags set above stay.
        P(8192);
    }
}
