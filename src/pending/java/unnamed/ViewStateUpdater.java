/*
 * When run, forwards three loading flags to the book list presenter's view state. If the screen
 * presenter has no book list presenter, or that presenter's view state is null, it does nothing.
 */
package unnamed;

import moxy.MvpPresenter;

public final class ViewStateUpdater implements Runnable {
	public final BookListScreenPresenter presenter;
	public final boolean hasContent;
	public final boolean showToolbar;
	public final boolean fromConverting;

	public ViewStateUpdater(BookListScreenPresenter presenter, boolean hasContent, boolean showToolbar, boolean fromConverting) {
		this.presenter = presenter;
		this.hasContent = hasContent;
		this.showToolbar = showToolbar;
		this.fromConverting = fromConverting;
	}

	@Override
	public final void run() {
		final BookListScreenPresenter screenPresenter = this.presenter;
		// Throws before any work if the captured presenter is null.
		HJ.l(screenPresenter, "this$0");
		MvpPresenter bookListPresenter = screenPresenter.getBookListPresenter();
		BookListLoadingView viewState;
		if (bookListPresenter != null) {
			// The cast requires the book list presenter's view state to implement
			// BookListLoadingView.
			viewState = (BookListLoadingView) bookListPresenter.getViewState();
		} else {
			viewState = null;
		}
		if (viewState != null) {
			viewState.updateLoadingState(hasContent, showToolbar, fromConverting);
		}
	}
}
