/*
 * Runs one of fourteen deferred UI updates, chosen by an integer kind and applied to a target
 * object with a single argument. Each case casts the target and argument to the types it expects
 * and pushes the result into a view, a view state or a widget. Most cases reach the screen through
 * an MvpPresenter's getViewState(), so the update lands on whatever view that presenter is
 * attached to. No state is shared between instances; each task carries everything it needs and can
 * be posted to any Runnable executor.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalratec.books.R;
import com.zalratec.books.gui.activities.LanguageSelectedListener;
import com.zalratec.books.gui.activities.MainActivity;
import com.zalratec.books.gui.fragments.RateUsFragment;
import com.zalratec.books.mvp.presenters.MainPresenter;
import com.zalratec.books.mvp.presenters.OpdsListPresenter;
import com.zalratec.books.mvp.presenters.ReaderPresenter;
import com.zalratec.books.mvp.presenters.SelectShelvesForBooksPresenter;
import com.zalratec.books.mvp.presenters.ShelfDetailsPresenter;
import com.zalratec.books.mvp.presenters.ShelfListPresenter;
import com.zalratec.books.mvp.presenters.SynchronizationPresenter;
import com.zalratec.books.mvp.presenters.WebBrowserPresenter;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import moxy.MvpPresenter;

/**
 * Immutable carrier of one update; the target and argument types must match the chosen kind, or
 * the casts in run() throw ClassCastException.
 */
public final class ViewUpdateTask implements Runnable {
    /**
     * Payload for the update; its expected type depends on taskKind.
     */
    public final Object argument;
    /**
     * Object the update is applied to, such as a presenter, activity, fragment or view state.
     */
    public final Object target;
    // Selects which deferred view update run() performs
    public final int taskKind;

    /**
     * No validation is done here, so a wrong pairing of kind, target and argument only surfaces
     * when run() executes.
     */
    public ViewUpdateTask(Object target, int taskKind, Object argument) {
        this.taskKind = taskKind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Each case returns immediately after its work, so exactly one branch runs per call.
        switch (this.taskKind) {
            case 0:
                // Counts are silently dropped when no presenter is found or it has no view state
                // yet.
                BookListCoordinator coordinator = (BookListCoordinator) this.target;
                Map counts = (Map) this.argument;
                Intrinsics.checkNotNullParameter(coordinator, "this$0");
                MvpPresenter presenter = coordinator.findBookListPresenter();
                if (presenter != null) {
                    BookListView viewState = (BookListView) presenter.getViewState();
                    if (viewState != null) {
                        viewState.showCounts(counts);
                    }
                }
                return;
            case 1:
                MainActivity activity = (MainActivity) this.target;
                Integer languageIndex = (Integer) this.argument;
                ImageView iconView = activity.gradientEndImage;
                // The argument is used both as an index into LanguageItem.values() for the icon
                // and as the spinner position, so both lists must share the same order; for
                // example, index 2 picks the third enum constant and the third spinner row.
                if (iconView != null) {
                    iconView.setImageResource(LanguageItem.values()[languageIndex.intValue()].iconResId);
                }
                AdapterView spinnerView = activity.spinner;
                if (spinnerView != null) {
                    spinnerView.setSelection(languageIndex);
                    // The selection listener is attached only after setSelection has run.
                    activity.spinner.setOnItemSelectedListener(new LanguageSelectedListener(activity));
                }
                return;
            case 2:
                MvpPresenter mainPresenter = (MainPresenter) this.target;
                SyncResult syncResult = (SyncResult) this.argument;
                ((MainView) mainPresenter.getViewState()).showLibraryChangeMessage(syncResult.addedCount, syncResult.updatedCount, syncResult.removedCount, syncResult.totalCount);
                return;
            case 3:
                MvpPresenter openBookPresenter = (MainPresenter) this.target;
                Object[] messageArgs = (Object[]) this.argument;
                ((MainView) openBookPresenter.getViewState()).showMessage(R.string.err_failed_to_open_book, messageArgs);
                return;
            case 4:
                MvpPresenter opdsPresenter = (OpdsListPresenter) this.target;
                Throwable throwable = (Throwable) this.argument;
                Intrinsics.checkNotNullParameter(throwable, "$throwable");
                OpdsView opdsView = (OpdsView) opdsPresenter.getViewState();
                String message = throwable.getMessage();
                // A Throwable may have no message, so an empty string is substituted before
                // building the error.
                if (message == null) {
                    message = "";
                }
                opdsView.showError(new ErrorMessage(message, 1));
                ((OpdsView) opdsPresenter.getViewState()).setRefreshing(false);
                return;
            case 5:
                RateUsFragment rateUsFragment = (RateUsFragment) this.target;
                View rootView = (View) this.argument;
                // The cast to ConstraintLayout.LayoutParams requires the foreground view to sit
                // directly inside a ConstraintLayout.
                ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) rateUsFragment.foregroundView.getLayoutParams();
                float sideMargin = rateUsFragment.getResources().getDimensionPixelOffset(R.dimen.margin_rateUsForegroundSides);
                // Computes the diameter of the circle whose arc spans the root width w and bulges
                // by the side margin m, using radius w²/(8m) + m/2, then doubles it. For example,
                // w = 1080 and m = 40 give 1166400 / 320 + 20 = 3665, so width and height become
                // 7330 px. A margin of 0 makes the division infinite.
                layoutParams.width = layoutParams.height = (int) Math.round(Math.pow((float) rootView.getWidth(), 2.0) / (8.0f * sideMargin) + sideMargin / 2.0f) * 2;
                rateUsFragment.foregroundView.setImageResource(R.drawable.shape_circle);
                // requestLayout is needed because the layout params were changed in place rather
                // than reassigned.
                rateUsFragment.foregroundView.requestLayout();
                return;
            case 6:
                ReaderViewState readerState = (ReaderViewState) this.target;
                ReadProgressResult progressResult = (ReadProgressResult) this.argument;
                ReaderSession session = readerState.holder.readerSession;
                // The seek and follow-up action are skipped when there is no open session or the
                // progress result carries no value.
                if (session != null) {
                    Number progress = progressResult.value;
                    if (progress != null) {
                        int index = progress.intValue();
                        // The progress number is truncated to an int before the seek.
                        session.seekTo(new ReadProgressInfo(index), true, false);
                        ReaderViewAction action = new ReaderViewAction();
                        action.type = 25;
                        readerState.dispatch(action);
                    }
                }
                return;
            case 7:
                MvpPresenter readerPresenter = (ReaderPresenter) this.target;
                ReaderViewAction readerAction = (ReaderViewAction) this.argument;
                ((ReaderSettingsView) readerPresenter.getViewState()).showPair(readerAction);
                return;
            case 8:
                DensityUtils densityUtils = (DensityUtils) this.target;
                Typeface typeface = (Typeface) this.argument;
                densityUtils.setTypeface(typeface);
                return;
            case 9:
                MvpPresenter shelvesPresenter = (SelectShelvesForBooksPresenter) this.target;
                CharSequence shelfName = (CharSequence) this.argument;
                ShelvesView shelvesView = (ShelvesView) shelvesPresenter.getViewState();
                // Starts shelf creation with an empty book set and the typed name converted to a
                // String.
                shelvesView.setState(new LoadingStateHolder(ShelfSelectionStage.NEW_SHELF_CREATION, new HashSet(), shelfName.toString()));
                return;
            case 10:
                MvpPresenter selectionPresenter = (SelectShelvesForBooksPresenter) this.target;
                Set selectedBooks = (Set) this.argument;
                ((ShelvesView) selectionPresenter.getViewState()).setState(new LoadingStateHolder((selectedBooks.size() <= 0 ? ShelfSelectionStage.INITIAL : ShelfSelectionStage.SELECT_BOOKS), selectedBooks, null));
                return;
            case 11:
                MvpPresenter shelfDetailsPresenter = (ShelfDetailsPresenter) this.target;
                Integer position = (Integer) this.argument;
                ((ShelfListView) shelfDetailsPresenter.getViewState()).setItemChecked(position, true);
                return;
            case 12:
                MvpPresenter shelfListPresenter = (ShelfListPresenter) this.target;
                ShelfItem shelfItem = (ShelfItem) this.argument;
                ((ShelfListMvpView) shelfListPresenter.getViewState()).addItem(shelfItem, true);
                return;
            case 13:
                MvpPresenter syncPresenter = (SynchronizationPresenter) this.target;
                SyncItem syncItem = (SyncItem) this.argument;
                ((SyncView) syncPresenter.getViewState()).showItem(syncItem);
                return;
            default:
                // Every kind outside 0 to 13, negative values included, falls through to this
                // browser branch.
                WebBrowserPresenter browserPresenter = (WebBrowserPresenter) this.target;
                WebView webView = (WebView) this.argument;
                WebViewHolder holder = browserPresenter.browserView;
                // Without an active browser holder there is nothing to restore, so the task ends
                // quietly.
                if (holder == null) {
                    return;
                }
                browserPresenter.getViewState().restoreWebView(holder.webView(), webView);
                // Navigation is refreshed from the holder's current URL and its forward-history
                // state after the web view is restored.
                browserPresenter.getViewState().updateNavigation(holder.getUrl(), holder.webView().canGoForward());
                return;
        }
    }
}
