/*
 * Wraps a click listener and passes each click on to it, doing nothing when no listener was given.
 */
package unnamed;

import android.view.View;

public final class ClickDelegate implements View.OnClickListener {

	public final int mode;
	public final View.OnClickListener delegate;

	public ClickDelegate(View.OnClickListener delegate, int mode) {
		this.mode = mode;
		this.delegate = delegate;
	}

	@Override
	public void onClick(View v) {
		// Mode 0 and every other value take the same forwarding step.
		switch (mode) {
		case 0:
			if (delegate != null) {
				delegate.onClick(v);
			}
			break;
		default:
			if (delegate != null) {
				delegate.onClick(v);
			}
		}

	}
}
