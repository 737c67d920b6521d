/*
 * A Runnable that pushes one expanded/animated pair to two view states: the main menu view of the
 * library presenter and the loading view of the book-list presenter. Any presenter or view state
 * that is null is skipped, so a missing screen does not stop the other one from updating.
 */
package unnamed;

import moxy.MvpPresenter;

public final class ViewStateNotifier implements Runnable {
    public final BookListScreenPresenter owner;
    public final boolean expanded;
    public final boolean animated;

    public ViewStateNotifier(BookListScreenPresenter owner, boolean expanded, boolean animated) {
        this.owner = owner;
        this.expanded = expanded;
        this.animated = animated;
    }

    @Override
    public final void run() {
        BookListScreenPresenter presenter = this.owner;
        // The owner is checked before either view is touched.
        Preconditions.checkNotNullParameter(presenter, "this$0");
        MvpPresenter libraryPresenter = presenter.getLibraryPresenter();
        boolean expanded = this.expanded;
        boolean animated = this.animated;
        if (libraryPresenter != null) {
            // The library presenter's view state is cast to MainMenuView, so it must serve that
            // view type.
            MainMenuView mainMenuView = (MainMenuView) libraryPresenter.getViewState();
            if (mainMenuView != null) {
                mainMenuView.updateState(expanded, animated);
            }
        }
        MvpPresenter bookListPresenter = presenter.getBookListPresenter();
        if (bookListPresenter != null) {
            BookListLoadingView bookListLoadingView = (BookListLoadingView) bookListPresenter.getViewState();
            if (bookListLoadingView != null) {
                bookListLoadingView.updateState(expanded, animated);
            }
        }
    }
}
