/*
 * Packs a deferred action into a Runnable. The constructor stores a kind selector and three
 * untyped slots, and run casts each slot to the type that kind expects, so a mismatched argument
 * fails with ClassCastException only when the action runs. The kinds cover presenter view updates,
 * restoring a list's layout state, loading an emoji font on a given executor, a repeating icon
 * animation, a splash effect, and web page events. Every kind above 6 takes the page-finished
 * path.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Parcelable;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.LibraryFragment;
import com.zalratec.books.mvp.presenters.AboutBookPresenter;
import com.zalratec.books.mvp.presenters.MainPresenter;
import com.zalratec.books.mvp.presenters.WebBrowserPresenter;

import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.ThreadPoolExecutor;

import moxy.MvpPresenter;

/** Runs one of several deferred actions, selected by {@code kind}, with up to three arguments. */
public final class ArgRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object extra;

    /**
     * The constructor takes kind as its last argument, after the three slots, unlike the field
     * order.
     */
    public ArgRunnable(Object target, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                MvpPresenter presenter = (AboutBookPresenter) target;
                BookItem book = (BookItem) payload;
                BookInfo bookInfo = (BookInfo) extra;
                ((AboutBookView) presenter.getViewState()).showBookInfo(book, bookInfo.annotation, Boolean.TRUE, bookInfo.filePath);
                return;
            }
            case 1: {
                BookListAdapter adapter = (BookListAdapter) target;
                Parcelable state = (Parcelable) payload;
                BookListHolder viewHolder = (BookListHolder) extra;
                // The saved state goes to the layout manager's c0. The holder's pending state is
                // then cleared, so the holder no longer carries it.
                adapter.recyclerView.getLayoutManager().c0(state);
                viewHolder.pendingListState = null;
                return;
            }
            case 2: {
                EmojiFontLoader loader = (EmojiFontLoader) target;
                LoaderCallback callback = (LoaderCallback) payload;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) extra;
                try {
                    EmojiFontConfig config = Preconditions.createEmojiConfig(loader.context);
                    if (config != null) {
                        FontLoaderTask task = (FontLoaderTask) ((MetadataLoader) config.metadataLoader);
                        synchronized (task.lock) {
                            // The executor is assigned under the task's lock before load is
                            // called, so the load sees it.
                            task.executor = threadPoolExecutor;
                        }
                        ((MetadataLoader) config.metadataLoader).load(new ExecutorShutdownCallback(callback, threadPoolExecutor));
                    } else {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                } catch (Throwable e2) {
                    callback.onFailed(e2);
                    threadPoolExecutor.shutdown();
                }
                return;
            }
            case 3: {
                LibraryFragment fragment = (LibraryFragment) target;
                View imageView = (ImageView) payload;
                AnimatedIcon drawable = (AnimatedIcon) extra;
                drawable.start();
                // Re-posts an identical kind 3 runnable on the image view, so start is called
                // again every 3000 ms. Nothing in this class stops the cycle.
                imageView.postDelayed(new ArgRunnable(fragment, imageView, drawable, 3), 3000L);
                return;
            }
            case 4: {
                MvpPresenter presenter2 = (MainPresenter) target;
                Throwable throwable = (Throwable) payload;
                BookInfo bookInfo2 = (BookInfo) extra;
                ((MainView) presenter2.getViewState()).showErrorReport(200, Arrays.toString(throwable.getStackTrace()), bookInfo2.fileName);
                return;
            }
            case 5: {
                SplashEffect ripple = (SplashEffect) target;
                View imageView2 = (ImageView) payload;
                Resources resources = (Resources) extra;
                ResolverComponents resolver = (ResolverComponents) ripple.effects;
                ((Vibrator) resolver.secondary).vibrate((long[]) resolver.primary, -1);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
                // The center is the margin plus half the size on each axis. For example,
                // leftMargin 100 and width 50 give x = 125.
                Point center = new Point((int) (params.leftMargin + (params.width / 2.0f)), (int) (params.topMargin + (params.height / 2.0f)));
                ImageView solidView = resolver.createSplashView(R.drawable.vd_splash_solid, center, resources);
                ImageView fadedView = resolver.createSplashView(R.drawable.vd_splash_faded, center, resources);
                ((ViewGroup) imageView2.getParent()).removeView(imageView2);
                // Both splash views get the same random angle from 0 to 359, so they stay aligned.
                int rotate = new Random().nextInt(360);
                resolver.rotateView(rotate, solidView);
                resolver.rotateView(rotate, fadedView);
                return;
            }
            case 6: {
                MvpPresenter presenter3 = (WebBrowserPresenter) target;
                String content = (String) payload;
                String url = (String) extra;
                // Throws if the presenter is null, before its view state is touched.
                Intrinsics.checkNotNull(presenter3, "");
                ((ReaderView) presenter3.getViewState()).showContent(content, url);
                return;
            }
            default: {
                WebBrowserPresenter presenter4 = (WebBrowserPresenter) target;
                WebView webView = (WebView) payload;
                String pageUrl = (String) extra;
                presenter4.getViewState().onPageFinished(webView, pageUrl);
                WebViewHolder holder = presenter4.browserView;
                // Navigation buttons are updated only when a browser view exists. Back comes from
                // the holder and forward comes from its WebView.
                if (holder != null) {
                    presenter4.getViewState().updateNavigation(holder.canGoBack(), holder.getWebView().canGoForward());
                }
                return;
            }
        }
    }
}
