package unnamed;

/**
 * A screen change that could not run while the activity's state was saved; ScreenManager runs it
 * later. Type 1 shows the library.
 */
public final class PendingAction {
    public final int type;

    public PendingAction(int type) {
        this.type = type;
    }
}
