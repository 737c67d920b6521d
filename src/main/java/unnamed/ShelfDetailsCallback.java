package unnamed;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.adapters.OnItemViewClickListener;
import com.zalratec.books.gui.fragments.BaseShelfDetailsFragment;
import com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter;

import java.util.Collections;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * The type selects the onItemViewClicked action: 0 toggles the finished mark, 1 takes the book
 * off the shelf, 2 opens its details, 3 deletes it, 6 opens it (in selection mode chooses or drops
 * it), 7 starts selection mode; any other type downloads the book from the cloud.
 */
public final class ShelfDetailsCallback implements OnItemViewClickListener<BookInfo> {
    public final int type;

    public final BaseShelfDetailsFragment fragment;

    public ShelfDetailsCallback(BaseShelfDetailsFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onItemViewClicked(View view, BookInfo book, int position) {
        switch (this.type) {
            case 0: {
                BaseShelfDetailsPresenter presenter = this.fragment.getPresenter();
                // This toggles the mark: a finished book leaves the finished shelf and any other
                // is put on it. The request runs on the IO scheduler and is held in the
                // presenter's disposables.
                Single request = book.isFinished()
                        ? presenter.finishedBooksShelfInteractor.takeOffFinishedShelfAndMarkAsUnfinishedBook(book)
                        : presenter.finishedBooksShelfInteractor.addBookOnFinishedBooksShelf(book);
                presenter.disposables.add(request.subscribeOn(Schedulers.io()).subscribe(result -> { }, error -> { }));
                return;
            }
            case 1: {
                BaseShelfDetailsPresenter presenter = this.fragment.getPresenter();
                presenter.moveBooks(Collections.singleton(book.id), false);
                return;
            }
            case 2: {
                BaseShelfDetailsPresenter presenter = this.fragment.getPresenter();
                presenter.runOnUiThread(() -> presenter.getViewState().openAboutBookScreen(book));
                return;
            }
            case 3:
                this.fragment.getPresenter().removeItem(book);
                return;
            case 6: {
                BaseShelfDetailsFragment shelfFragment = this.fragment;
                SelectionState selection = shelfFragment.getPresenter().tracker;
                // In selection mode a tap on the row or its check box chooses the book or drops it.
                if (selection.active) {
                    if (!selection.selectedIds.remove(book.id)) selection.selectedIds.add(book.id);
                    selection.notifyChanged();
                    return;
                }
                // Nothing opens while the fragment has no activity.
                FragmentActivity activity = shelfFragment.getActivity();
                if (activity != null) {
                    shelfFragment.getPresenter().onSelect(book);
                }
                return;
            }
            case 7: {
                // A long click turns selection mode on.
                SelectionState selection = this.fragment.getPresenter().tracker;
                selection.active = true;
                selection.notifyChanged();
                return;
            }
            default: {
                // The cloud download needs the fragment's activity; a detached fragment downloads
                // nothing.
                FragmentActivity activity = this.fragment.getActivity();
                if (activity != null) {
                    this.fragment.getPresenter().bookDownloadInteractor.downloadCloudBook(activity, book);
                }
                return;
            }
        }
    }
}
