/*
 * Base for actions that keep a fixed handler and do their work in execute().
 */
package unnamed;

public abstract class ActionBase {
    public final ActionHandler handler;

    public ActionBase(ActionHandler handler) {
        this.handler = handler;
    }

    public abstract void execute();
}
