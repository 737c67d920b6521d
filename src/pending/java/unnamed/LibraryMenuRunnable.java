/*
 * Runnable that applies one change to the presenter's floating-actions menu view. The change is
 * chosen by kind when the runnable is built.
 */
package unnamed;

import com.zalratec.books.mvp.presenters.LibraryFloatingActionsMenuPresenter;

public final class LibraryMenuRunnable implements Runnable {
	public final int kind;
	public final LibraryFloatingActionsMenuPresenter presenter;

	public LibraryMenuRunnable(LibraryFloatingActionsMenuPresenter receiver, int kind) {
		this.kind = kind;
		this.presenter = receiver;
	}

	@Override
	public final void run() {
		// kind 0 opens the menu, kind 1 resets it to a closed state with the main button shown and
		// the buttons enabled, and any other value closes it.
		switch (this.kind) {
			case 0: {
				this.presenter.getViewState().openMenu();
				break;
			}
			case 1: {
				// The view state is cast to reach the reset methods and is read again before each
				// call. The order is: mark closed, show the main button, refresh the buttons, then
				// enable them.
				LibraryFloatingActionsMenuView menuView = (LibraryFloatingActionsMenuView) this.presenter.getViewState();
				menuView.setMenuOpened(false);
				menuView = (LibraryFloatingActionsMenuView) this.presenter.getViewState();
				menuView.setMainButtonVisible(true);
				menuView = (LibraryFloatingActionsMenuView) this.presenter.getViewState();
				menuView.refreshButtons();
				menuView = (LibraryFloatingActionsMenuView) this.presenter.getViewState();
				menuView.setButtonsEnabled(true);
				break;
			}
			default: {
				this.presenter.getViewState().closeMenu();
				break;
			}

		}
	}
}
