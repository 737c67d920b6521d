/*
 * A Runnable that stores a kind code and four untyped slots, then casts the slots at run time to
 * carry out one deferred action. The actions are pushing order data to a checkout view, starting a
 * download, scheduling an event on a named transport backend, or forwarding a page-start event to
 * a reader view. Each slot must hold exactly the type its kind casts it to, or run throws
 * ClassCastException. Kinds 0, 1 and 2 are explicit, and every other value takes the page-start
 * branch.
 */
package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.zalratec.books.mvp.presenters.AboutBookPresenter;
import com.zalratec.books.mvp.presenters.WebBrowserPresenter;

import java.util.logging.Logger;

import moxy.MvpPresenter;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object callback;
    public final Object extra;

    // Each kind reads its own meaning out of the four argument slots.
    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                // Kind 0 reads a presenter from target, an Existence from payload, a FileExistence
                // from callback and a BookInfo from extra. It shows the items first, then the
                // order with Boolean.FALSE and the book's price.
                MvpPresenter viewstate = (AboutBookPresenter) target;
                CheckoutView aboutBookView = (CheckoutView) viewstate.getViewState();
                Existence priceStr = (Existence) payload;
                aboutBookView.showItems(priceStr);
                CheckoutView aboutBookView2 = (CheckoutView) viewstate.getViewState();
                Boolean bool = Boolean.FALSE;
                BookInfo bookInfo = (BookInfo) extra;
                Double d = bookInfo.price;
                FileExistence isPaidOrDirectBookInfo = (FileExistence) callback;
                aboutBookView2.showOrder(priceStr, isPaidOrDirectBookInfo, bool, d);
            }
            // Kind 1 matches the four-argument constructor: bookId sits in payload, the listener
            // in callback and the BookInfo in extra.
            case 1 -> {
                BookInfo bookInfo = (BookInfo) extra;
                String bookId = (String) payload;
                ResultListener resultListener = (ResultListener) callback;
                DownloadQueue downloadQueue = (DownloadQueue) target;

                try {
                    downloadQueue.download(bookInfo, bookId, (SignInButtonHelper) resultListener);
                } catch (FileTransferException e) {
                    e.getCause();
                }
            }
            // Kind 2 reads the event from payload, the result callback from callback, the event to
            // send from extra and the scheduler from target.
            case 2 -> {
                Hb event = (Hb) payload;
                ScheduleCallback callback = (ScheduleCallback) this.callback;
                ub logEvent = (ub) extra;
                EventScheduler scheduler = (EventScheduler) target;
                Logger logger = EventScheduler.logger;

                try {
                    String backendName = event.backendName;
                    // The backend is looked up by the event's backend name. A null result means
                    // the name is not registered, so the event is not dispatched and the callback
                    // gets an IllegalArgumentException carrying the same text that was logged.
                    Backend backend = scheduler.backends.find(backendName);
                    if (backend == null) {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                        callback.onScheduled(new IllegalArgumentException(message));
                    } else {
                        // On success the event is prepared by the backend and dispatched through
                        // the scheduler's guard, and only then is the callback told of success
                        // with null.
                        ub eventInternal = ((StandardBackend) backend).prepare(logEvent);
                        GuardedRunner guard = scheduler.guard;
                        CallbackDispatcher callbackDispatcher = new CallbackDispatcher(scheduler, event, eventInternal, 2);
                        ((Queries) guard).runGuarded(callbackDispatcher);
                        callback.onScheduled(null);
                    }
                } catch (Exception exception) {
                    // Any exception from the lookup, the preparation or the guarded dispatch is
                    // logged and handed to the callback.
                    logger.warning("Error scheduling event " + exception.getMessage());
                    callback.onScheduled(exception);
                }
            }
            default -> {
                // In the default kind, target is a WebBrowserPresenter, payload a WebView,
                // callback a String and extra a Bitmap. All four are passed on to onPageStarted.
                MvpPresenter presenter = (WebBrowserPresenter) target;
                WebView webView = (WebView) payload;
                ((ReaderWebView) presenter.getViewState()).onPageStarted(webView, (String) callback, (Bitmap) extra);
            }
        }
    }

    /**
     * The slots are filled by position: action goes to target, count to payload, previousStatus to
     * callback, newStatus to extra, and i to kind.
     */
    public DeferredAction(Object action, Object count, Object previousStatus, Object newStatus, int i) {
        this.kind = i;
        this.target = action;
        this.payload = count;
        this.callback = previousStatus;
        this.extra = newStatus;
    }

    /**
     * Fixes kind at 1 and places each argument in the slot that the kind 1 branch reads.
     */
    public DeferredAction(DownloadQueue downloadQueue, BookInfo bookInfo, String bookId, SignInButtonHelper resultListener) {
        this.kind = 1;
        this.target = downloadQueue;
        this.extra = bookInfo;
        this.payload = bookId;
        this.callback = resultListener;
    }
}
