/*
 * KeyListener decorator that lets two delete keys remove a span at the selection before the
 * wrapped listener sees them. When KeyUtils deletes something, the meta state is adjusted and the
 * key counts as handled. Otherwise, and for every other callback, the call goes to the wrapped
 * listener.
 */
package unnamed;

import android.text.Editable;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;

public final class KeyListenerWrapper implements KeyListener {
    public final MultiRoleHelper metaState;
    public final KeyListener delegate;

    public KeyListenerWrapper(final KeyListener delegate) {
        this.metaState = new MultiRoleHelper(17);
        this.delegate = delegate;
    }

    @Override
    public final void clearMetaKeyState(final View view, final Editable editable, final int n) {
        this.delegate.clearMetaKeyState(view, editable, n);
    }

    @Override
    public final int getInputType() {
        return this.delegate.getInputType();
    }

    @Override
    public final boolean onKeyDown(final View view, final Editable editable, final int n, final KeyEvent keyEvent) {
        this.metaState.getClass();
        int n2;
        // 67 is KEYCODE_DEL and 112 is KEYCODE_FORWARD_DEL. The flag passed to
        // deleteSpanAtSelection is true only for forward delete.
        if (n != 67) {
            if (n != 112) {
                n2 = 0;
            } else {
                n2 = KeyUtils.deleteSpanAtSelection(editable, keyEvent, true) ? 1 : 0;
            }
        } else {
            n2 = KeyUtils.deleteSpanAtSelection(editable, keyEvent, false) ? 1 : 0;
        }
        if (n2 != 0) {
            // Resets one-shot meta states as a normal keypress would, because the delegate, which
            // would otherwise do this, is skipped.
            MetaKeyKeyListener.adjustMetaAfterKeypress(editable);
            n2 = 1;
        }
        int delegate;
        // The delegate runs only when nothing was deleted; for example, a backspace with no span
        // to remove falls through to the wrapped listener.
        if ((delegate = (n2 != 0) ? 1 : 0) == 0) {
            delegate = (this.delegate.onKeyDown(view, editable, n, keyEvent) ? 1 : 0);
        }
        return delegate != 0;
    }

    @Override
    public final boolean onKeyOther(final View view, final Editable editable, final KeyEvent keyEvent) {
        return this.delegate.onKeyOther(view, editable, keyEvent);
    }

    @Override
    public final boolean onKeyUp(final View view, final Editable editable, final int n, final KeyEvent keyEvent) {
        return this.delegate.onKeyUp(view, editable, n, keyEvent);
    }
}
