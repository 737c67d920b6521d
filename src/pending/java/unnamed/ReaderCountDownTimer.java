/*
 * Single-shot 2-second timer. Ticks do nothing; when the timer finishes, it forwards a back press
 * to the callback if the owning dialog still reports that the next item should be shown.
 */
package unnamed;

import android.os.CountDownTimer;

import com.zalratec.books.gui.fragments.ReaderInterfaceHandler;

public final class ReaderCountDownTimer extends CountDownTimer {
    public final BookFinishDialog owner;
    public final BackPressHandler callback;

    public ReaderCountDownTimer(BookFinishDialog owner, ReaderInterfaceHandler readerInterfaceHandler) {
        super(2000L, 2000L);
        this.owner = owner;
        this.callback = readerInterfaceHandler;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        BookFinishDialog bookFinishDialog = owner;
        bookFinishDialog.shouldShowNext();
        if (bookFinishDialog.shouldShowNext()) {
            callback.handlePress();
            // The dialog's timer reference is cleared only after a forwarded press; otherwise the
            // dialog keeps the finished timer.
            bookFinishDialog.countDownTimer = null;
        }
    }
}
