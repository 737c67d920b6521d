/*
 * A Moxy command that delivers a message and an error flag once to one of three view types chosen
 * by type: 0 goes to ShelfView2, 1 to ReaderView2, and any other value to CustomToastView.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public final class ShowMessageCommand extends ViewCommand {

    public final int type;
    public final String message;
    public final boolean isError;

    public ShowMessageCommand(int i, String message, boolean isError) {
        // Types 1 and 2 are tagged showMessage and all others showCustomToastMessage.
        // OneExecutionStateStrategy means the command is not replayed to views attached later.
        super((i == 1 || i == 2) ? "showMessage" : "showCustomToastMessage", OneExecutionStateStrategy.class);
        this.type = i;
        this.message = message;
        this.isError = isError;
    }

    @Override
    public final void apply(MvpView mvpView) {
        switch (this.type) {
            case 0:
                ((ShelfView2) mvpView).showMessageWithFlag(this.message, this.isError);
                return;
            case 1:
                ((ReaderView2) mvpView).showTitledMessage(this.message, this.isError);
                return;
            default:
                ((CustomToastView) mvpView).showTitledMessage(this.message, this.isError);
                return;

        }
    }
}
