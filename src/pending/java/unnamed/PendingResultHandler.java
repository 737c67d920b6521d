/*
 * Delivers a Status to one of two targets, chosen by which constructor built the handler. With a
 * BookInfoChecker (mode 0), the pending result is removed from the checker's map. With a
 * ResultCallback4 (mode 1), a status whose d() is true first drains the pending result and then
 * calls h(null) on the callback's field a. Any other status goes to the callback wrapped as an
 * ApiExceptionWrapper or a StatusResult, depending on whether its d field is null.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class PendingResultHandler {
   // Mode
    public final int mode;

    public final ShiftJisDecoder pendingResult;
    public final Object sink;

    public PendingResultHandler(ShiftJisDecoder pendingResult, ResultCallback4 resultCallback, CallbackFactory callbackFactory) {
        mode = 1;
        this.pendingResult = pendingResult;
        this.sink = resultCallback;
    }

    public PendingResultHandler(BookInfoChecker bookInfoChecker, BasePendingResult pendingResult) {
        mode = 0;
        this.sink = bookInfoChecker;
        this.pendingResult = pendingResult;
    }

    public final void deliverStatus(final Status status) {
        switch (mode) {
            default:
                if (status.d()) {
                    ShiftJisDecoder pendingResult = this.pendingResult;
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    BasePendingResult bpr = (BasePendingResult) pendingResult;
                    // Throws if the result was already consumed. The await has a zero timeout, so
                    // it never blocks: if the latch is still closed, Status.i is set through i0,
                    // and an interrupt sets Status.g instead.
                    Big5Decoder2.checkState("Result has already been consumed.", !bpr.L0);
                    try {
                        if (!bpr.F0.await(0L, unit)) {
                            bpr.i0(Status.i);
                        }
                    } catch (InterruptedException e) {
                        bpr.i0(Status.g);
                    }
                    Big5Decoder2.checkState("Result is not ready.", bpr.k0());
                    bpr.n0();
                    ((ResultCallback4) sink).a.h(null);
                } else {
                    ((ResultCallback4) sink).a(status.d != null
                            ? new ApiExceptionWrapper(status)
                            : new StatusResult(status));
                }
                return;
            // In mode 0 the status is ignored; only the map entry for this pending result is
            // dropped.
            case 0:
                ((Map) ((BookInfoChecker) sink).a).
                        remove((BasePendingResult) pendingResult);
                break;
        }
    }
}
