/*
 * Moxy view command that carries one int argument for one of twelve view methods spread over
 * several view interfaces. The method id chooses both the command tag, which is the method's name,
 * and the state strategy passed to ViewCommand. apply later casts the view to the interface that
 * declares that method and calls it with the stored value.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategy;

public final class ViewMethodCommand extends ViewCommand {
    /**
     * Selects the method in apply and, through the static helpers, the tag and strategy; ids 0 to
     * 11 are meaningful, and all three switches must agree for each id.
     */
    public final int methodId;

    /**
     * The single int argument passed unchanged to the chosen view method.
     */
    public final int value;

    public ViewMethodCommand(final int value, int commandMethodId) {
        // super(...) must be the first statement, so the tag and strategy come from static helpers
        // that derive both from the same id.
        super(tagFor(commandMethodId), strategyFor(commandMethodId));
        this.methodId = commandMethodId;
        this.value = value;
    }

    // Command tag: the name of the view method the command invokes
    private static String tagFor(int commandMethodId) {
        // Id 0 falls through to the default, setBookCoverImageByResourceId.
        switch (commandMethodId) {
            case 1:
                return "showUserMessage";
            case 2:
                return "onSelectedItemsCountChange";
            case 3:
                return "selectTabByIndex";
            case 4:
                return "updateEditModeButtonVisibility";
            case 5:
                return "showLoadingProgress";
            case 6:
                return "onCloudPermissionsGranted";
            case 7:
                return "onStateUpdated";
            case 8:
                return "processUnsuccessfulCloudAuthorize";
            case 9:
                return "initUi";
            case 10:
                return "showMessage";
            case 11:
                return "showSnackBarMessage";
            default:
                return "setBookCoverImageByResourceId";
        }
    }

    /**
     * OneExecutionStateStrategy commands (ids 1, 3, 6 and 8 to 11) run once and are not replayed.
     * AddToEndSingleStrategy commands (ids 0, 2, 4, 5 and 7) keep the latest command per tag and
     * replay it to views that attach later.
     */
    private static Class<? extends StateStrategy> strategyFor(int commandMethodId) {
        switch (commandMethodId) {
            case 1:
                return OneExecutionStateStrategy.class;
            case 2:
                return AddToEndSingleStrategy.class;
            case 3:
                return OneExecutionStateStrategy.class;
            case 4:
                return AddToEndSingleStrategy.class;
            case 5:
                return AddToEndSingleStrategy.class;
            case 6:
                return OneExecutionStateStrategy.class;
            case 7:
                return AddToEndSingleStrategy.class;
            case 8:
                return OneExecutionStateStrategy.class;
            case 9:
                return OneExecutionStateStrategy.class;
            case 10:
                return OneExecutionStateStrategy.class;
            case 11:
                return OneExecutionStateStrategy.class;
            default:
                return AddToEndSingleStrategy.class;
        }
    }


    @Override
    public final void apply(MvpView mvpView) {
        // Each case casts the view to the interface declaring its method, so a view of another
        // type throws ClassCastException; for example, id 3 with value 2 calls selectTabByIndex(2)
        // on a MainMenuView.
        switch (methodId) {
            case 0:
                ((CheckoutView) mvpView).setBookCoverImageByResourceId(value);
                return;
            case 1:
                ((CheckoutView) mvpView).showUserMessage(value);
                return;
            case 2:
                ((FilePickerFileListView) mvpView).onSelectedItemsCountChange(value);
                return;
            case 3:
                ((MainMenuView) mvpView).selectTabByIndex(value);
                return;
            case 4:
                ((MainMenuView) mvpView).updateEditModeButtonVisibility(value);
                return;
            case 5:
                ((CustomToastView) mvpView).showLoadingProgress(value);
                return;
            case 6:
                ((SynchronizationView) mvpView).onCloudPermissionsGranted(value);
                return;
            case 7:
                ((SynchronizationView) mvpView).onStateUpdated(value);
                return;
            case 8:
                ((SynchronizationView) mvpView).processUnsuccessfulCloudAuthorize(value);
                return;
            case 9:
                ((ReaderWebView) mvpView).initUi(value);
                return;
            case 10:
                ((ReaderWebView) mvpView).showMessage(value);
                return;
            // Id 11 is handled here.
            default:
                ((ReaderWebView) mvpView).showSnackBarMessage(value);
        }
    }
}
