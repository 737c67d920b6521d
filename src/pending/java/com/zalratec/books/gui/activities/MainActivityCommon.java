/*
 * Hosts the main screen: a drawer with a sidebar menu, a toolbar wrapped in a custom action bar, a
 * search panel and a full-screen placeholder, all looked up in onCreate. Screen switching is
 * delegated to screenManager and most decisions to the injected MainPresenter. Lifecycle callbacks
 * rebind the shared BookManager, attach and detach the drawer toggle, and save or restore the
 * checked menu id and current screen tag under matching bundle keys. Engine notifications,
 * activity results and permission results reach the presenter first; engine notifications are then
 * forwarded to a fragment listener only between onStart and onStop. Back presses go to the drawer,
 * the search panel, the newest back-press delegate and finally the presenter, in that order.
 */
package com.zalratec.books.gui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.arellomobile.mvp.presenter.PresenterType;
import com.obrovex.engbook.forpublic.EngBookListener;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.gui.activities.base.BookOpenSupportingMvpActivity;
import com.zalratec.books.gui.activities.base.IBookOpenSupportingScreenManager;
import com.zalratec.books.gui.fragments.IItemsDisplayModeChangeable;
import com.zalratec.books.gui.fragments.ISoftKeyboardSupportingFragment;
import com.zalratec.books.gui.misc.BackPressDelegatesStack;
import com.zalratec.books.gui.misc.PdfReaderAppController;
import com.zalratec.books.gui.misc.ReaderBackgroundColorHelper;
import com.zalratec.books.gui.views.CustomViewActionBar;
import com.zalratec.books.gui.views.ICustomActionBar;
import com.zalratec.books.gui.views.ViewLocation;
import com.zalratec.books.gui.views.viewcontroller.SearchPanelController;
import com.zalratec.books.mvp.presenters.IBookOpenSupportingPresenter;
import com.zalratec.books.mvp.presenters.MainPresenter;
import com.zalratec.books.mvp.views.IMainView;
import com.zalratec.books.utils.DynamicPermissionsHelper;
import com.zalratec.books.utils.StatisticsHelper;
import com.zalratec.books.utils.StatisticsHelperCommon;
import com.zalratec.books.utils.ViewUtils;
import com.melnerel.statisticslib.Statistics;

import java.util.List;

public abstract class MainActivityCommon extends BookOpenSupportingMvpActivity implements
        NavigationView.OnNavigationItemSelectedListener, ActivityCompat.OnRequestPermissionsResultCallback,
        EngBookListener, IBackButtonPressDelegatesHolder, ICustomActionBarHolder, IFullScreenSupportingActivity,
        IMainActivity, ISearchTextInputModeSupporting, ISidebarMenuLocker,
        IMainView, DynamicPermissionsHelper.IPermissionHelperActivity, StatisticsHelperCommon.IScreenNameChangeListener {

    /**
     * Accepted by onActivityResult, together with 1017 and 114, as a result that may carry a book
     * URL to process.
     */
    public static final int REQUEST_CODE_OPEN_ABOUT_BOOK_SCREEN = 7;
    public static final int REQUEST_CODE_SCAN_LOCAL_FILES = 1;
    private static final String logTag = "MainActivityCommon";
    /**
     * Set by the MVP library through the binder's bind method; the GLOBAL type and tag here must
     * stay in step with that binder.
     */
    @InjectPresenter(type = PresenterType.GLOBAL, tag = "MainPresenter")
    MainPresenter presenter;
    /**
     * Id of the sidebar item marked checked; 0 means none, which updateSidebarCheckedItem treats
     * as unchecking every item. It is saved and restored across recreation.
     */
    @IdRes
    int checkedMenuItemId;
    /**
     * Kept in a field so onStop can dismiss whichever dialog is showing when the activity stops.
     */
    protected AlertDialog dialog;
    protected DrawerLayout drawer;
    protected View fullscreenPlaceholder;
    protected ImageView imgBackGradientEnd;
    protected ImageView imgSplashMountains;
    protected Toolbar actionBar;
    protected NavigationView navigationView;
    protected ConstraintLayout rootConstraint;
    protected CustomViewActionBar customActionBar;
    protected View shapeBackgroundActionBar;
    @Nullable
    protected SearchPanelController searchPanelController;
    /**
     * Only the most recently added delegate is consulted by onBackPressed.
     */
    @NonNull
    final BackPressDelegatesStack backPressDelegates = new BackPressDelegatesStack();
    /**
     * Created in initSidebarMenu; it also holds the current screen tag that is saved in
     * onSaveInstanceState and logged when the drawer closes.
     */
    SidebarDrawerToggle sidebarToggle;
    /**
     * Cleared in onStop, so a fragment must register again through setEngineEventListener after
     * the activity restarts.
     */
    private EngBookListener engBookListener = null;
    private BookManager bookManager;
    private UserSettings userSettings;
    /**
     * True between onStart and onStop; gates engine-event forwarding and loading-progress updates.
     */
    private boolean started = false;

    @NonNull
    protected final ScreenManager screenManager = new ScreenManager(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The views must be found before initSidebarMenu and the presenter calls below, which use
        // drawer, navigationView, actionBar and customActionBar.
        this.drawer = findViewById(R.id.drawer);
        this.navigationView = findViewById(R.id.navigationView);
        this.actionBar = findViewById(R.id.actionBar);
        this.fullscreenPlaceholder = findViewById(R.id.fullscreenPlaceholder);
        this.shapeBackgroundActionBar = findViewById(R.id.shape_background_action_bar);
        this.imgSplashMountains = findViewById(R.id.imgSplashMountains);
        this.imgBackGradientEnd = findViewById(R.id.imgBackGradientEnd);
        this.rootConstraint = findViewById(R.id.rootConstraint);

        // The book manager and settings come from the App instance, so this cast needs the
        // application object to be App.
        bookManager = ((App) getApplication()).getBookManager();
        userSettings = ((App) getApplication()).getUserSettings();
        bookManager.bindActivity(this);

        // Applies the saved brightness to this window; it is applied again when a request 114
        // result comes back.
        ViewUtils.setCustomBrightness(getWindow(), ((App) getApplication())
                .getUserSettings().loadBrightnessValue());

        this.setSupportActionBar(actionBar);
        this.customActionBar = new CustomViewActionBar(actionBar);
        // This call needs presenter to be non-null already, ahead of the onAttach call below.
        presenter.onActionBarCreated(customActionBar);

        initSidebarMenu(actionBar);
        getMvpDelegate().onAttach();
        updatePresenterOnActivityCreated(savedInstanceState);

        // A non-null bundle means the activity is being recreated from saved state rather than
        // started fresh.
        boolean activityAlreadyExisted = savedInstanceState != null;
        presenter.onActivityCreate(this, activityAlreadyExisted);

        searchPanelController = new SearchPanelController(this, findViewById(R.id.layoutSearch));
        // Search panel events go to the presenter as its delegate.
        searchPanelController.setDelegate(presenter);

        // Might open book immediately if it is opened from other app
        presenter.processIntentIfHasFile(this, getIntent());
    }

    @Override
    public void onDestroy() {
        // The instanceof check lets destruction proceed without the App type; only when it holds
        // is this activity released from the book manager.
        if (getApplicationContext() instanceof App) {
            ((App) getApplicationContext()).getBookManager().free(this);
        }
        if (searchPanelController != null) {
            searchPanelController.onDestroy();
        }
        presenter.onActivityDestroy();

        super.onDestroy();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // The current screen is resumed in onPostResume, after the activity and its fragments have
        // resumed.
        screenManager.resumeCurrentScreen();
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        // syncState sets the toggle icon to the drawer's restored open or closed state.
        if (sidebarToggle != null) {
            sidebarToggle.syncState();
        }
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        if (sidebarToggle != null) {
            sidebarToggle.onConfigurationChanged(newConfiguration);
        }
        super.onConfigurationChanged(newConfiguration);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These bundle keys must match the ones read in onRestoreInstanceState.
        outState.putInt("sidebar_checked_menu_item_id", this.checkedMenuItemId);
        if (sidebarToggle != null) {
            outState.putString("current_screen_tag", sidebarToggle.currentScreenTag);
        }
        if (searchPanelController != null) {
            searchPanelController.saveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing bundle resets the id to 0, so every sidebar item ends up unchecked.
        checkedMenuItemId = savedInstanceState != null
                ? savedInstanceState.getInt("sidebar_checked_menu_item_id")
                : 0;
        updateSidebarCheckedItem(checkedMenuItemId);
        if (sidebarToggle != null) {
            String restoredTag = savedInstanceState != null
                    ? savedInstanceState.getString("current_screen_tag")
                    : null;
            // A null tag means the next drawer close logs no screen.
            sidebarToggle.currentScreenTag = restoredTag;
        }
        if (searchPanelController != null) {
            searchPanelController.restoreInstanceState(this, savedInstanceState);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (bookManager != null) {
            bookManager.bindActivity(this);
        }

        presenter.onNewIntent(this, intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity is bound to the book manager again in onStart, onResume and onNewIntent, so
        // the binding is refreshed each time it returns to the foreground.
        bookManager.bindActivity(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        bookManager.bindActivity(this);
        started = true;

        Statistics.getInstance().open(this);

        // Refreshes the current screen's colors on every start; skipped when no screen is shown
        // yet.
        if (screenManager.currentScreen != null) {
            screenManager.currentScreen.updateColorTheme();
        }

        // The toggle listens to the drawer only while started; onStop removes it again.
        if ((drawer != null) && (sidebarToggle != null)) {
            drawer.addDrawerListener(sidebarToggle);
            sidebarToggle.syncState();

            // Drawer events are not delivered while stopped, so an already open drawer has
            // onDrawerOpened replayed, which hides the keyboard and logs the menu screen.
            if ((navigationView != null) && drawer.isDrawerOpen(navigationView)) {
                sidebarToggle.onDrawerOpened(navigationView);
            }
        }
    }

    @Override
    public void onStop() {
        started = false;

        // Dropping the listener stops engine events from reaching a fragment while stopped.
        engBookListener = null;

        if ((drawer != null) && (sidebarToggle != null)) {
            drawer.removeDrawerListener(sidebarToggle);
        }

        if (getWindow() != null) {
            // Keeps the soft keyboard hidden when the window is shown again.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        if (dialog != null) {
            dialog.dismiss();
        }

        Statistics.getInstance().close(this);

        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With a toggle present, its result is returned as is and the superclass does not see the
        // item.
        if (sidebarToggle != null) {
            return sidebarToggle.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Only unchecked items are handled; choosing the item that is already checked goes
        // straight to the super call at the end.
        if (!menuItem.isChecked()) {
            switch (menuItem.getItemId()) {
                case R.id.menu_item_restore_preloaded_books:
                    // Restores preloaded books in the background; onBooksRestored then clears the
                    // cached list and shows the library.
                    bookManager.deployPreloadedBooksAsync(getApplicationContext(), this::onBooksRestored, true);
                    drawer.closeDrawers();
                    return true;
                case R.id.menu_item_library:
                    // The screen name literal is the same one used by openLibraryScreen and by the
                    // production-mode case.
                    onScreenSwitchedAfterNavigationItemSelected(menuItem, "\u041a\u043d\u0438\u0433\u0438");
                    screenManager.showLibraryScreen();
                    // Unlike the other cases, break here falls through to the super call at the
                    // end.
                    break;
                case R.id.menu_item_toggle_books_display_mode:
                    // Each top-level fragment that supports display-mode changes is switched; any
                    // other fragment has its direct children checked, one level deep only.
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    if (fragments != null) {
                        for (Fragment fragment : fragments) {
                            if (fragment != null) {
                                if (fragment instanceof IItemsDisplayModeChangeable) {
                                    ((IItemsDisplayModeChangeable) fragment).changeLibraryDisplayMode();
                                } else {
                                    List<Fragment> childFragments = fragment.getChildFragmentManager().getFragments();
                                    for (Fragment childFragment : childFragments) {
                                        if (childFragment instanceof IItemsDisplayModeChangeable) {
                                            ((IItemsDisplayModeChangeable) childFragment).changeLibraryDisplayMode();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    drawer.closeDrawers();
                    return true;
                case R.id.menu_item_export_db:
                    String exportPath = bookManager.getLocalStorage().copyDBToExternalStorage(getApplicationContext());
                    // Worked cases: a non-null path gives "Exported to: " plus the path; a null
                    // path with write permission denied gives the missing-permission message; a
                    // null path with permission granted gives plain FAILED.
                    String message = exportPath != null ? "Exported to: " + exportPath
                            : ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            ? "FAILED: Missing WRITE_EXTERNAL_STORAGE permission"
                            : "FAILED";
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                    return true;
                case R.id.menu_item_prod_mode:
                    // Leaves debug mode: the open book is closed, action bar items are cleared,
                    // the library is shown with its menu item checked, and the debug group is
                    // hidden.
                    App.cancelDebugMode();
                    bookManager.closeBook(this);
                    if (customActionBar != null) {
                        if (customActionBar.getMenuView().getMenu() != null) {
                            customActionBar.getMenuView().getMenu().clear();
                        }
                    }
                    onScreenSwitchedAfterNavigationItemSelected(navigationView.getMenu().findItem(R.id.menu_item_library),
                            "\u041a\u043d\u0438\u0433\u0438");

                    screenManager.showLibraryScreen();
                    navigationView.getMenu().findItem(R.id.menu_item_debug_group).setVisible(false);

                    return false;
                default:
                    break;
            }
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Callback of deployPreloadedBooksAsync; the book list cache is cleared before the library is
     * shown again.
     */
    private void onBooksRestored() {
        Toast.makeText(getApplicationContext(), "Books restored",
                Toast.LENGTH_SHORT).show();
        bookManager.clearBookListCache();
        screenManager.showLibraryScreen();
    }

    /**
     * Needs sidebarToggle, drawer, navigationView and customActionBar to exist, so it may only run
     * after onCreate. A null item records id 0 and unchecks every item; otherwise that item is
     * marked checked.
     */
    protected void onScreenSwitchedAfterNavigationItemSelected(@Nullable MenuItem item, @NonNull String screenName) {
        sidebarToggle.currentScreenTag = screenName;

        drawer.closeDrawers();
        checkedMenuItemId = item == null ? 0 : item.getItemId();
        if (item != null) {
            item.setChecked(true);
        } else if ((navigationView.getMenu() != null)) {
            updateSidebarCheckedItem(0);
        }

        // Resets the action bar buttons for the newly chosen screen.
        customActionBar.resetActionButtons();
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open drawer closes first, then search text input is cancelled, then
        // the newest delegate may consume the press; only if none applies does the presenter see
        // it and the default back behavior run.
        if ((drawer != null) && (navigationView != null) && drawer.isDrawerOpen(navigationView)) {
            drawer.closeDrawer(navigationView);
        } else if ((searchPanelController != null) && searchPanelController.isInSearchMode()) {
            // Close Text input for search keyboard if opened
            presenter.onCancelSearchTextInputModeClicked();
        } else {
            // Older delegates are not asked for this press, even if the newest one declines it.
            final IBackButtonPressDelegatesHolder.IBackButtonPressDelegate delegate = backPressDelegates.getLastAddedDelegate();
            if ((delegate != null) && delegate.onBackPressed()) {
                // Do nothing, since delegate has handled the back press itself
            } else {
                presenter.onBackPressed();
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean shouldShowPermissionRequestRationale = false;
        // The rationale check exists only from API 23; below that the flag stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The flag becomes true as soon as one permission makes
            // shouldShowRequestPermissionRationale return false, and the loop stops there.
            // Example: if that call returns false for READ_EXTERNAL_STORAGE, the presenter
            // receives true.
            for (String permission : permissions) {
                if (!shouldShowRequestPermissionRationale(permission)) {
                    shouldShowPermissionRequestRationale = true;
                    break;
                }
            }
        }
        presenter.onRequestPermissionsResult(requestCode,
                permissions, grantResults, shouldShowPermissionRequestRationale);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Set when one of the three accepted request codes returns RESULT_OK with an Intent
        // holding download_book_url. Example: request 114 with such an extra processes the URL,
        // sets this flag, and later passes true to onReturnFromReader.
        boolean hasOpenedFileFromWebBrowser = false;

        // in case onActivityResult called from web browser and it has sent webBrowserUrl to be loaded
        if (((requestCode == 1017)
                || (requestCode == 114)
                || (requestCode == REQUEST_CODE_OPEN_ABOUT_BOOK_SCREEN))
                && (resultCode == RESULT_OK) && (data != null)) {

            final String bookUrl = data.getStringExtra("download_book_url");
            final String fileName = data.getStringExtra("downloaded_file_name");
            // The file name may be null; only the URL decides whether it is processed.
            if (bookUrl != null) {
                hasOpenedFileFromWebBrowser = true;

                presenter.processBookUrlWithPermissionCheck(this, bookUrl, fileName);

                if (drawer != null) {
                    drawer.closeDrawers();
                }
            }
        }

        // Request 114 is handled as a return from the reader: brightness is reapplied, the
        // opening-book fragment is closed and the full-screen placeholder is hidden.
        if (requestCode == 114) {
            ViewUtils.setCustomBrightness(getWindow(), ((App) getApplication()).getUserSettings().loadBrightnessValue());

            // Without RESULT_OK and data the flag cannot have been set, so false is passed
            // directly.
            if ((resultCode == RESULT_OK) && (data != null)) {
                presenter.onReturnFromReader(hasOpenedFileFromWebBrowser);
            } else {
                presenter.onReturnFromReader(false);
            }

            // A missing extra defaults to false, so no engine error dialog is shown.
            if ((data != null) && (data.getBooleanExtra("should_show_engine_dialog", false))) {
                presenter.onShouldShowDialogBookEngineError(data);
            }

            getScreenManager().closeOpeningBookFragment(false);
            // Hides the placeholder made visible by onLastReadBookOpenStarted.
            fullscreenPlaceholder.setVisibility(View.GONE);
        } else if (requestCode == 115) {
            // 115 is the code showPromo passes to the PDF reader dialog.
            presenter.onReturnFromPdfReader(getApplicationContext(), resultCode, data);
        } else if (requestCode == 6) {
            // 6 is the code passed to chooseSingleFileFromDownloads in
            // onFileOpenedFromChromeDownloadNotification.
            presenter.onDownloadedFileSelectedManually(this, requestCode, resultCode, data);
        }
    }

    @NonNull
    @Override
    public LoadingScreenAnimationType getLoadingScreenCloseAnimationType() {
        return presenter.getLoadingScreenAnimationType();
    }

    protected void initSidebarMenu(@Nullable Toolbar toolbar) {
        // Must run after drawer and navigationView are found; from onCreate onward, callers that
        // check sidebarToggle for null find it set.
        sidebarToggle = new SidebarDrawerToggle(this, drawer, toolbar);
        sidebarToggle.syncState();

        navigationView.setItemTextAppearance(R.style.SideBarMenuItem);
        navigationView.setItemTextColor(ContextCompat.getColorStateList(this, R.color.text_sidebar_menu_item));
        navigationView.setItemIconTintList(ContextCompat.getColorStateList(this, R.color.selector_checkable_accent));
        navigationView.setItemBackgroundResource(R.drawable.selector_background_sidemenu_item);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.inflateMenu(R.menu.sidebar_menu);

        // The debug group is visible only when App.isDebug() is true, and only then is its submenu
        // filled from debug_menu. An inflation failure leaves the group empty rather than stopping
        // startup.
        MenuItem debugMenuItem = navigationView.getMenu().findItem(R.id.menu_item_debug_group);
        if (debugMenuItem != null) {
            debugMenuItem.setVisible(App.isDebug());
            if (App.isDebug()) {
                try {
                    getMenuInflater().inflate(R.menu.debug_menu, debugMenuItem.getSubMenu());
                } catch (Exception ignored) {

                }
            }
        }

        // The library item starts out checked.
        navigationView.setCheckedItem(R.id.menu_item_library);
    }

    /**
     * Checks only the item whose id equals the given id and unchecks the rest; 0 unchecks all.
     * Example: passing R.id.menu_item_library leaves just that item checked. Only top-level menu
     * items are walked.
     */
    private void updateSidebarCheckedItem(@IdRes int checkedMenuItemId) {
        if ((navigationView != null) && (navigationView.getMenu() != null)) {
            final int menuItemCount = navigationView.getMenu().size();
            for (int i = 0; i < menuItemCount; ++i) {
                final MenuItem menuItem = navigationView.getMenu().getItem(i);
                boolean isChecked = (checkedMenuItemId != 0) && (menuItem.getItemId() == checkedMenuItemId);
                menuItem.setChecked(isChecked);
            }
        }
    }

    /**
     * Shows the navigation bar and the support action bar again.
     */
    public void showStatusBarFixedAboveWindow() {
        navigationBarHelper.showNavigationBar(getWindow(), true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    @Nullable
    protected String getCurrentScreenTag() {
        if (sidebarToggle == null) {
            return null;
        } else {
            return sidebarToggle.currentScreenTag;
        }
    }

    @Override
    public void onShowSearchPanelClicked() {
        presenter.onShowSearchPanelClicked();
    }

    @Override
    public void closeKeyboardOpenedForSearchTextInput() {
        // Closes the keyboard only while the panel is in search mode.
        if ((this.searchPanelController != null) && this.searchPanelController.isInSearchMode()) {
            this.searchPanelController.closeKeyboard(this);
        }
    }

    @Override
    public void openBrowser(@NonNull String url) {
        WebBrowserActivity.openWebBrowserForResult(this, url, false);
    }

    @Override
    public void cacheClickedCoverImageLocation(@Nullable ImageView view) {
        if (view != null) {
            // ViewUtils fills loc with the view's x and y on screen. Example: a 120x180 cover at
            // (40, 300) is cached as ViewLocation(120, 180, 40, 300), together with its drawable.
            int[] loc = new int[]{0, 0};
            ViewUtils.getAbsoluteLocationOnScreen(this, view, loc);
            ViewLocation viewLocation = new ViewLocation(view.getWidth(), view.getHeight(), loc[0], loc[1]);
            presenter.cacheClickedCoverImageParameters(view.getDrawable(), viewLocation);
        }
    }

    @Override
    public void openReader(@NonNull BookInfo bookInfo, @NonNull String statsTag) {
        // The stats tag is set before openBook so it applies to this open.
        presenter.setOpenBookFromStatsTag(statsTag);
        presenter.openBook(bookInfo);
    }

    @Override
    public void setEngineEventListener(@Nullable EngBookListener listener) {
        this.engBookListener = listener;

        // A listener that also handles the soft keyboard is handed to the toggle, which hides the
        // keyboard whenever the drawer opens.
        if ((sidebarToggle != null) && (this.engBookListener instanceof ISoftKeyboardSupportingFragment)) {
            sidebarToggle.softKeyboardFragment = (ISoftKeyboardSupportingFragment) this.engBookListener;
        }
    }

    @Override
    public void reloadLibrary() {
        presenter.reloadLibrary();
    }

    @Override
    public void engBookGetMessage(EngBookMyType.TAL_NOTIFY_ID notifyID, EngBookMyType.TAL_NOTIFY_RESULT notifyResult) {
        // The superclass sees the event first, then the presenter, then the fragment listener, and
        // the listener only while the activity is started.
        super.engBookGetMessage(notifyID, notifyResult);

        presenter.processBookEngineEvent(this, notifyID, notifyResult);

        if (started && (engBookListener != null)) {
            engBookListener.engBookGetMessage(notifyID, notifyResult);
        }
    }

    @NonNull
    @Override
    public ICustomActionBar getCustomActionBar() {
        return this.customActionBar;
    }

    @Override
    public void setPendingPermissionHelper(@Nullable DynamicPermissionsHelper helper) {
        presenter.setPendingPermissionHelper(helper);
    }

    @Override
    public void openLibraryScreen() {
        // Needs sidebarToggle to exist. Uses the same screen name literal as the library menu
        // case, so a later drawer close logs the library screen.
        sidebarToggle.currentScreenTag = "\u041a\u043d\u0438\u0433\u0438";
        screenManager.showLibraryScreen();
    }

    @Override
    public void onShowOpenAlreadyImportedBookDialog(@NonNull BookInfo bookInfo) {
        // Stored in dialog so onStop dismisses it; Cancel only closes it, and confirming opens the
        // existing book.
        dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.msg_book_already_added_from_other_location, bookInfo.getDescription()))
                .setPositiveButton(R.string.btnYes, (dialogInterface, ii) -> onOpenBookDialogConfirmed(bookInfo, dialogInterface, ii))
                .setNegativeButton(R.string.btnCancel, null)
                .setCancelable(true)
                .show();
    }

    private void onOpenBookDialogConfirmed(BookInfo bookInfo, DialogInterface dialogInterface, int i) {
        presenter.openBook(bookInfo);
    }

    @Override
    public void onFileOpenedFromChromeDownloadNotification() {
        // 6 must match the branch in onActivityResult that forwards the chosen file to the
        // presenter.
        presenter.chooseSingleFileFromDownloads(this, 6);
    }

    @Deprecated
    @Override
    public void onBookOpened() {
        // Replays an OPENBOOK OK notification through engBookGetMessage, so it takes the same path
        // as a real engine event.
        engBookGetMessage(EngBookMyType.TAL_NOTIFY_ID.OPENBOOK, EngBookMyType.TAL_NOTIFY_RESULT.OK);
    }

    @Override
    public void showLoadingProgress(int percentLoaded) {
        // Progress is dropped while stopped or when no screen is shown.
        if (started && (screenManager.currentScreen != null)) {
            screenManager.currentScreen.setLoadingProgress(percentLoaded);
        }
    }

    @Override
    public void showPromo(Intent pendingIntent) {
        PdfReaderAppController pdfReaderAppController = new PdfReaderAppController(this);
        // 115 must match the branch in onActivityResult that hands the result to
        // onReturnFromPdfReader.
        pdfReaderAppController.showPdfReaderDialog(this, pendingIntent, 115);
    }

    @Override
    public void setCurrentScreenName(@NonNull String screenName) {
        if (sidebarToggle != null) {
            sidebarToggle.currentScreenTag = screenName;
        }
    }

    @NonNull
    @Override
    public IBookOpenSupportingScreenManager getScreenManager() {
        return this.screenManager;
    }

    @NonNull
    @Override
    public IBookOpenSupportingPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void showSearchTextInputView() {
        if (searchPanelController != null) {
            searchPanelController.startSearchMode(this);
        }
    }

    @Override
    public void hideSearchTextInputView() {
        if (searchPanelController != null) {
            searchPanelController.cancelSearchMode(this);
        }
    }

    @Override
    public void requestReadExternalStoragePermissions(int requestCode, @NonNull String reasonMessage) {
        String permissionToHelp = Manifest.permission.READ_EXTERNAL_STORAGE;
        // Only READ_EXTERNAL_STORAGE is given to the helper, under the caller's request code.
        DynamicPermissionsHelper permissionsHelper = new DynamicPermissionsHelper(
                this, permissionToHelp, reasonMessage);
        permissionsHelper.requestMissingPermissions(this, requestCode);
    }

    @Override
    public void showSplashScreen() {
        screenManager.showSplashScreen();
    }

    @Override
    public void addBackPressDelegate(@Nullable IBackButtonPressDelegatesHolder.IBackButtonPressDelegate delegate) {
        // The newest delegate is the one onBackPressed asks.
        backPressDelegates.addBackPressDelegate(delegate);
    }

    @Override
    public void removeBackPressDelegate(@Nullable IBackButtonPressDelegatesHolder.IBackButtonPressDelegate delegate) {
        backPressDelegates.removeBackPressDelegate(delegate);
    }

    @Override
    public void setSidebarMenuEnabled(boolean enabled) {
        if (drawer != null) {
            // Example: false gives LOCK_MODE_LOCKED_CLOSED, so the drawer cannot be swiped open,
            // and the toggle's drawer indicator is turned off as well.
            int lockMode = enabled
                    ? DrawerLayout.LOCK_MODE_UNLOCKED
                    : DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
            drawer.setDrawerLockMode(lockMode);
        }
        if (sidebarToggle != null) {
            sidebarToggle.setDrawerIndicatorEnabled(enabled);
        }
    }

    @Override
    public void onLastReadBookOpenStarted() {
        // The placeholder takes the reader's background color and covers the screen until the
        // request 114 result hides it again.
        int color = ReaderBackgroundColorHelper.getCurrentBackgroundColor(userSettings, getResources());
        fullscreenPlaceholder.setBackgroundColor(color);
        fullscreenPlaceholder.setVisibility(View.VISIBLE);
    }

    /**
     * Hook called from onCreate after the MVP delegate attaches; subclasses may override it.
     */
    protected void updatePresenterOnActivityCreated(@Nullable Bundle savedInstanceState) {
        // Do nothing for now
    }

    /**
     * Drawer toggle that hides the soft keyboard and logs screen names: opening the drawer logs a
     * fixed menu screen name, and closing it logs currentScreenTag.
     */
    static final class SidebarDrawerToggle extends ActionBarDrawerToggle {
        private final Activity activity;
        String currentScreenTag;
        @Nullable
        ISoftKeyboardSupportingFragment softKeyboardFragment;
        private final StatisticsHelper statisticsHelper = new StatisticsHelper();

        SidebarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
            super(activity, drawerLayout, toolbar, R.string.nav_bar_open, R.string.nav_bar_close);
            this.activity = activity;
        }

        @Override
        public final void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);

            if (softKeyboardFragment != null) {
                softKeyboardFragment.hideSoftKeyboard(activity);
            }

            statisticsHelper.logCurrentScreen("\u041c\u0435\u043d\u044e");
        }

        @Override
        public final void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);

            // Nothing is logged while no screen tag has been set.
            if (this.currentScreenTag != null) {
                StatisticsHelper currentScreenStatsLogger = new StatisticsHelper();
                currentScreenStatsLogger.logCurrentScreen(this.currentScreenTag);
            }
        }
    }
}
