/*
 * Moxy view command that passes a map of read positions to one of two view types, chosen by
 * variant.
 */
package unnamed;

import java.util.Map;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public final class UpdateTargetBooksReadPositionsCommand extends ViewCommand {

    public final Map readPositions;

    public final int variant;

    public UpdateTargetBooksReadPositionsCommand(int variant, Map readPositions) {
        // With OneExecutionStateStrategy the command is applied once and not replayed when a view
        // reattaches.
        super("updateTargetBooksReadPositions", OneExecutionStateStrategy.class);
        this.variant = variant;
        this.readPositions = readPositions;
    }

    @Override
    public final void apply(MvpView mvpView) {
        // Variant 0 sends the map to ShelfView2.showBookCounts, and any other variant sends it to
        // BookListLoadingView. A view of the wrong type throws ClassCastException.
        switch (variant) {
            case 0:
                ((ShelfView2) mvpView).showBookCounts(this.readPositions);
                break;
            default:
                ((BookListLoadingView) mvpView).updateTargetBooksReadPositions(this.readPositions);
                break;
        }
    }
}
