/*
 * The presenter calls startDataImport on this state. It passes the command to the queue, runs it
 * on every attached view, then tells the queue it was applied.
 */
package unnamed;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state of AppInitializerView. The import is started once and not replayed to a view
 * that attaches later.
 */
public class AppInitializerView$$State extends MvpViewState<AppInitializerView> implements AppInitializerView {

    @Override
    public void startDataImport() {
        StartDataImportCommand command = new StartDataImportCommand();
        viewCommands.beforeApply(command);
        // With no view attached, the method returns before afterApply, so the command stays in the
        // queue as beforeApply left it.
        if (hasNotView()) {
            return;
        }
        for (AppInitializerView view : views) {
            view.startDataImport();
        }
        // afterApply lets the one-execution strategy remove the command now that the views have
        // run it.
        viewCommands.afterApply(command);
    }

    public class StartDataImportCommand extends ViewCommand<AppInitializerView> {
        StartDataImportCommand() {
            super("startDataImport", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AppInitializerView view) {
            view.startDataImport();
        }
    }
}
