package unnamed;

import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.gui.fragments.BaseShelfDetailsFragment;
import com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter;

import java.util.Collections;

/**
 * The type selects the onItemClick action. Types 4, 5 and anything above 7 fall to bookHandler in
 * the default branch.
 */
public final class ShelfDetailsCallback implements ItemClickListener, ShelfActionListener, ShelfMenuListener, MenuItemClickHandler {
    public final int type;

    public final BaseShelfDetailsFragment fragment;

    public ShelfDetailsCallback(BaseShelfDetailsFragment fragment, int type) {
        this.type = type;
        super();
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, Object item, int position) {
        int type = this.type;
        // Every branch needs a BookInfo, so a different item fails here for any type.
        final BookInfo book = (BookInfo) item;
        switch (type) {
            case 0: {
                BaseShelfDetailsPresenter presenter = this.fragment.getPresenter();
                presenter.getClass();
                // This toggles the mark: a marked book is unmarked and any other is marked. The
                // request runs on the IO scheduler and is held in the presenter's
                // compositeDisposable.
                Observable request = book.isMarked() ? presenter.bookStateInteractor.unmarkBook(book) : presenter.bookStateInteractor.markBook(book);
                presenter.compositeDisposable.add(request.subscribeOn(IoScheduler.scheduler).subscribe(new ActionAdapter2(book, 5), new NoOpConsumer(26)));
                return;
            }
            case 1: {
                BaseShelfDetailsPresenter presenter = this.fragment.getPresenter();
                presenter.getClass();
                presenter.processBookIds(Collections.singleton(book.bookId), false);
                return;
            }
            case 2: {
                BaseShelfDetailsPresenter presenter = this.fragment.getPresenter();
                presenter.getClass();
                presenter.runOnUiThread(new ShelfPresenterTask(presenter, book, 1));
                return;
            }
            case 3:
                this.fragment.getPresenter().onBookSelected(book);
                return;
            case 6: {
                BaseShelfDetailsFragment shelfFragment = this.fragment;
                // Nothing opens while the fragment has no activity or while readerState.isBusy is
                // set.
                if (shelfFragment.getActivity() != null) {
                    BaseShelfDetailsPresenter presenter = shelfFragment.getPresenter();
                    FragmentActivity activity = shelfFragment.getActivity();
                    if (!presenter.readerState.isBusy) {
                        presenter.router.openBook(activity, book, presenter.bookHandler);
                    }
                }
                return;
            }
            case 7:
                this.fragment.getPresenter().onActionClicked();
                return;
            default:
                this.fragment.getPresenter().bookHandler.handle(book);
                return;
        }
    }

    @Override
    public void onDismiss() {
        // Dismissing always leaves selection mode.
        this.fragment.getPresenter().setSelectionMode(false);
    }

    @Override
    public void dismissAndSelect(int index) {
        this.fragment.handleMenuItem(index);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return this.fragment.onOptionsItemSelected(item);
    }
}
