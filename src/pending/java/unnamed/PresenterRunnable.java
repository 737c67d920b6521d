/*
 * Deferred UI action that, when run, applies one int to one target object and chooses what to do
 * by kind. The actions are presenter view-state updates, settling a side sheet, changing a
 * WebView's visibility and reporting web browser progress. The target must have the type its kind
 * expects, or run throws ClassCastException.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.webkit.WebView;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.zalratec.books.R;
import com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter;
import com.zalratec.books.mvp.presenters.MainPresenter;
import com.zalratec.books.mvp.presenters.SearchTextPresenter;
import com.zalratec.books.mvp.presenters.SynchronizationPresenter;
import com.zalratec.books.mvp.presenters.WebBrowserPresenter;

import ru.solrira.reader.mvp.presenters.DataImportPresenter;

public final class PresenterRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final int value;

    /**
     * Arguments arrive as (value, target, kind), not in field order; for example new
     * PresenterRunnable(View.GONE, webView, 8) hides that WebView when run.
     */
    public PresenterRunnable(int i, Object obj, int i2) {
        this.kind = i2;
        this.target = obj;
        this.value = i;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((BaseShelfDetailsPresenter) target).getViewState().showPluralMessage(R.plurals.msg_books_took_off_the_shelf, value, 2, Integer.valueOf(value));
                return;
            case 1:
                DataImportPresenter dataImportPresenter = (DataImportPresenter) target;
                dataImportPresenter.getViewState().showImportResult(value, dataImportPresenter.processedCount);
                return;
            case 2:
                ((MainView) ((MainPresenter) target).getViewState()).showSection(value, false);
                return;
            case 3:
                ((MainView) ((MainPresenter) ((ComponentHolder) target).auxiliary).getViewState()).updateSection(value);
                return;
            case 4:
                ((DensityUtils) target).onValueChanged(value);
                return;
            case 5:
                ((SearchTextPresenter) target).getViewState().scrollToPosition(value, true);
                return;
            case 6:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) target;
                // If the referenced view is no longer available, nothing settles and the call just
                // returns.
                View view = (View) sideSheetBehavior.viewRef.get();
                if (view != null) {
                    sideSheetBehavior.startSettling(view, value, false);
                    return;
                }
                return;
            case 7:
                SyncView viewState = ((SynchronizationPresenter) target).getViewState();
                // The ordinal is mapped to a state code: 10 stays 10, 11 stays 11, 13 becomes 8,
                // and every other ordinal becomes 9.
                int u = AdviceUtils.ordinal(value);
                viewState.showSyncState(u != 10 ? u != 11 ? u != 13 ? 9 : 8 : 11 : 10);
                return;
            case 8:
                WebView webView = (WebView) target;
                Intrinsics.checkNotNull(webView, "$webView");
                // value must be a View visibility constant such as View.VISIBLE or View.GONE.
                webView.setVisibility(value);
                return;
            // Any kind outside 0 to 8, negative ones included, lands here.
            default:
                WebBrowserPresenter webBrowserPresenter = (WebBrowserPresenter) target;
                WebViewHolder webViewHolder = webBrowserPresenter.browserView;
                // Without a browser view, both the progress and the navigation-button update are
                // dropped.
                if (webViewHolder != null) {
                    webBrowserPresenter.getViewState().onLoadProgress(webViewHolder.getWebView(), value);
                    webBrowserPresenter.getViewState().updateNavigationButtons(webViewHolder.canGoBack(), webViewHolder.getWebView().canGoForward());
                    return;
                }
                return;
        }
    }
}
