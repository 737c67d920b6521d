/*
 * Bundles several small callbacks into one class that holds an untyped target and an int kind, and
 * each interface method casts the target to the one type it needs. Only accept reads kind, to pick
 * what to do with its argument. The other methods each serve one screen or repository: a settings
 * toggle, merging server books with local purchases, web loading results, bottom insets for shelf
 * actions, and shelf selection results. Most of them hand work back to a presenter by posting a
 * task, not by acting directly.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.SettingsChildPanelFragment;
import com.zalratec.books.gui.fragments.ShelfDetailsFragment;
import com.zalratec.books.gui.fragments.ShelfSelectorFragment;
import com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter;
import com.zalratec.books.mvp.presenters.SelectShelvesForBooksPresenter;
import com.zalratec.books.mvp.presenters.ShelfDetailsPresenter;
import com.zalratec.books.mvp.presenters.WebBrowserPresenter;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class DelegatingCallback implements UiCallback, EventCallback, FileListConsumer, ResultCallback, ValueMapper
{
    public final int kind;
    public final Object target;

    public DelegatingCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onInvertTapZonesToggled(boolean enabled) {
        SettingsChildPanelFragment settingsChildPanelFragment = (SettingsChildPanelFragment) this.target;
        // The preference stores the toggle as 1 or 0; the value comes first and the key second.
        settingsChildPanelFragment.settings.preferences.setInt(enabled ? 1 : 0, "invert_tap_zones");
        // Records the change under a fixed label with a fixed on or off text, so a repeated toggle
        // replaces the earlier entry instead of adding one.
        settingsChildPanelFragment.changedSettings.put("\u041b\u0438\u0441\u0442\u0430\u0442\u044c \u043b\u0435\u0432\u043e\u0439 \u0440\u0443\u043a\u043e\u0439", enabled ? "\u0412\u043a\u043b\u044e\u0447\u0435\u043d\u043e" : "\u0412\u044b\u043a\u043b\u044e\u0447\u0435\u043d\u043e");
    }

    @Override
    public void accept(Object obj) {
        // Kind 2 reports one deletion per element of the set and ignores the elements themselves;
        // kinds 7 and 8 invoke the target as an ItemCallback, and every other kind invokes it as
        // an ItemAction.
        int i = this.kind;
        if (i == 2) {
            BaseShelfDetailsPresenter baseShelfDetailsPresenter = (ShelfDetailsPresenter) this.target;
            Iterator<BookInfo> it = ((Set) obj).iterator();
            while (it.hasNext()) {
                it.next();
                baseShelfDetailsPresenter.analytics.getClass();
                ReaderAnalytics.reportBookDelete("\u041f\u043e\u043b\u043a\u0430");
            }
        } else if (i == 6) {
            ((ItemAction) this.target).invoke(obj);
        } else if (i == 7) {
            ((ItemCallback) this.target).invoke(obj);
        } else if (i != 8) {
            ((ItemAction) this.target).invoke(obj);
        } else {
            ((ItemCallback) this.target).invoke(obj);
        }
    }

    @Override
    public Object apply(Object obj, Object obj2) {
        BookStoreRepository repository = (BookStoreRepository) this.target;
        List list = (List) obj;
        List purchasedBooks = (List) obj2;
        Preconditions.requireArgument(repository, "this$0");
        Preconditions.requireArgument(list, "serverBooks");
        Preconditions.requireArgument(purchasedBooks, "purchasedBooks");
        // Indexes the local purchases by storeId so each server book needs only one lookup; when
        // two purchases share a storeId, the later one wins.
        HashMap hashMap = new HashMap();
        for (Object obj3 : purchasedBooks) {
            BookInfo bookInfo = (BookInfo) obj3;
            long storeId = bookInfo.storeId;
            // A purchase whose storeId, narrowed to int, equals -1 is left out of the index and so
            // never matches a server book.
            if (((int) storeId) != -1) {
                hashMap.put(Long.valueOf(storeId), obj3);
            }
        }
        for (Object obj4 : list) {
            BookInfo bookInfo2 = (BookInfo) obj4;
            // Example: a purchase with storeId 42 and id 7 gives the server book with storeId 42
            // the id 7 along with its state, progress, last-opened time and read info. Server
            // books with no match keep their own values, and the same list is returned, changed in
            // place.
            BookInfo bookInfo3 = (BookInfo) hashMap.get(Long.valueOf(bookInfo2.storeId));
            if (bookInfo3 != null) {
                bookInfo2.id = bookInfo3.id;
                bookInfo2.state = bookInfo3.state;
                bookInfo2.progress = bookInfo3.progress;
                bookInfo2.lastOpened = bookInfo3.lastOpened;
                bookInfo2.setReadInfo(bookInfo3.readInfo);
                bookInfo2.setReadInfo(bookInfo3.readInfo);
                String str = bookInfo3.coverPath;
                // The cover path is copied only when the purchase has one, but the file path is
                // always copied and becomes null when the purchase has no file.
                if (str != null) {
                    bookInfo2.coverPath = str;
                }
                File file = bookInfo3.file;
                bookInfo2.setFilePath(file != null ? file.getPath() : null);
            }
        }
        return list;
    }

    public void onLoadError(String data, String extra, Exception error) {
        WebBrowserPresenter webBrowserPresenter = (WebBrowserPresenter) this.target;
        Objects.toString(error);
        // Data with no error posts the success task; an error that is not a LoadCancelledException
        // posts the failure action. A cancellation, or no data and no error, posts nothing.
        if (data != null && error == null) {
            webBrowserPresenter.postOnUiHandler(new ArgRunnable(webBrowserPresenter, data, extra, 6));
        } else if (error != null && !(error instanceof LoadCancelledException)) {
            webBrowserPresenter.postOnUiHandler(new DelayedAction(webBrowserPresenter, 0));
        }
    }

    @Override
    public void applyBottomMargins(View view, mu3 windowInsetsCompat, ViewPadding padding) {
        // The margin is the bottom inset plus a fixed dimension, for example 48 px of inset plus
        // 16 px gives 64. Both action views must use ConstraintLayout params for the casts to
        // succeed, and setLayoutParams is called again so that the new margin is applied.
        ShelfDetailsFragment shelfDetailsFragment = (ShelfDetailsFragment) this.target;
        // 135: system bars together with the display cutout
        int margin = windowInsetsCompat.a.g(135).d + shelfDetailsFragment.getResources().getDimensionPixelSize(R.dimen.margin_bottom_shelf_selected_books_actions);
        ViewGroup.LayoutParams layoutParams = shelfDetailsFragment.removeBooksView.getLayoutParams();
        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) layoutParams;
        layoutParams2.bottomMargin = margin;
        shelfDetailsFragment.removeBooksView.setLayoutParams(layoutParams2);
        ViewGroup.LayoutParams layoutParams3 = shelfDetailsFragment.deleteBooksView.getLayoutParams();
        ConstraintLayout.LayoutParams layoutParams4 = (ConstraintLayout.LayoutParams) layoutParams3;
        layoutParams4.bottomMargin = margin;
        shelfDetailsFragment.deleteBooksView.setLayoutParams(layoutParams4);
    }

    @Override
    public void onResult(Object obj) {
        ShelfSelectorFragment shelfSelectorFragment = (ShelfSelectorFragment) this.target;
        Set selectedItemPositions = (Set) obj;
        // Posts the update task first, then a selection-state task that is true only when at least
        // one position is selected, so an empty set turns the selection state off.
        Preconditions.requireArgument(selectedItemPositions, "selectedItemPositions");
        SelectShelvesForBooksPresenter presenter = shelfSelectorFragment.getPresenter();
        presenter.postAction(new ViewUpdateTask(presenter, 10, selectedItemPositions));
        int size = selectedItemPositions.size();
        boolean hasSelection = size > 0;
        presenter.postAction(new SelectionStateTask(presenter, hasSelection, 0));
    }
}
