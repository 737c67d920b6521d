/*
 * Adapts a Dialog2 to the key event handler interface by handing each key event to the dialog's
 * superDispatchKeyEvent and returning its result.
 */
package unnamed;

import android.view.KeyEvent;

public final class KeyEventDispatcher implements KeyEventHandler
{
    public final Dialog2 delegate;
    
    public KeyEventDispatcher(final Dialog2 delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public final boolean superDispatchKeyEvent(final KeyEvent event) {
        return delegate.superDispatchKeyEvent(event);
    }
}
