/*
 * Relays every ILibraryView call from a presenter to the attached views and records it as a
 * command, so a view that attaches later, or attaches again, still receives what it missed. Each
 * forwarding method builds a command object that holds its arguments and hands it to the inherited
 * viewCommands queue through beforeApply. If at least one view is attached, the method then calls
 * the same method on every view and finishes with afterApply. Each nested command class carries
 * the arguments and a strategy: OneExecutionStateStrategy drops a command once it has run on a
 * view, while AddToEndSingleStrategy keeps only the latest command of its kind and replays it.
 * Every method keeps the order beforeApply, view loop, afterApply, and the queue relies on that
 * order.
 */
package com.zalratec.books.mvp.views;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.views.CommonSnackBarManager;
import com.zalratec.books.gui.views.menu.MultiSelectItemMode;
import com.zalratec.books.utils.FirstRevealContentManager;

import java.util.List;
import java.util.Map;
import java.util.Set;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class ILibraryView$$State extends MvpViewState<ILibraryView> implements ILibraryView {

    /**
     * Reports how many shelves were made, with a one-shot command. A count sent while no view is
     * attached waits in the queue, is delivered once to the next view that attaches, and is then
     * discarded, so a later re-attach does not see it.
     */
    @Override
    public void onShelvesCreated(int shelvesCount) {

        // The command is built before the view check because the queue needs it even when nothing
        // is attached. The int is copied into a final field, so replay sees exactly the count
        // passed here.
        OnShelvesCreatedCommand onShelvesCreatedCommand = new OnShelvesCreatedCommand(shelvesCount);
        // beforeApply passes the command to its strategy before any delivery. For a one-shot
        // strategy that means appending it to the end of the queue behind whatever is already
        // waiting.
        this.viewCommands.beforeApply(onShelvesCreatedCommand);

        // With no view attached, the method returns here and skips afterApply, and that is what
        // leaves the command queued for the next attach. Moving afterApply above this check would
        // drop the command before any view had seen it.
        if (hasNotView()) {
            return;
        }

        // Live delivery calls the view method directly, not the command's apply, and reaches each
        // attached view in the order the views set yields them.
        for (ILibraryView view : this.views) {
            view.onShelvesCreated(shelvesCount);

        }

        // afterApply lets the strategy settle the queue once all attached views have been served.
        // For this one-shot command it removes the entry, so showing the count is not repeated on
        // the next attach.
        this.viewCommands.afterApply(onShelvesCreatedCommand);

    }

    /**
     * Change the positions array for books with specified IDs
     *
     * @param newReadProgressArray array of book ID - read position pairs
     */
    @Override
    public void updateTargetBooksReadPositions(Map<Long, Integer> newReadProgressArray) {

        // The command keeps a reference to the caller's map, not a copy. If the caller changes the
        // map before a detached view attaches, the replay carries the changed contents.
        UpdateTargetBooksReadPositionsCommand updateTargetBooksReadPositionsCommand =
                new UpdateTargetBooksReadPositionsCommand(newReadProgressArray);
        this.viewCommands.beforeApply(updateTargetBooksReadPositionsCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.updateTargetBooksReadPositions(newReadProgressArray);

        }

        // This is a one-shot command, so afterApply removes it here. A view re-created afterwards
        // gets no replay of these positions and must obtain them some other way.
        this.viewCommands.afterApply(updateTargetBooksReadPositionsCommand);

    }

    /**
     * Uses AddToEndSingleStrategy: a new call removes any queued command of the same class and
     * appends itself, and it stays queued after delivery. Example: book A then book B while
     * detached leaves only B, and B is replayed again on every later attach.
     */
    @Override
    public void onCloudBookFilePropertiesUpdated(BookInfo book) {

        OnCloudBookFilePropertiesUpdatedCommand onCloudBookFilePropertiesUpdatedCommand =
                new OnCloudBookFilePropertiesUpdatedCommand(book);
        this.viewCommands.beforeApply(onCloudBookFilePropertiesUpdatedCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.onCloudBookFilePropertiesUpdated(book);

        }

        this.viewCommands.afterApply(onCloudBookFilePropertiesUpdatedCommand);

    }

    /**
     * Called on synchronization error
     *
     * @param isSpaceExceedError flag of a space exceed error case
     */
    @Override
    public void onSyncError(boolean isSpaceExceedError) {

        // The one-shot strategy never merges commands. Errors reported as true and then false
        // while detached are both queued in that order, and the attaching view receives both.
        OnSyncErrorCommand onSyncErrorCommand =
                new OnSyncErrorCommand(isSpaceExceedError);
        this.viewCommands.beforeApply(onSyncErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.onSyncError(isSpaceExceedError);

        }

        this.viewCommands.afterApply(onSyncErrorCommand);

    }

    /**
     * Select specified tab by its index
     */
    @Override
    public void selectTabByIndex(int index) {

        // The index is passed on unchanged, and its range is left to the receiving view. The
        // interface marks it @Nonnegative. Being one-shot, the tab switch is not repeated when a
        // view re-attaches.
        SelectTabByIndexCommand selectTabByIndexCommand =
                new SelectTabByIndexCommand(index);
        this.viewCommands.beforeApply(selectTabByIndexCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.selectTabByIndex(index);

        }

        this.viewCommands.afterApply(selectTabByIndexCommand);

    }

    /**
     * Show/ hide the floating button with animation
     */
    @Override
    public void setFloatingButtonVisibilityAnimated(boolean visible) {

        // The animated variant is one-shot, unlike showFloatingButton, which keeps its last value
        // for replay. After this has run, a re-attached view gets no record of it.
        SetFloatingButtonVisibilityAnimatedCommand setFloatingButtonVisibilityAnimatedCommand =
                new SetFloatingButtonVisibilityAnimatedCommand(visible);
        this.viewCommands.beforeApply(setFloatingButtonVisibilityAnimatedCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.setFloatingButtonVisibilityAnimated(visible);

        }

        this.viewCommands.afterApply(setFloatingButtonVisibilityAnimatedCommand);

    }

    /**
     * Switch book selection mode on /off
     */
    @Override
    public void setEditBookListModeEnabled(boolean enabled, boolean isSelectAllCheckboxWasChecked) {

        // Kept by AddToEndSingleStrategy, so the mode is restored on re-attach. Example: calls of
        // (true, false) and then (false, false) while detached leave only (false, false), and that
        // pair alone is replayed.
        SetEditBookListModeEnabledCommand setEditBookListModeEnabledCommand =
                new SetEditBookListModeEnabledCommand(enabled, isSelectAllCheckboxWasChecked);
        this.viewCommands.beforeApply(setEditBookListModeEnabledCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.setEditBookListModeEnabled(enabled, isSelectAllCheckboxWasChecked);

        }

        this.viewCommands.afterApply(setEditBookListModeEnabledCommand);

    }

    /**
     * Show/ hide LastReadBook block
     *
     * @param visible flag of visibility
     */
    @Override
    public void setLastReadBookBlockEnabled(boolean visible) {

        // The last visibility value replaces any earlier queued one and is replayed to every view
        // that attaches later.
        SetLastReadBookBlockEnabledCommand setLastReadBookBlockEnabledCommand =
                new SetLastReadBookBlockEnabledCommand(visible);
        this.viewCommands.beforeApply(setLastReadBookBlockEnabledCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.setLastReadBookBlockEnabled(visible);

        }

        this.viewCommands.afterApply(setLastReadBookBlockEnabledCommand);

    }

    /**
     * Called when LastReadBook block is initialized
     *
     * @param firstRevealContentManager an instance of {@link FirstRevealContentManager} for
     *                                  managing the views contained in the block
     */
    @Override
    public void onLastReadBlockInitialized(FirstRevealContentManager firstRevealContentManager) {

        // The manager object is held by reference in a one-shot command. It stays reachable from
        // the queue until a view receives it, and is released from the queue once afterApply
        // removes the command.
        OnLastReadBlockInitializedCommand onLastReadBlockInitializedCommand =
                new OnLastReadBlockInitializedCommand(firstRevealContentManager);
        this.viewCommands.beforeApply(onLastReadBlockInitializedCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.onLastReadBlockInitialized(firstRevealContentManager);

        }

        this.viewCommands.afterApply(onLastReadBlockInitializedCommand);

    }

    /**
     * Called when the set of selected books has changed
     */
    @Override
    public void onBooksSelected(Set<Long> selectedLocalBookIds, long selectableItemsTotalCount, boolean isSelectAllCheckboxWasChecked, boolean doNotRedrawItem) {

        // All four values travel together in one AddToEndSingle command, so only the latest
        // selection survives. Example: ids {4, 7} of 10, then {4, 7, 9} of 10, leaves the second
        // call queued. The set is held by reference, not copied.
        OnBooksSelectedCommand onBooksSelectedCommand =
                new OnBooksSelectedCommand(selectedLocalBookIds, selectableItemsTotalCount, isSelectAllCheckboxWasChecked, doNotRedrawItem);
        this.viewCommands.beforeApply(onBooksSelectedCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.onBooksSelected(selectedLocalBookIds, selectableItemsTotalCount, isSelectAllCheckboxWasChecked, doNotRedrawItem);

        }

        this.viewCommands.afterApply(onBooksSelectedCommand);

    }

    @Override
    public void onBookDownloadsProgressUpdated(List<BookInfo> downloadingBooks) {

        // The list reference is kept as the latest download snapshot. A newer call replaces it in
        // the queue, so a view that attaches is shown only the most recent progress list.
        OnBookDownloadsProgressUpdatedCommand onBookDownloadsProgressUpdatedCommand =
                new OnBookDownloadsProgressUpdatedCommand(downloadingBooks);
        this.viewCommands.beforeApply(onBookDownloadsProgressUpdatedCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.onBookDownloadsProgressUpdated(downloadingBooks);

        }

        this.viewCommands.afterApply(onBookDownloadsProgressUpdatedCommand);

    }

    /**
     * Refresh values of the block for accessing the last read book
     *
     * @param book          information about the last read book
     * @param forceRefresh  flag of forced refresh
     */
    @Override
    public void refreshContinueReadingBlock(BookInfo book, boolean forceRefresh) {

        // book may be null, as the interface allows, and is stored as given. The last pair of book
        // and flag is replayed on each attach, including forceRefresh = true, so a re-attached
        // view is refreshed with force again.
        RefreshContinueReadingBlockCommand refreshContinueReadingBlockCommand =
                new RefreshContinueReadingBlockCommand(book, forceRefresh);
        this.viewCommands.beforeApply(refreshContinueReadingBlockCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.refreshContinueReadingBlock(book, forceRefresh);

        }

        this.viewCommands.afterApply(refreshContinueReadingBlockCommand);

    }

    /**
     * Show/ hide menu icons
     */
    @Override
    public void updateMenuIconsVisibility(boolean visible) {

        // Latest visibility is kept for replay, so a re-created view restores the icon state
        // without the presenter repeating the call.
        UpdateMenuIconsVisibilityCommand updateMenuIconsVisibilityCommand =
                new UpdateMenuIconsVisibilityCommand(visible);
        this.viewCommands.beforeApply(updateMenuIconsVisibilityCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.updateMenuIconsVisibility(visible);

        }

        this.viewCommands.afterApply(updateMenuIconsVisibilityCommand);

    }

    @Override
    public void showNewYearDecoration() {

        // This call has no arguments and is one-shot. If it is sent while detached, it runs once
        // on the next attached view, and it is not replayed after that.
        ShowNewYearDecorationCommand showNewYearDecorationCommand =
                new ShowNewYearDecorationCommand();
        this.viewCommands.beforeApply(showNewYearDecorationCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.showNewYearDecoration();

        }

        this.viewCommands.afterApply(showNewYearDecorationCommand);

    }

    /**
     * Set selected sort settings for sorting lists
     */
    @Override
    public void updateSortListModes(int sortModesResId, int selectedIndex) {

        // The resource id and index are stored as a pair. Calls of (X, 0) and then (X, 2) keep
        // only (X, 2) queued. The interface marks the index @Nonnegative, and that range is left
        // to the view.
        UpdateSortListModesCommand updateSortListModesCommand =
                new UpdateSortListModesCommand(sortModesResId, selectedIndex);
        this.viewCommands.beforeApply(updateSortListModesCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.updateSortListModes(sortModesResId, selectedIndex);

        }

        this.viewCommands.afterApply(updateSortListModesCommand);

    }

    /**
     * Set current screen name
     */
    @Override
    public void updateCurrentScreenName(String screenName) {

        // Unlike the sort modes, the screen name is one-shot. A view attaching after delivery is
        // not given the name again.
        UpdateCurrentScreenNameCommand updateCurrentScreenNameCommand =
                new UpdateCurrentScreenNameCommand(screenName);
        this.viewCommands.beforeApply(updateCurrentScreenNameCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.updateCurrentScreenName(screenName);

        }

        this.viewCommands.afterApply(updateCurrentScreenNameCommand);

    }

    /**
     * Show/ hide the sort settings panel
     */
    @Override
    public void toggleSortSettingsPanelVisibility() {

        // A toggle has no target state, and the one-shot strategy queues each call. Two toggles
        // made while detached both run on attach, so the panel ends where it started.
        ToggleSortSettingsPanelVisibilityCommand toggleSortSettingsPanelVisibilityCommand =
                new ToggleSortSettingsPanelVisibilityCommand();
        this.viewCommands.beforeApply(toggleSortSettingsPanelVisibilityCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.toggleSortSettingsPanelVisibility();

        }

        this.viewCommands.afterApply(toggleSortSettingsPanelVisibilityCommand);

    }

    /**
     * Initialize list for storing sort modes using spinner view
     */
    @Override
    public void initSortSpinner() {

        // AddToEndSingle with no arguments: repeated calls collapse to a single queued entry.
        // Because the entry is never removed, the spinner setup runs again on each newly attached
        // view.
        InitSortSpinnerCommand initSortSpinnerCommand =
                new InitSortSpinnerCommand();
        this.viewCommands.beforeApply(initSortSpinnerCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.initSortSpinner();

        }

        this.viewCommands.afterApply(initSortSpinnerCommand);

    }

    @Override
    public void exitSearchTextInputMode() {

        // Leaving search input is a one-shot action. It runs on the view attached at the time, or
        // on the next one if none is attached, and is not replayed.
        ExitSearchTextInputModeCommand exitSearchTextInputModeCommand =
                new ExitSearchTextInputModeCommand();
        this.viewCommands.beforeApply(exitSearchTextInputModeCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.exitSearchTextInputMode();

        }

        this.viewCommands.afterApply(exitSearchTextInputModeCommand);

    }

    /**
     * Called after the book context menu has been shown
     */
    @Override
    public void afterBookContextMenuShown() {

        // This notification is one-shot and is queued behind any earlier pending one-shot commands
        // when no view is attached.
        AfterBookContextMenuShownCommand afterBookContextMenuShownCommand =
                new AfterBookContextMenuShownCommand();
        this.viewCommands.beforeApply(afterBookContextMenuShownCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.afterBookContextMenuShown();

        }

        this.viewCommands.afterApply(afterBookContextMenuShownCommand);

    }

    @Override
    public void collapseLastReadBookViewIfExpanded() {

        // This is one-shot, so a collapse requested while detached happens once the next view
        // attaches. A later re-attach does not collapse the view again.
        CollapseLastReadBookViewIfExpandedCommand collapseLastReadBookViewIfExpandedCommand =
                new CollapseLastReadBookViewIfExpandedCommand();
        this.viewCommands.beforeApply(collapseLastReadBookViewIfExpandedCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.collapseLastReadBookViewIfExpanded();

        }

        this.viewCommands.afterApply(collapseLastReadBookViewIfExpandedCommand);

    }

    @Override
    public void updateEditModeButtonVisibility(MultiSelectItemMode multiSelectItemMode) {

        // The mode value is replayed on each attach. A newer mode replaces the queued one, so the
        // button state matches the most recent call.
        UpdateEditModeButtonVisibilityCommand updateEditModeButtonVisibilityCommand =
                new UpdateEditModeButtonVisibilityCommand(multiSelectItemMode);
        this.viewCommands.beforeApply(updateEditModeButtonVisibilityCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.updateEditModeButtonVisibility(multiSelectItemMode);

        }

        this.viewCommands.afterApply(updateEditModeButtonVisibilityCommand);

    }

    @Override
    public void hideFab() {

        // hideFab is one-shot, while showFloatingButton is kept. Example: showFloatingButton(true)
        // and then hideFab() on an attached view means a later re-attach replays only
        // showFloatingButton(true), so the button reappears.
        HideFabCommand hideFabCommand =
                new HideFabCommand();
        this.viewCommands.beforeApply(hideFabCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.hideFab();

        }

        this.viewCommands.afterApply(hideFabCommand);

    }

    /**
     * Open the file picker to choose a parent folder for search for the books
     */
    @Override
    public void openFilePickerForDir() {

        // Opening a picker is one-shot, so a re-attached view does not open the picker again. A
        // request made while detached opens it once on the next attach.
        OpenFilePickerForDirCommand openFilePickerForDirCommand =
                new OpenFilePickerForDirCommand();
        this.viewCommands.beforeApply(openFilePickerForDirCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.openFilePickerForDir();

        }

        this.viewCommands.afterApply(openFilePickerForDirCommand);

    }

    /**
     * Open the file picker to choose files and parent folders for search for the books
     */
    @Override
    public void openFilePickerForFilesAndDirs() {

        // This follows the same one-shot path as the folder picker and is queued separately from
        // it. Requests for both pickers made while detached open both pickers, in call order.
        OpenFilePickerForFilesAndDirsCommand openFilePickerForFilesAndDirsCommand =
                new OpenFilePickerForFilesAndDirsCommand();
        this.viewCommands.beforeApply(openFilePickerForFilesAndDirsCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.openFilePickerForFilesAndDirs();

        }

        this.viewCommands.afterApply(openFilePickerForFilesAndDirsCommand);

    }

    @Override
    public void openBook(BookInfo book) {

        // The book reference is held until delivery. If no view is attached, the book opens on the
        // next attach. After that the command is removed, so it never opens twice from replay.
        OpenBookCommand openBookCommand =
                new OpenBookCommand(book);
        this.viewCommands.beforeApply(openBookCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.openBook(book);

        }

        this.viewCommands.afterApply(openBookCommand);

    }

    @Override
    public void openActionMenu() {

        // No arguments are passed. This is one-shot, so the menu opens at most once for each call.
        OpenActionMenuCommand openActionMenuCommand =
                new OpenActionMenuCommand();
        this.viewCommands.beforeApply(openActionMenuCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.openActionMenu();

        }

        this.viewCommands.afterApply(openActionMenuCommand);

    }

    @Override
    public void showSelectShelvesDialogForSingleBook(BookInfo book, boolean autoSelectIfSingleShelf) {

        // The flag autoSelectIfSingleShelf is passed through untouched, and the command stores it
        // beside the book for the view to act on.
        ShowSelectShelvesDialogForSingleBookCommand showSelectShelvesDialogForSingleBookCommand =
                new ShowSelectShelvesDialogForSingleBookCommand(book, autoSelectIfSingleShelf);
        this.viewCommands.beforeApply(showSelectShelvesDialogForSingleBookCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.showSelectShelvesDialogForSingleBook(book, autoSelectIfSingleShelf);

        }

        this.viewCommands.afterApply(showSelectShelvesDialogForSingleBookCommand);

    }

    @Override
    public void showSelectShelvesDialogForBooksWithIds(Set<Long> bookIds, boolean autoSelectIfSingleShelf) {

        // The id set is stored by reference, like the selection set in onBooksSelected, but as a
        // one-shot command. Changes made to the set before delivery are visible to the view.
        ShowSelectShelvesDialogForBooksWithIdsCommand showSelectShelvesDialogForBooksWithIdsCommand =
                new ShowSelectShelvesDialogForBooksWithIdsCommand(bookIds, autoSelectIfSingleShelf);
        this.viewCommands.beforeApply(showSelectShelvesDialogForBooksWithIdsCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.showSelectShelvesDialogForBooksWithIds(bookIds, autoSelectIfSingleShelf);

        }

        this.viewCommands.afterApply(showSelectShelvesDialogForBooksWithIdsCommand);

    }

    @Override
    public void showMessage(int msgResourceId, boolean isShortDuration) {

        // Three showMessage overloads exist, each with its own command class, so the queue keeps
        // them apart even though they share one tag string.
        ShowMessageCommand showMessageCommand =
                new ShowMessageCommand(msgResourceId, isShortDuration);
        this.viewCommands.beforeApply(showMessageCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.showMessage(msgResourceId, isShortDuration);

        }

        this.viewCommands.afterApply(showMessageCommand);

    }

    @Override
    public void showMessage(String message, boolean isShortDuration) {

        // The numeric suffix in ShowMessage1Command only tells overload commands apart. The local
        // variable name matches the other overloads and has no effect.
        ShowMessage1Command showMessageCommand =
                new ShowMessage1Command(message, isShortDuration);
        this.viewCommands.beforeApply(showMessageCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.showMessage(message, isShortDuration);

        }

        this.viewCommands.afterApply(showMessageCommand);

    }

    @Override
    public void showSnackBarMessage(String message, boolean isShortDuration,
                                    CommonSnackBarManager.SnackBarType type) {

        // All three snack bar overloads use one-shot commands. A message sent while detached
        // appears once when a view attaches and is not shown again on re-attach.
        ShowSnackBarMessage1Command showSnackBarMessageCommand =
                new ShowSnackBarMessage1Command(message, isShortDuration, type);
        this.viewCommands.beforeApply(showSnackBarMessageCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.showSnackBarMessage(message, isShortDuration, type);
        }

        this.viewCommands.afterApply(showSnackBarMessageCommand);

    }

    @Override
    public void showMessage(int msgResourceId, boolean isShortDuration, Object... formatArgs) {

        // The varargs array itself is stored. A call with no format arguments passes an empty
        // array, and an explicit null would be stored as null.
        ShowMessage2Command showMessageCommand =
                new ShowMessage2Command(msgResourceId, isShortDuration, formatArgs);
        this.viewCommands.beforeApply(showMessageCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.showMessage(msgResourceId, isShortDuration, formatArgs);

        }

        this.viewCommands.afterApply(showMessageCommand);

    }

    @Override
    public void showSnackBarMessage(int messageId, boolean isShortDuration,
                                    CommonSnackBarManager.SnackBarType type, Object... formatArgs) {

        // Like the other varargs methods, this keeps the caller's array by reference. If the
        // caller fills the array after this call, the values it holds at delivery time are the
        // ones formatted.
        ShowSnackBarMessage2Command showSnackBarMessageCommand =
                new ShowSnackBarMessage2Command(messageId, isShortDuration, type, formatArgs);
        this.viewCommands.beforeApply(showSnackBarMessageCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.showSnackBarMessage(messageId, isShortDuration, type, formatArgs);
        }

        this.viewCommands.afterApply(showSnackBarMessageCommand);

    }

    @Override
    public void showSnackBarMessage(int msgResourceId, boolean isShortDuration,
                                    CommonSnackBarManager.SnackBarType type) {

        // This overload takes a resource id and no format arguments. Its command class has no
        // numeric suffix because it matches the first interface declaration used for the name.
        ShowSnackBarMessageCommand showSnackBarMessageCommand =
                new ShowSnackBarMessageCommand(msgResourceId, isShortDuration, type);
        this.viewCommands.beforeApply(showSnackBarMessageCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.showSnackBarMessage(msgResourceId, isShortDuration, type);
        }

        this.viewCommands.afterApply(showSnackBarMessageCommand);

    }

    @Override
    public void showSnackBarQuantityMessage(int messageId, int quantity,
                                            boolean isShortDuration,
                                            CommonSnackBarManager.SnackBarType type,
                                            Object... formatArgs) {

        // The quantity is kept separately from formatArgs and passed in its own position, both on
        // live delivery and on replay.
        ShowSnackBarQuantityMessageCommand showSnackBarQuantityMessageCommand =
                new ShowSnackBarQuantityMessageCommand(messageId, quantity, isShortDuration, type,
                        formatArgs);
        this.viewCommands.beforeApply(showSnackBarQuantityMessageCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.showSnackBarQuantityMessage(messageId, quantity, isShortDuration, type,
                    formatArgs);
        }

        this.viewCommands.afterApply(showSnackBarQuantityMessageCommand);

    }

    @Override
    public void showFloatingButton(boolean show) {

        // Kept by AddToEndSingleStrategy, so the latest show value is replayed to each attaching
        // view. This interacts with hideFab and the animated variant, which are not replayed.
        ShowFloatingButtonCommand showFloatingButtonCommand =
                new ShowFloatingButtonCommand(show);
        this.viewCommands.beforeApply(showFloatingButtonCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.showFloatingButton(show);

        }

        this.viewCommands.afterApply(showFloatingButtonCommand);

    }

    @Override
    public void updateSearchIconVisibility(boolean visible) {

        // The latest visibility is stored and replayed on every attach. Repeated calls leave a
        // single queued entry.
        UpdateSearchIconVisibilityCommand updateSearchIconVisibilityCommand =
                new UpdateSearchIconVisibilityCommand(visible);
        this.viewCommands.beforeApply(updateSearchIconVisibilityCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryView view : this.views) {
            view.updateSearchIconVisibility(visible);

        }

        this.viewCommands.afterApply(updateSearchIconVisibilityCommand);

    }

    /**
     * Each command's super call pairs a tag, the method name, with a strategy class. The fields
     * are final, fixing the arguments as they were at call time.
     */
    public class OnShelvesCreatedCommand extends ViewCommand<ILibraryView> {
        public final int shelvesCount;

        public OnShelvesCreatedCommand(int shelvesCount) {
            super("onShelvesCreated", OneExecutionStateStrategy.class);
            this.shelvesCount = shelvesCount;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            // The forwarding method above does not use apply. It serves the replay of queued
            // commands to a newly attached view.
            mvpView.onShelvesCreated(shelvesCount);
        }
    }

    public class UpdateTargetBooksReadPositionsCommand extends ViewCommand<ILibraryView> {
        public final Map<Long, Integer> newReadProgressArray;

        public UpdateTargetBooksReadPositionsCommand(Map<Long, Integer> newReadProgressArray) {
            // Being one-shot, this command is removed by afterApply after the first delivery.
            super("updateTargetBooksReadPositions", OneExecutionStateStrategy.class);
            this.newReadProgressArray = newReadProgressArray;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.updateTargetBooksReadPositions(newReadProgressArray);
        }
    }

    public class OnCloudBookFilePropertiesUpdatedCommand extends ViewCommand<ILibraryView> {
        public final BookInfo book;

        public OnCloudBookFilePropertiesUpdatedCommand(BookInfo book) {
            // The strategy class chosen here decides replay. AddToEndSingle keeps this command
            // after delivery, unlike the one-shot commands around it.
            super("onCloudBookFilePropertiesUpdated", AddToEndSingleStrategy.class);
            this.book = book;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.onCloudBookFilePropertiesUpdated(book);
        }
    }

    public class OnSyncErrorCommand extends ViewCommand<ILibraryView> {
        public final boolean isSpaceExceedError;

        public OnSyncErrorCommand(boolean isSpaceExceedError) {
            // The boolean is copied into the command, so later changes by the caller cannot affect
            // what is replayed.
            super("onSyncError", OneExecutionStateStrategy.class);
            this.isSpaceExceedError = isSpaceExceedError;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.onSyncError(isSpaceExceedError);
        }
    }

    public class SelectTabByIndexCommand extends ViewCommand<ILibraryView> {
        public final int index;

        public SelectTabByIndexCommand(int index) {
            // The index is copied as an int, so the value replayed is the value at call time.
            super("selectTabByIndex", OneExecutionStateStrategy.class);
            this.index = index;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.selectTabByIndex(index);
        }
    }

    public class SetFloatingButtonVisibilityAnimatedCommand extends ViewCommand<ILibraryView> {
        public final boolean visible;

        public SetFloatingButtonVisibilityAnimatedCommand(boolean visible) {
            // The strategy here must stay one-shot to match the interface annotation, or the
            // animated toggle would be replayed on every attach.
            super("setFloatingButtonVisibilityAnimated", OneExecutionStateStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.setFloatingButtonVisibilityAnimated(visible);
        }
    }

    public class SetEditBookListModeEnabledCommand extends ViewCommand<ILibraryView> {
        public final boolean enabled;
        public final boolean isSelectAllCheckboxWasChecked;

        public SetEditBookListModeEnabledCommand(boolean enabled, boolean isSelectAllCheckboxWasChecked) {
            // Both booleans are stored together, so replay restores the mode and the checkbox flag
            // as one unit.
            super("setEditBookListModeEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
            this.isSelectAllCheckboxWasChecked = isSelectAllCheckboxWasChecked;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.setEditBookListModeEnabled(enabled, isSelectAllCheckboxWasChecked);
        }
    }

    public class SetLastReadBookBlockEnabledCommand extends ViewCommand<ILibraryView> {
        public final boolean visible;

        public SetLastReadBookBlockEnabledCommand(boolean visible) {
            // The strategy matches setLastReadBookBlockEnabled in the interface, so the visibility
            // survives re-attach.
            super("setLastReadBookBlockEnabled", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.setLastReadBookBlockEnabled(visible);
        }
    }

    public class OnLastReadBlockInitializedCommand extends ViewCommand<ILibraryView> {
        public final FirstRevealContentManager firstRevealContentManager;

        public OnLastReadBlockInitializedCommand(FirstRevealContentManager firstRevealContentManager) {
            // Only the reference to the manager is stored, so the view receives the same instance
            // the presenter passed.
            super("onLastReadBlockInitialized", OneExecutionStateStrategy.class);
            this.firstRevealContentManager = firstRevealContentManager;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.onLastReadBlockInitialized(firstRevealContentManager);
        }
    }

    public class OnBooksSelectedCommand extends ViewCommand<ILibraryView> {
        public final Set<Long> selectedLocalBookIds;
        public final long selectableItemsTotalCount;
        public final boolean isSelectAllCheckboxWasChecked;
        public final boolean doNotRedrawItem;

        public OnBooksSelectedCommand(Set<Long> selectedLocalBookIds, long selectableItemsTotalCount, boolean isSelectAllCheckboxWasChecked, boolean doNotRedrawItem) {
            // This is AddToEndSingle, so a newer selection command replaces this one in the queue
            // before this one is replayed.
            super("onBooksSelected", AddToEndSingleStrategy.class);
            this.selectedLocalBookIds = selectedLocalBookIds;
            this.selectableItemsTotalCount = selectableItemsTotalCount;
            this.isSelectAllCheckboxWasChecked = isSelectAllCheckboxWasChecked;
            this.doNotRedrawItem = doNotRedrawItem;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.onBooksSelected(selectedLocalBookIds, selectableItemsTotalCount, isSelectAllCheckboxWasChecked, doNotRedrawItem);
        }
    }

    public class OnBookDownloadsProgressUpdatedCommand extends ViewCommand<ILibraryView> {
        public final List<BookInfo> downloadingBooks;

        public OnBookDownloadsProgressUpdatedCommand(List<BookInfo> downloadingBooks) {
            // The list field aliases the caller's list and is not copied.
            super("onBookDownloadsProgressUpdated", AddToEndSingleStrategy.class);
            this.downloadingBooks = downloadingBooks;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.onBookDownloadsProgressUpdated(downloadingBooks);
        }
    }

    public class RefreshContinueReadingBlockCommand extends ViewCommand<ILibraryView> {
        public final BookInfo book;
        public final boolean forceRefresh;

        public RefreshContinueReadingBlockCommand(BookInfo book, boolean forceRefresh) {
            // The stored book may be null, and apply passes that null through as is.
            super("refreshContinueReadingBlock", AddToEndSingleStrategy.class);
            this.book = book;
            this.forceRefresh = forceRefresh;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.refreshContinueReadingBlock(book, forceRefresh);
        }
    }

    public class UpdateMenuIconsVisibilityCommand extends ViewCommand<ILibraryView> {
        public final boolean visible;

        public UpdateMenuIconsVisibilityCommand(boolean visible) {
            // This replaces earlier queued menu icon commands when a newer one arrives.
            super("updateMenuIconsVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.updateMenuIconsVisibility(visible);
        }
    }

    public class ShowNewYearDecorationCommand extends ViewCommand<ILibraryView> {
        public ShowNewYearDecorationCommand() {
            // With no fields, this command carries only its tag and strategy.
            super("showNewYearDecoration", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.showNewYearDecoration();
        }
    }

    public class UpdateSortListModesCommand extends ViewCommand<ILibraryView> {
        public final int sortModesResId;
        public final int selectedIndex;

        public UpdateSortListModesCommand(int sortModesResId, int selectedIndex) {
            // The resource id and index are stored as given and replayed as a pair.
            super("updateSortListModes", AddToEndSingleStrategy.class);
            this.sortModesResId = sortModesResId;
            this.selectedIndex = selectedIndex;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.updateSortListModes(sortModesResId, selectedIndex);
        }
    }

    public class UpdateCurrentScreenNameCommand extends ViewCommand<ILibraryView> {
        public final String screenName;

        public UpdateCurrentScreenNameCommand(String screenName) {
            // The name string is stored as given for the single delivery.
            super("updateCurrentScreenName", OneExecutionStateStrategy.class);
            this.screenName = screenName;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.updateCurrentScreenName(screenName);
        }
    }

    public class ToggleSortSettingsPanelVisibilityCommand extends ViewCommand<ILibraryView> {
        public ToggleSortSettingsPanelVisibilityCommand() {
            // One-shot, so each queued instance triggers one toggle when applied.
            super("toggleSortSettingsPanelVisibility", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.toggleSortSettingsPanelVisibility();
        }
    }

    public class InitSortSpinnerCommand extends ViewCommand<ILibraryView> {
        public InitSortSpinnerCommand() {
            // AddToEndSingle, so this is the one argument-free command that stays queued after
            // delivery.
            super("initSortSpinner", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.initSortSpinner();
        }
    }

    public class ExitSearchTextInputModeCommand extends ViewCommand<ILibraryView> {
        public ExitSearchTextInputModeCommand() {
            // This is removed after it runs, so search input mode is not exited again on
            // re-attach.
            super("exitSearchTextInputMode", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.exitSearchTextInputMode();
        }
    }

    public class AfterBookContextMenuShownCommand extends ViewCommand<ILibraryView> {
        public AfterBookContextMenuShownCommand() {
            // One-shot, so this notification is not repeated on later attaches.
            super("afterBookContextMenuShown", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.afterBookContextMenuShown();
        }
    }

    public class CollapseLastReadBookViewIfExpandedCommand extends ViewCommand<ILibraryView> {
        public CollapseLastReadBookViewIfExpandedCommand() {
            // The collapse is applied once and then dropped from the queue.
            super("collapseLastReadBookViewIfExpanded", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.collapseLastReadBookViewIfExpanded();
        }
    }

    public class UpdateEditModeButtonVisibilityCommand extends ViewCommand<ILibraryView> {
        public final MultiSelectItemMode multiSelectItemMode;

        public UpdateEditModeButtonVisibilityCommand(MultiSelectItemMode multiSelectItemMode) {
            // The mode reference is kept and replayed to each view that attaches.
            super("updateEditModeButtonVisibility", AddToEndSingleStrategy.class);
            this.multiSelectItemMode = multiSelectItemMode;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.updateEditModeButtonVisibility(multiSelectItemMode);
        }
    }

    public class HideFabCommand extends ViewCommand<ILibraryView> {
        public HideFabCommand() {
            // Dropped after delivery, which is why only showFloatingButton shapes the button after
            // a re-attach.
            super("hideFab", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.hideFab();
        }
    }

    public class OpenFilePickerForDirCommand extends ViewCommand<ILibraryView> {
        public OpenFilePickerForDirCommand() {
            // The picker request is discarded once it has run on a view.
            super("openFilePickerForDir", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.openFilePickerForDir();
        }
    }

    public class OpenFilePickerForFilesAndDirsCommand extends ViewCommand<ILibraryView> {
        public OpenFilePickerForFilesAndDirsCommand() {
            // This is a separate command class from the folder picker, so the two are queued
            // independently.
            super("openFilePickerForFilesAndDirs", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.openFilePickerForFilesAndDirs();
        }
    }

    public class OpenBookCommand extends ViewCommand<ILibraryView> {
        public final BookInfo book;

        public OpenBookCommand(BookInfo book) {
            // Holds the book until the single delivery and then leaves the queue.
            super("openBook", OneExecutionStateStrategy.class);
            this.book = book;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.openBook(book);
        }
    }

    public class OpenActionMenuCommand extends ViewCommand<ILibraryView> {
        public OpenActionMenuCommand() {
            // The menu request is removed once delivered.
            super("openActionMenu", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.openActionMenu();
        }
    }

    public class ShowSelectShelvesDialogForSingleBookCommand extends ViewCommand<ILibraryView> {
        public final BookInfo book;
        public final boolean autoSelectIfSingleShelf;

        public ShowSelectShelvesDialogForSingleBookCommand(BookInfo book, boolean autoSelectIfSingleShelf) {
            // The book and flag are stored together for the single delivery.
            super("showSelectShelvesDialogForSingleBook", OneExecutionStateStrategy.class);
            this.book = book;
            this.autoSelectIfSingleShelf = autoSelectIfSingleShelf;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.showSelectShelvesDialogForSingleBook(book, autoSelectIfSingleShelf);
        }
    }

    public class ShowSelectShelvesDialogForBooksWithIdsCommand extends ViewCommand<ILibraryView> {
        public final Set<Long> bookIds;
        public final boolean autoSelectIfSingleShelf;

        public ShowSelectShelvesDialogForBooksWithIdsCommand(Set<Long> bookIds, boolean autoSelectIfSingleShelf) {
            // The set reference is held until the dialog request is delivered.
            super("showSelectShelvesDialogForBooksWithIds", OneExecutionStateStrategy.class);
            this.bookIds = bookIds;
            this.autoSelectIfSingleShelf = autoSelectIfSingleShelf;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.showSelectShelvesDialogForBooksWithIds(bookIds, autoSelectIfSingleShelf);
        }
    }

    public class ShowMessageCommand extends ViewCommand<ILibraryView> {
        public final int msgResourceId;
        public final boolean isShortDuration;

        public ShowMessageCommand(int msgResourceId, boolean isShortDuration) {
            // The tag "showMessage" is shared by three command classes. Only tag-based strategies
            // would treat them as one, and the one-shot strategy here does not.
            super("showMessage", OneExecutionStateStrategy.class);
            this.msgResourceId = msgResourceId;
            this.isShortDuration = isShortDuration;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.showMessage(msgResourceId, isShortDuration);
        }
    }

    public class ShowMessage1Command extends ViewCommand<ILibraryView> {
        public final String message;
        public final boolean isShortDuration;

        public ShowMessage1Command(String message, boolean isShortDuration) {
            // This stores the literal message text instead of a resource id.
            super("showMessage", OneExecutionStateStrategy.class);
            this.message = message;
            this.isShortDuration = isShortDuration;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.showMessage(message, isShortDuration);
        }
    }

    public class ShowSnackBarMessage1Command extends ViewCommand<ILibraryView> {
        public final String message;
        public final boolean isShortDuration;
        public final CommonSnackBarManager.SnackBarType type;

        public ShowSnackBarMessage1Command(String message, boolean isShortDuration, CommonSnackBarManager.SnackBarType type) {
            // The tag is shared with the other snack bar commands, and the classes differ by their
            // argument sets.
            super("showSnackBarMessage", OneExecutionStateStrategy.class);
            this.message = message;
            this.isShortDuration = isShortDuration;
            this.type = type;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.showSnackBarMessage(message, isShortDuration, type);
        }
    }

    public class ShowMessage2Command extends ViewCommand<ILibraryView> {
        public final int msgResourceId;
        public final boolean isShortDuration;
        public final Object[] formatArgs;

        public ShowMessage2Command(int msgResourceId, boolean isShortDuration, Object[] formatArgs) {
            // The array is stored by reference, so its contents at replay time are what gets
            // formatted.
            super("showMessage", OneExecutionStateStrategy.class);
            this.msgResourceId = msgResourceId;
            this.isShortDuration = isShortDuration;
            this.formatArgs = formatArgs;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.showMessage(msgResourceId, isShortDuration, formatArgs);
        }
    }

    public class ShowSnackBarMessage2Command extends ViewCommand<ILibraryView> {
        public final int messageId;
        public final boolean isShortDuration;
        public final CommonSnackBarManager.SnackBarType type;
        public final Object[] formatArgs;

        public ShowSnackBarMessage2Command(int messageId, boolean isShortDuration, CommonSnackBarManager.SnackBarType type, Object[] formatArgs) {
            // This combines a resource id, a type and a format array in one one-shot command.
            super("showSnackBarMessage", OneExecutionStateStrategy.class);
            this.messageId = messageId;
            this.isShortDuration = isShortDuration;
            this.type = type;
            this.formatArgs = formatArgs;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.showSnackBarMessage(messageId, isShortDuration, type, formatArgs);
        }
    }

    public class ShowSnackBarMessageCommand extends ViewCommand<ILibraryView> {
        public final int msgResourceId;
        public final boolean isShortDuration;
        public final CommonSnackBarManager.SnackBarType type;

        public ShowSnackBarMessageCommand(int msgResourceId, boolean isShortDuration, CommonSnackBarManager.SnackBarType type) {
            // This overload has no format arguments, and apply calls the three-argument view
            // method.
            super("showSnackBarMessage", OneExecutionStateStrategy.class);
            this.msgResourceId = msgResourceId;
            this.isShortDuration = isShortDuration;
            this.type = type;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.showSnackBarMessage(msgResourceId, isShortDuration, type);
        }
    }

    public class ShowSnackBarQuantityMessageCommand extends ViewCommand<ILibraryView> {
        public final int messageId;
        public final int quantity;
        public final boolean isShortDuration;
        public final CommonSnackBarManager.SnackBarType type;
        public final Object[] formatArgs;

        public ShowSnackBarQuantityMessageCommand(int messageId, int quantity, boolean isShortDuration, CommonSnackBarManager.SnackBarType type, Object[] formatArgs) {
            // The quantity is kept apart from formatArgs and passed in its own position on replay.
            super("showSnackBarQuantityMessage", OneExecutionStateStrategy.class);
            this.messageId = messageId;
            this.quantity = quantity;
            this.isShortDuration = isShortDuration;
            this.type = type;
            this.formatArgs = formatArgs;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.showSnackBarQuantityMessage(messageId, quantity, isShortDuration, type, formatArgs);
        }
    }

    public class ShowFloatingButtonCommand extends ViewCommand<ILibraryView> {
        public final boolean show;

        public ShowFloatingButtonCommand(boolean show) {
            // AddToEndSingle, so the last show value persists and is replayed on each attach.
            super("showFloatingButton", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.showFloatingButton(show);
        }
    }

    public class UpdateSearchIconVisibilityCommand extends ViewCommand<ILibraryView> {
        public final boolean visible;

        public UpdateSearchIconVisibilityCommand(boolean visible) {
            // The latest search icon visibility is kept in the queue for every future attach.
            super("updateSearchIconVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ILibraryView mvpView) {
            mvpView.updateSearchIconVisibility(visible);
        }
    }
}
