/*
 * Debounces text searches. Each call cancels this object's pending run on a shared Handler. It
 * then either reports the text to the listener at once, or reschedules itself so that only the
 * last text of a quick burst arrives after delayMillis.
 */
package unnamed;

import android.os.Handler;

public final class DelayedTextSearch implements Runnable {

    public int delayMillis;

    public TextSearchListener listener;

    public String pendingText;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * initialises this class, and that thread must have one. All instances post to it.
     */
    public static final Handler handler = new Handler();

    public final synchronized void search(String text) {
        search(text, false);
    }

    public final synchronized void search(String text, boolean immediate) {
        Handler searchHandler = handler;
        searchHandler.removeCallbacks(this);
        this.pendingText = text;
        if (immediate) {
            TextSearchListener currentListener = this.listener;
            if (currentListener != null) {
                currentListener.onTextSearched(text);
            }
        } else {
            // removeCallbacks above only drops this instance's own pending run, so several
            // searches can be pending on the shared handler at once.
            searchHandler.postDelayed(this, this.delayMillis);
        }
    }

    @Override
    public final synchronized void run() {
        TextSearchListener currentListener = this.listener;
        if (currentListener != null) {
            // Reads pendingText when it runs, not when it was posted. If no listener is set,
            // nothing is reported.
            currentListener.onTextSearched(this.pendingText);
        }
    }
}
