/*
 * Task node whose kind is 2 when its actor is a GroupActor and 3 for any other actor, and whose
 * completion is recorded once and then sent to each listener.
 */
package unnamed;

public class BaseTask extends TaskNode {

    public int counter;

    public BaseTask(TaskActor actor) {
        super(actor);
        if (actor instanceof GroupActor) {
            kind = 2;
        } else {
            kind = 3;
        }
    }

    @Override
    public final void onComplete(int status) {
        if (done) {
            return;
        }
        done = true;
        this.status = status;
        for (TaskListener listener : listeners) {
            listener.update(this);
        }
    }
}
