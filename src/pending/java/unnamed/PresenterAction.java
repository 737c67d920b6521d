/*
 * A Runnable that makes one fixed call on the presenter's view state, chosen by caseIndex at
 * construction; several indexes share an effect. 0 and 13 close; 2 and 6 show progress, while 5,
 * 7, 11 and 12 hide it. 1 shows an error, 3 the shelf info, 4 the empty state, 8 updates the book
 * list, 9 reports a rename, 10 sets edit mode, and any other index refreshes. getViewState is
 * called when the action runs, not when it is built.
 */
package unnamed;

import com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter;

public final class PresenterAction implements Runnable {
    public final int caseIndex;
    public final BaseShelfDetailsPresenter presenter;

    @Override
    public final void run() {
        switch (caseIndex) {
            case 0: {
                presenter.getViewState().close();
                break;
            }
            case 1: {
                presenter.getViewState().showError();
                break;
            }
            case 2: {
                presenter.getViewState().setProgressVisible(true);
                break;
            }
            case 3: {
                // shelfInfo is read when the action runs, so the view gets the presenter's latest
                // value.
                presenter.getViewState().showShelfInfo(presenter.shelfInfo);
                break;
            }
            case 4: {
                presenter.getViewState().showEmptyState();
                break;
            }
            case 5: {
                presenter.getViewState().setProgressVisible(false);
                break;
            }
            case 6: {
                presenter.getViewState().setProgressVisible(true);
                break;
            }
            case 7: {
                presenter.getViewState().setProgressVisible(false);
                break;
            }
            case 8: {
                presenter.getViewState().updateBookList();
                break;
            }
            case 9: {
                presenter.getViewState().showShelfRenamed();
                break;
            }
            case 10: {
                // Passes the opposite of the presenter's editMode without changing editMode
                // itself.
                presenter.getViewState().setEditMode(!presenter.editMode);
                break;
            }
            case 11: {
                presenter.getViewState().setProgressVisible(false);
                break;
            }
            case 12: {
                presenter.getViewState().setProgressVisible(false);
                break;
            }
            case 13: {
                presenter.getViewState().close();
                break;
            }
            default: {
                presenter.getViewState().refresh();
            }
        }
    }

    public PresenterAction(BaseShelfDetailsPresenter baseShelfDetailsPresenter, int n) {
        caseIndex = n;
        presenter = baseShelfDetailsPresenter;
    }
}
