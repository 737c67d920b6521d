/*
 * Adapts one Callback5 to both the Acceptor and Consumer interfaces. caseId selects how accept
 * routes each value, while apply always hands the value to Outlines.checkAndInvoke.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import com.zalratec.books.mvp.presenters.FileManagerPresenter;

public final class FunctionAdapter implements Acceptor, Consumer {

    public final int caseId;
    public final Callback5 function;

    public FunctionAdapter(Object function, int caseId) {
        this.caseId = caseId;
        // The cast throws ClassCastException at construction if function is not a Callback5.
        this.function = (Callback5) function;
    }

    @Override
    public void accept(Object object) {
        // Ids 6 and 7 go through FileManagerPresenter's forwarding methods. Any other id invokes
        // the callback directly after a null check.
        switch (caseId) {
            case 6:
                FileManagerPresenter.forwardFileManagerEventSubscriptionOne(function, object);
                return;
            case 7:
                FileManagerPresenter.forwardFileManagerEventSubscriptionTwo(function, object);
                return;
            default: {
                Callback5 callback = function;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(object);
                return;
            }
        }
    }

    @Override
    public Object apply(Object object) {
        // All variants only differ in the result type their callers expect
        return Outlines.checkAndInvoke(function, "$tmp0", object, "p0", object);
    }
}
