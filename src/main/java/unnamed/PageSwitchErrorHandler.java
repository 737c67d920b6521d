package unnamed;

import android.util.Log;

import io.reactivex.functions.Consumer;

/**
 * Error of the page switch statistic stream: logged, so the reader goes on.
 */
public enum PageSwitchErrorHandler implements Consumer<Throwable> {
    INSTANCE;

    @Override
    public void accept(Throwable throwable) {
        Log.e("BookStatistic", "page switch statistic failed", throwable);
    }
}
