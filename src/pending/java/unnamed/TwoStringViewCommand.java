/*
 * Queues a two-string call to an MVP view, where an integer kind chooses the command's name, its
 * execution strategy, and the view method that apply invokes. The same kind number drives
 * commandName, strategyFor and apply, so adding a kind means updating all three together.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategy;

public final class TwoStringViewCommand extends ViewCommand {
    public final String first;
    public final String second;
    public final int kind;

    public TwoStringViewCommand(String label, String uuid, int kind) {
        super(commandName(kind), strategyFor(kind));
        this.kind = kind;
        this.first = label;
        this.second = uuid;
    }

    /**
     * Kinds 2, 4 and 6 share one name, and any kind outside 1 to 6, including 0, gets the
     * fillBookDetailsFields name.
     */
    private static String commandName(int kind) {
        switch (kind) {
            case 1: return "updateActionButtons";
            case 2:
            case 4:
            case 6: return "openInExternalBrowserWithDialog";
            case 3: return "closeScreenOnSuccessForDownload";
            case 5: return "downloadFile";
            default: return "fillBookDetailsFields";
        }
    }

    /**
     * Kind 1 and unknown kinds use Moxy's add-to-end-single strategy, which keeps only the latest
     * command of that name. Kinds 2 to 6 use the one-execution strategy and are dropped after
     * running once.
     */
    private static Class<? extends StateStrategy> strategyFor(int kind) {
        switch (kind) {
            case 1: return AddToEndSingleStrategy.class;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6: return OneExecutionStateStrategy.class;
            default: return AddToEndSingleStrategy.class;
        }
    }

    @Override
    public final void apply(MvpView mvpView) {
        // Each case casts the view to the type its kind expects, so a view of the wrong type
        // throws ClassCastException. Kind 6 and any unlisted number fall through to the default
        // branch, which calls showDialog.
        switch (this.kind) {
            case 0:
                ((DetailsView) mvpView).showNote(this.first, this.second);
                return;
            case 1:
                ((DetailsView) mvpView).showPair(this.first, this.second);
                return;
            case 2:
                ((OpdsBookListView) mvpView).openInExternalBrowserWithDialog(this.first, this.second);
                return;
            case 3:
                ((FavoriteView) mvpView).closeScreenOnSuccessForDownload(this.first, this.second);
                return;
            case 4:
                ((FavoriteView) mvpView).openInExternalBrowserWithDialog(this.first, this.second);
                return;
            case 5:
                ((ReaderWebView) mvpView).showMessage(this.first, this.second);
                return;
            default:
                ((ReaderWebView) mvpView).showDialog(this.first, this.second);
                return;
        }
    }
}
