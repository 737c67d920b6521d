package com.zalratec.books.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

/** An {@link android.widget.EditText} with multiple lines and "IME_DONE" action button.
 * <br /><br />
 * It ensures that the "IME_DONE" state of the keyboard action button is set. */
public class MultilineEditTextWithDoneActionButton extends AppCompatEditText {
    public MultilineEditTextWithDoneActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultilineEditTextWithDoneActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);

        final int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
        // Only the action bits under IME_MASK_ACTION are examined, and the test is bitwise. Any
        // action sharing a bit with IME_ACTION_DONE (6) matches, such as IME_ACTION_SEND (4),
        // while 0 does not. The XOR then clears exactly those bits because they are all set.
        if ((imeActions & EditorInfo.IME_ACTION_DONE) != 0) {
            // Clear the current action and set ACTION_DONE.
            outAttrs.imeOptions ^= imeActions;
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            // Clear the flag so that the "Enter" key performs the "IME_DONE" action.
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        // The IME reads the edited outAttrs. The connection itself is returned unchanged.
        return ic;
    }
}
