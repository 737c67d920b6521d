/*
 * Click listener that passes each click on a view to an observer as UnitValue.INSTANCE until it is
 * disposed. The clicked flag serves as the disposed flag and only dispose sets it.
 */
package unnamed;

import android.os.Looper;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

public final class OnceClickListener implements View.OnClickListener, Disposable2 {
    public final AtomicBoolean clicked;
    public final View view;
    public final Observer observer;

    public OnceClickListener(View view, Observer observer) {
        Args.checkParam(view, "view");
        Args.checkParam(observer, "observer");
        this.clicked = new AtomicBoolean();
        this.view = view;
        this.observer = observer;
    }

    @Override
    public final boolean isDisposed() {
        return this.clicked.get();
    }

    @Override
    public final void dispose() {
        // compareAndSet lets only the first dispose act: on the main thread it clears the view's
        // click listener directly; on any other thread it hands work built from this listener to
        // the scheduler from SchedulerProvider.
        if (this.clicked.compareAndSet(false, true)) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                SchedulerProvider.getScheduler().schedule(new LongPressRunnable(this, 17));
            } else {
                this.view.setOnClickListener(null);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        Args.checkParam(view, "v");
        if (!this.clicked.get()) {
            UnitValue value = UnitValue.INSTANCE;
            this.observer.onNext(value);
        }
    }
}
