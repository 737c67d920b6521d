/*
 * Click handler whose behavior is fixed by the kind given at construction: kinds 0 and 1 each show
 * a short toast with the same fixed text in the clicked view's context, and every other kind does
 * nothing.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

public final class ToastClickListener implements View.OnClickListener {
    public final int kind;

    public ToastClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Toast.makeText(view.getContext(), "TODO", Toast.LENGTH_SHORT).show();
                return;
            case 1:
                Toast.makeText(view.getContext(), "TODO", Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }

    private final void handleView(View view) {
    }
}
