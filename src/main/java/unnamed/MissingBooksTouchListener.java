package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalratec.books.gui.fragments.DialogMissingBooksFragment;

/**
 * Pressed look of the missing-books dialog's search button: the text is dimmed while a finger is
 * on it. The touch is not consumed, so the button's click still fires.
 */
public final class MissingBooksTouchListener implements View.OnTouchListener {
    public final DialogMissingBooksFragment fragment;
    public final TextView button;

    public MissingBooksTouchListener(DialogMissingBooksFragment fragment, TextView button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                button.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                button.setAlpha(1.0f);
                break;
            default:
                break;
        }
        return false;
    }
}
