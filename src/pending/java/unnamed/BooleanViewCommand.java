/*
 * Wraps one boolean-valued view call as a Moxy command so a view state can queue it and later
 * apply it to an attached view. A command is built from a type code and a boolean. The
 * two-argument constructor looks up the tag and state strategy for that code through the static
 * getTag and getStrategy. The one-argument constructor picks its own tag, always uses
 * AddToEndSingleStrategy and fixes the boolean at false. When Moxy calls apply, the same code
 * chooses which view interface to cast to and which method gets the stored boolean, so a new code
 * needs a case in every switch that should not fall to its default.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategy;

/**
 * One command class for many views: {@code type} selects the view method to call
 * with {@code visible}, the tag and the state strategy.
 */
public final class BooleanViewCommand extends ViewCommand {

    /**
     * Type codes run from 0 to 27 and select the branch in apply, getTag and getStrategy; code 28
     * appears only as a literal in getTag and getStrategy and reaches the default branch of apply.
     */
    private static final int READER_SPLASH_VISIBLE = 0;
    private static final int INIT_FULL_SCREEN = 1;
    private static final int OPEN_FULLSCREEN_COVER_BUTTON_VISIBLE = 2;
    private static final int NOTHING_FOUND_PANEL_VISIBLE = 3;
    private static final int TOP_BLOCK_ENABLED = 4;
    private static final int SHELF_BOOK_LIST_PROGRESS = 5;
    private static final int VISIBILITY_BUTTON_STATE = 6;
    private static final int LOADING_BOOK_LIST_PROGRESS = 7;
    private static final int SHOW_ADD_FILES_DIALOG = 8;
    private static final int SHOW_SEARCH_BUTTON = 9;
    private static final int SHELF_FLOATING_BUTTON = 10;
    private static final int SHOW_KEYBOARD = 11;
    private static final int NEW_SHELF_INPUT = 12;
    private static final int LAST_READ_BLOCK_ENABLED = 13;
    private static final int MENU_FLOATING_BUTTON = 14;
    private static final int MENU_ICONS_VISIBLE = 15;
    private static final int SEARCH_ICON_VISIBLE = 16;
    private static final int MAIN_READER_SPLASH_VISIBLE = 17;
    private static final int SYNC_CHANGE_PANEL_VISIBILITY = 18;
    private static final int SHOW_PROGRESS_ANIMATION = 19;
    private static final int BOOK_LIST_NOW_IN_INTERNET = 20;
    private static final int BOOK_LIST_FAVORITE_URL = 21;
    private static final int FAVORITE_NOW_IN_INTERNET = 22;
    private static final int FAVORITE_URL_BUTTON = 23;
    private static final int SEARCH_MODE = 24;
    private static final int APPROVE_BUTTON_ENABLED = 25;
    private static final int PROGRESS_VIEW_BOOK_LIST_PROGRESS = 26;
    private static final int URL_VIEW_NOW_IN_INTERNET = 27;

    /**
     * Type code fixed at construction; apply reads it each time it runs, so the same instance
     * always calls the same view method.
     */
    public final int type;

    /**
     * Value passed to the chosen view method; false whenever the one-argument constructor is used.
     */
    public final boolean visible;

    /**
     * Builds a command whose boolean stays false; only codes 20 and 22 get the tag
     * showNowInInternetDialog, and every other code gets showFloatingButton, whatever getTag would
     * return for it.
     */
    public BooleanViewCommand(int type) {
        super(type == BOOK_LIST_NOW_IN_INTERNET || type == FAVORITE_NOW_IN_INTERNET ?
                "showNowInInternetDialog" : "showFloatingButton", AddToEndSingleStrategy.class);
        this.type = type;
        visible = false;
    }

    /**
     * Called by Moxy with the attached view; the cast depends on type, so the view must implement
     * the interface that branch names or a ClassCastException follows.
     */
    @Override
    public final void apply(MvpView mvpView) {
        // Example: new BooleanViewCommand(true, 5) reaches the SHELF_BOOK_LIST_PROGRESS branch and
        // calls showBookListProgressIndicator(true) on a ShelfView2; the same method name is
        // reached through codes 7 and 26 on BookListLoadingView and BookListProgressView.
        switch (type) {
            case READER_SPLASH_VISIBLE: {
                ((ReaderSplashView) mvpView).changeReaderSplashScreenVisibility(visible);
                break;
            }
            case INIT_FULL_SCREEN: {
                ((CheckoutView) mvpView).setButtonEnabled(visible);
                break;
            }
            case OPEN_FULLSCREEN_COVER_BUTTON_VISIBLE: {
                ((CheckoutView) mvpView).setLoading(visible);
                break;
            }
            case NOTHING_FOUND_PANEL_VISIBLE: {
                ((ShelfView2) mvpView).setSelectionMode(visible);
                break;
            }
            case TOP_BLOCK_ENABLED: {
                ((ShelfView2) mvpView).setRefreshing(visible);
                break;
            }
            case SHELF_BOOK_LIST_PROGRESS: {
                ((ShelfView2) mvpView).showBookListProgressIndicator(visible);
                break;
            }
            case VISIBILITY_BUTTON_STATE: {
                ((ShelfView2) mvpView).updateVisibilityButtonState(visible);
                break;
            }
            case LOADING_BOOK_LIST_PROGRESS: {
                ((BookListLoadingView) mvpView).showBookListProgressIndicator(visible);
                break;
            }
            case SHOW_ADD_FILES_DIALOG: {
                ((AddFilesView) mvpView).showAddFilesDialog(visible);
                break;
            }
            case SHOW_SEARCH_BUTTON: {
                ((FileScannerDialogView) mvpView).enableSearchButton(visible);
                break;
            }
            case SHELF_FLOATING_BUTTON: {
                ((ShelfView3) mvpView).showFloatingButton(visible);
                break;
            }
            case SHOW_KEYBOARD: {
                ((ShelfView3) mvpView).showKeyboard(visible);
                break;
            }
            case NEW_SHELF_INPUT: {
                ((ShelfView3) mvpView).showNewShelfInput(visible);
                break;
            }
            case LAST_READ_BLOCK_ENABLED: {
                ((MainMenuView) mvpView).setLastReadBookBlockEnabled(visible);
                break;
            }
            case MENU_FLOATING_BUTTON: {
                ((MainMenuView) mvpView).showFloatingButton(visible);
                break;
            }
            case MENU_ICONS_VISIBLE: {
                ((MainMenuView) mvpView).updateMenuIconsVisibility(visible);
                break;
            }
            case SEARCH_ICON_VISIBLE: {
                ((MainMenuView) mvpView).updateSearchIconVisibility(visible);
                break;
            }
            case MAIN_READER_SPLASH_VISIBLE: {
                ((MainView) mvpView).changeReaderSplashScreenVisibility(visible);
                break;
            }
            case SYNC_CHANGE_PANEL_VISIBILITY: {
                ((MainView) mvpView).changeSyncAdviceVisibility(visible);
                break;
            }
            case SHOW_PROGRESS_ANIMATION: {
                ((OpdsBookListView) mvpView).showListProgressIndicator(visible);
                break;
            }
            // Built with the one-argument constructor, code 20 always sends false here.
            case BOOK_LIST_NOW_IN_INTERNET: {
                ((OpdsBookListView) mvpView).showNowInInternetDialog(visible);
                break;
            }
            case BOOK_LIST_FAVORITE_URL: {
                ((OpdsBookListView) mvpView).updateFavoriteUrlButton(visible);
                break;
            }
            case FAVORITE_NOW_IN_INTERNET: {
                ((FavoriteView) mvpView).showNowInInternetDialog(visible);
                break;
            }
            case FAVORITE_URL_BUTTON: {
                ((FavoriteView) mvpView).updateFavoriteUrlButton(visible);
                break;
            }
            case SEARCH_MODE: {
                ((SearchModeView) mvpView).setIsSearchingViewMode(visible);
                break;
            }
            case APPROVE_BUTTON_ENABLED: {
                ((ApproveActionView) mvpView).updateApproveActionButtonEnabledState(visible);
                break;
            }
            case PROGRESS_VIEW_BOOK_LIST_PROGRESS: {
                ((BookListProgressView) mvpView).showBookListProgressIndicator(visible);
                break;
            }
            case URL_VIEW_NOW_IN_INTERNET: {
                ((FavoriteUrlView) mvpView).showNowInInternetDialog(visible);
                break;
            }
            // Code 28 and every code outside 0 to 27 land here, so a negative or unknown code is
            // sent to FavoriteUrlView.updateFavoriteUrlButton rather than being rejected.
            default: {
                ((FavoriteUrlView) mvpView).updateFavoriteUrlButton(visible);
                break;
            }
        }
    }

    /**
     * Main constructor: the tag and strategy both derive from type, so two commands with equal
     * codes always share both.
     */
    public BooleanViewCommand(boolean visible, int type) {
        // getTag and getStrategy are static because no instance method may run before the super
        // call returns.
        super(getTag(type), getStrategy(type));
        this.type = type;
        this.visible = visible;
    }

    /**
     * Returns AddToEndSingleStrategy for the listed codes and OneExecutionStateStrategy otherwise,
     * which covers codes 0, 1, 8, 10, 17, 20 and 22 plus any value outside 0 to 28; Moxy runs a
     * one-execution command once and does not keep it for replay.
     */
    private static Class<? extends StateStrategy> getStrategy(int type) {

        switch (type) {
            case OPEN_FULLSCREEN_COVER_BUTTON_VISIBLE:
            case NOTHING_FOUND_PANEL_VISIBLE:
            case TOP_BLOCK_ENABLED:
            case SHELF_BOOK_LIST_PROGRESS:
            case VISIBILITY_BUTTON_STATE:
            case LOADING_BOOK_LIST_PROGRESS:
            case SHOW_SEARCH_BUTTON:
            case SHOW_KEYBOARD:
            case NEW_SHELF_INPUT:
            case LAST_READ_BLOCK_ENABLED:
            case MENU_FLOATING_BUTTON:
            case MENU_ICONS_VISIBLE:
            case SEARCH_ICON_VISIBLE:
            case SYNC_CHANGE_PANEL_VISIBILITY:
            case SHOW_PROGRESS_ANIMATION:
            case BOOK_LIST_FAVORITE_URL:
            case FAVORITE_URL_BUTTON:
            case SEARCH_MODE:
            case APPROVE_BUTTON_ENABLED:
            case PROGRESS_VIEW_BOOK_LIST_PROGRESS:
            case URL_VIEW_NOW_IN_INTERNET:
            // Literal 28 has no named constant but gets the same strategy as the named codes
            // above.
            case 28: {
                return AddToEndSingleStrategy.class;
            }
        }

        // Example: getStrategy(8) matches no case and reaches this line, so a
        // SHOW_ADD_FILES_DIALOG command is delivered once.
        return OneExecutionStateStrategy.class;
    }

    /**
     * Maps a type code to the tag passed to ViewCommand; several codes share a tag, such as 5, 7
     * and 26 for showBookListProgressIndicator and 21, 23 and 28 for updateFavoriteUrlButton.
     */
    private static String getTag(int type) {
        switch (type) {
            case INIT_FULL_SCREEN:
                return "initFullScreen";
            case OPEN_FULLSCREEN_COVER_BUTTON_VISIBLE:
                return "setOpenFullscreenCoverButtonVisibility";
            case NOTHING_FOUND_PANEL_VISIBLE:
                return "setNothingFoundPanelVisibility";
            case TOP_BLOCK_ENABLED:
                return "setTopBlockEnabled";
            case SHELF_BOOK_LIST_PROGRESS:
                return "showBookListProgressIndicator";
            case VISIBILITY_BUTTON_STATE:
                return "updateVisibilityButtonState";
            case LOADING_BOOK_LIST_PROGRESS:
                return "showBookListProgressIndicator";
            case SHOW_ADD_FILES_DIALOG:
                return "showAddFilesDialog";
            case SHOW_SEARCH_BUTTON:
                return "enableSearchButton";
            case SHOW_KEYBOARD:
                return "showKeyboard";
            case NEW_SHELF_INPUT:
                return "showNewShelfInput";
            case LAST_READ_BLOCK_ENABLED:
                return "setLastReadBookBlockEnabled";
            case MENU_FLOATING_BUTTON:
                return "showFloatingButton";
            case MENU_ICONS_VISIBLE:
                return "updateMenuIconsVisibility";
            case SEARCH_ICON_VISIBLE:
                return "updateSearchIconVisibility";
            // Code 17 returns the same string as the default, which codes 0, 10, 20 and 22 and all
            // unknown codes also reach.
            case MAIN_READER_SPLASH_VISIBLE:
                return "changeReaderSplashScreenVisibility";
            case SYNC_CHANGE_PANEL_VISIBILITY:
                return "changeSyncAdviceVisibility";
            case SHOW_PROGRESS_ANIMATION:
                return "showListProgressIndicator";
            case BOOK_LIST_FAVORITE_URL:
                return "updateFavoriteUrlButton";
            case FAVORITE_URL_BUTTON:
                return "updateFavoriteUrlButton";
            case SEARCH_MODE:
                return "setIsSearchingViewMode";
            case APPROVE_BUTTON_ENABLED:
                return "updateApproveActionButtonEnabledState";
            case PROGRESS_VIEW_BOOK_LIST_PROGRESS:
                return "showBookListProgressIndicator";
            case URL_VIEW_NOW_IN_INTERNET:
                return "showNowInInternetDialog";
            case 28:
                return "updateFavoriteUrlButton";
            // Example: getTag(20) falls here and yields changeReaderSplashScreenVisibility, while
            // the one-argument constructor gives code 20 the tag showNowInInternetDialog.
            default:
                return "changeReaderSplashScreenVisibility";
        }
    }

}
