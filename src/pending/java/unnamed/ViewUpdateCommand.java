/*
 * Packs a single value for one MVP view method into a command, with one constructor per value
 * type. Each constructor fixes the command name, the Moxy strategy and an integer kind. apply
 * switches on that kind, casts the stored value back, and calls the matching method on the view.
 * The 17 constructors use kinds 0 to 16 once each, and apply must stay in step with them.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;

import com.zalratec.books.interactors.opdsnav.PublicationInfo;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class ViewUpdateCommand extends ViewCommand {
    /**
     * Selects the branch in apply, and each constructor sets a distinct number.
     */
    public final int kind;
    /**
     * Held as Object and cast back in apply to the type its kind implies; only the constructors
     * set it together with kind, which keeps the pair consistent.
     */
    public final Object value;

    /**
     * Under SkipStrategy the command reaches only views attached at that moment and is not kept in
     * the view state for views attached later.
     */
    public ViewUpdateCommand(ReaderEvent event) {
        super("updateUi", SkipStrategy.class);
        this.kind = 11;
        this.value = event;
    }

    public ViewUpdateCommand(RenderState data) {
        super("render", OneExecutionStateStrategy.class);
        this.kind = 3;
        this.value = data;
    }

    public ViewUpdateCommand(Bitmap bitmap) {
        super("setImageBitmap", AddToEndSingleStrategy.class);
        this.kind = 5;
        this.value = bitmap;
    }

    public ViewUpdateCommand(NewYearDecorState event) {
        super("showNewYearDecor", OneExecutionStateStrategy.class);
        this.kind = 4;
        this.value = event;
    }

    public ViewUpdateCommand(ShelfItem item) {
        super("insertNewShelf", AddToEndSingleStrategy.class);
        this.kind = 12;
        this.value = item;
    }

    public ViewUpdateCommand(ShelfHelper shelfHelper) {
        super("updateViewState", AddToEndSingleStrategy.class);
        this.kind = 13;
        this.value = shelfHelper;
    }

    public ViewUpdateCommand(ShopMessage shopMessage) {
        super("changeInfoPanelViewState", OneExecutionStateStrategy.class);
        this.kind = 14;
        this.value = shopMessage;
    }

    /**
     * Shares its command name and strategy with the ShopMessage constructor, but kind 9 dispatches
     * to showBookItem on an OpdsBookListView.
     */
    public ViewUpdateCommand(BookItem2 item) {
        super("changeInfoPanelViewState", OneExecutionStateStrategy.class);
        this.kind = 9;
        this.value = item;
    }

    /**
     * A long argument boxes to this overload as kind 15, while an int boxes to Integer and becomes
     * kind 7 instead.
     */
    public ViewUpdateCommand(Long value) {
        super("setLastSyncTime", AddToEndSingleStrategy.class);
        this.kind = 15;
        this.value = value;
    }

    public ViewUpdateCommand(ListSnapshot listSnapshot) {
        super("updateProblemBookCounter", AddToEndSingleStrategy.class);
        this.kind = 16;
        this.value = listSnapshot;
    }

    public ViewUpdateCommand(PublicationInfo publicationInfo) {
        super("showData", AddToEndSingleStrategy.class);
        this.kind = 10;
        this.value = publicationInfo;
    }

    /**
     * Kind 0 dispatches to showItems on a CheckoutView.
     */
    public ViewUpdateCommand(Existence existence) {
        super("updateBookLocalFileStatus", AddToEndSingleStrategy.class);
        this.kind = 0;
        this.value = existence;
    }

    public ViewUpdateCommand(LongKeySparseArray sparseArray2) {
        super("updateTargetCloudSyncStatuses", OneExecutionStateStrategy.class);
        this.kind = 2;
        this.value = sparseArray2;
    }

    public ViewUpdateCommand(Integer num) {
        super("refreshSelectedLanguage", AddToEndSingleStrategy.class);
        this.kind = 7;
        this.value = num;
    }

    /**
     * Like the ReaderEvent command, this uses SkipStrategy, so a view attached later does not
     * receive the intent.
     */
    public ViewUpdateCommand(Intent intent) {
        super("showPromo", SkipStrategy.class);
        this.kind = 8;
        this.value = intent;
    }

    public ViewUpdateCommand(ShelfStatistic shelfStatistic) {
        super("updateShelfProgress", OneExecutionStateStrategy.class);
        this.kind = 1;
        this.value = shelfStatistic;
    }

    public ViewUpdateCommand(ValueHolder valueHolder) {
        super("onLastReadBlockInitialized", OneExecutionStateStrategy.class);
        this.kind = 6;
        this.value = valueHolder;
    }

    @Override // moxy.viewstate.ViewCommand
    public final void apply(MvpView mvpView) {
        // Each case casts both the view and the value, so a view of the wrong type throws
        // ClassCastException. Kind 16 and any unlisted number reach the default branch, which
        // calls updateProblemBookCounter.
        switch (this.kind) {
            case 0:
                ((CheckoutView) mvpView).showItems((Existence) this.value);
                return;
            case 1:
                ((ShelfView2) mvpView).showSortOptions((ShelfStatistic) this.value);
                return;
            case 2:
                ((BookListLoadingView) mvpView).updateTargetCloudSyncStatuses((LongKeySparseArray) this.value);
                return;
            case 3:
                ((RenderView) mvpView).render((RenderState) this.value);
                return;
            case 4:
                ((ReaderView2) mvpView).showBook((NewYearDecorState) this.value);
                return;
            case 5:
                ((CoverView) mvpView).showCover((Bitmap) this.value);
                return;
            case 6:
                ((MainMenuView) mvpView).onLastReadBlockInitialized((ValueHolder) this.value);
                return;
            case 7:
                ((CustomToastView) mvpView).refreshSelectedLanguage((Integer) this.value);
                return;
            case 8:
                ((CustomToastView) mvpView).showPromo((Intent) this.value);
                return;
            case 9:
                ((OpdsBookListView) mvpView).showBookItem((BookItem2) this.value);
                return;
            case 10:
                ((FavoriteView) mvpView).showData((PublicationInfo) this.value);
                return;
            // Several kinds share a view type: 7 and 8 go to CustomToastView, 12 and 13 go to
            // ApproveView, and 15 and the default go to SynchronizationView.
            case 11:
                ((ReaderEventListener) mvpView).updateUi((ReaderEvent) this.value);
                return;
            case 12:
                ((ApproveView) mvpView).insertNewShelf((ShelfItem) this.value);
                return;
            case 13:
                ((ApproveView) mvpView).updateViewState((ShelfHelper) this.value);
                return;
            case 14:
                ((BookProgressView) mvpView).changeInfoPanelViewState((ShopMessage) this.value);
                return;
            case 15:
                ((SynchronizationView) mvpView).setLastSyncTime((Long) this.value);
                return;
            default:
                ((SynchronizationView) mvpView).updateProblemBookCounter((ListSnapshot) this.value);
                return;
        }
    }
}
