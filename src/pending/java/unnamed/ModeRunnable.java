/*
 * Executable whose action depends on the mode given at construction. Mode 0 runs the owner's
 * auxiliary Executable if one is set. Any other mode sets the owner's secondary BookInfo to status
 * 3 and then calls startImport on the owner.
 */
package unnamed;

public final class ModeRunnable implements Executable {
    public final int mode;
    public final ComponentHolder owner;

    @Override
    public final void execute() {
        switch (this.mode) {
            case 0:
                Executable executable = (Executable) this.owner.auxiliary;
                if (executable != null) {
                    executable.execute();
                    return;
                }
                return;
            default:
                BookInfo bookInfo = (BookInfo) this.owner.secondary;
                bookInfo.status = 3;
                this.owner.startImport();
                return;
        }
    }

    public ModeRunnable(ComponentHolder componentHolder, int mode) {
        this.mode = mode;
        this.owner = componentHolder;
    }
}
