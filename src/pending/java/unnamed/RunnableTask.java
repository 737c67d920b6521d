/*
 * One Runnable covers three deferred actions, chosen by the kind that each constructor sets. Kind
 * 0 passes an Animatable and frame number to an ExtensionFieldWriter's runAnimation. Kind 1 passes
 * an id and a Serializable to a dispatcher's callback. Kind 2 shows an error message with
 * arguments on a presenter's view. target and payload are untyped and are cast back in run.
 */
package unnamed;

import android.graphics.drawable.Animatable;

import com.zalratec.books.R;
import com.zalratec.books.mvp.presenters.MainPresenter;

import java.io.Serializable;

public final class RunnableTask implements Runnable {
    public final int kind;

    public final Object target;
    public final int messageId;
    public final Object payload;

    public RunnableTask(ExtensionFieldWriter extensionWriter, Animatable animatable, int frameNumber) {
        kind = 0;
        this.target = extensionWriter;
        this.payload = animatable;
        this.messageId = frameNumber;
    }

    public RunnableTask(ResultDispatcher dispatcher, int submissionId, Serializable dataPayload) {
        kind = 1;
        this.target = dispatcher;
        this.messageId = submissionId;
        this.payload = dataPayload;
    }

    public RunnableTask(MainPresenter mainPresenter, Object[] uriArray) {
        kind = 2;
        this.target = mainPresenter;
        // Kind 2 always reports the failed-to-open-book string resource, with the URI array as its
        // arguments.
        this.messageId = R.string.err_failed_to_open_book;
        this.payload = uriArray;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((ExtensionFieldWriter) target).runAnimation((Animatable) payload, messageId);
                break;
            case 1:
                // The dispatcher's callback is read when run executes, not at construction, so
                // whichever callback is set at that moment receives the result.
                ResultCallback2 callback = (ResultCallback2) ((ResultDispatcher) target).callback;
                Serializable data = (Serializable) payload;
                callback.onResult(messageId, data);
                break;
            default:
                CustomToastView customToastView = (CustomToastView) ((MainPresenter) target).getViewState();
                customToastView.showMessage(messageId, (Object[]) payload);
                break;
        }
    }
}
