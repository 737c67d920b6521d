package unnamed;

import kotlin.jvm.internal.Intrinsics;

import com.zalratec.books.R;
import com.zalratec.books.gui.views.verticalslider.VerticalSlider;
import com.zalratec.books.mvp.presenters.WebBrowserPresenter;

import java.util.concurrent.TimeUnit;

import moxy.MvpPresenter;

/**
 * Runnable with two modes: mode 0 reports an unsupported file type to the web browser view,
 * any other mode starts the periodic tick subscription of a vertical slider.
 */
public final class DelayedAction implements Runnable {

    /**
     * Selects which branch of run handles the owner object.
     */
    public final int mode;
    /**
     * Holds a WebBrowserPresenter in mode 0 and a VerticalSlider in every other mode.
     */
    public final Object owner;

    public DelayedAction(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                MvpPresenter presenter = (WebBrowserPresenter) owner;
                Intrinsics.checkNotNullParameter(presenter, "this$0");
                ((WebBrowserView) presenter.getViewState()).showMessage(R.string.msg_unsupported_file_type);
                break;
            }
            // Builds a repeating timer from the slider's longPressTimeout and maps each tick
            // through SliderTickFunction. The resulting observer is stored in slider.subscription
            // so that later runs can see a live subscription and stop.
            default: {
                final VerticalSlider slider = (VerticalSlider) owner;
                // Nothing starts when animation is off, when a subscription is still live, or when
                // no touch is down.
                if (!slider.animateEnabled) {
                    break;
                }
                ConsumerObserver subscription = slider.subscription;
                // Because && binds tighter than ||, this reads as: a live subscription exists, or
                // the slider is not touched.
                if (subscription != null && !subscription.isDisposed() || !slider.touchingDown) {
                    break;
                }
                // When a tap indicator exists, a mode-6 SliderTask is also added to the slider's
                // disposables.
                if (slider.tapIndicator != null) {
                    final SliderTask task = new SliderTask(slider, true, 6);
                    slider.disposables.add(task);
                }
                // Example: a longPressTimeout of 500 gives round(5.0) = 5 ms for both the initial
                // delay and the period. A negative result is clamped to 0 below.
                final long tapDuration = Math.round(slider.longPressTimeout / 100.0F);
                final TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                final Scheduler3 scheduler = AppSchedulers.timerScheduler;
                GbkDecoder.requireNonNull(timeUnit, "unit is null");
                GbkDecoder.requireNonNull(scheduler, "scheduler is null");
                final IntervalSource timer = new IntervalSource(Math.max(0L, tapDuration), Math.max(0L, tapDuration), scheduler);
                final SliderTickFunction tickFunction = new SliderTickFunction(slider, 2);
                final Observable2 observable = new ChainedObservable(timer, tickFunction, 1).subscribeOn(scheduler);
                final BookResponseHandler bookResponseHandlerForOnNext = new BookResponseHandler(13);
                final BookResponseHandler bookResponseHandlerForOnError = new BookResponseHandler(14);
                final MultiTypeHandler onComplete = EmptyCallbacks.emptyAction;
                final ConsumerObserver observer = new ConsumerObserver(bookResponseHandlerForOnNext, bookResponseHandlerForOnError, onComplete);
                observable.subscribe(observer);
                // Storing the observer lets the check above skip a second start while ticks are
                // still running.
                slider.subscription = observer;
                break;
            }
        }
    }
}
