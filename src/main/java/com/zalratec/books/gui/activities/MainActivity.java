/*
 * Hosts the app's main screen: the sidebar drawer, the toolbar, the search panel, the file-import
 * overlay and the sync advice overlay. Most logic sits in the injected MainPresenter and
 * AppInitializerPresenter, and they drive this view back through their view state. onCreate wires
 * the views, then uses the launch intent and the user settings to pick the start path: the library
 * at once, or the reader splash first. The current screen tag, held in drawerToggle.pendingTitle,
 * decides which sidebar item is checked, what goes into saved state and whether the rate-us popup
 * may show. Results from other activities are routed by request code in onActivityResult, and
 * engine notifications reach the current fragment only while the activity is started.
 */
package com.zalratec.books.gui.activities;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.gui.misc.UiThemeType;
import com.zalratec.books.gui.fragments.BookShopFragment;
import com.zalratec.books.gui.fragments.DialogMissingBooksFragment;
import com.zalratec.books.gui.fragments.IMissingBooksDialogClickListener;
import com.zalratec.books.gui.fragments.DonateFragment;
import com.zalratec.books.gui.fragments.PromoDialogFragment;
import com.zalratec.books.gui.fragments.RateUsPopupDialogFragment;
import com.zalratec.books.gui.fragments.ReaderSplashFragment;
import com.zalratec.books.gui.fragments.SynchronizationFragment;
import com.zalratec.books.gui.views.snowflake.SnowfallView;
import com.zalratec.books.gui.views.viewcontroller.FileImportOverlay;
import com.zalratec.books.mvp.presenters.AppInitializerPresenter;
import com.zalratec.books.mvp.presenters.BookOpenPresenter;
import com.zalratec.books.mvp.presenters.LibraryPresenterController;
import com.zalratec.books.mvp.presenters.MainPresenter;
import com.zalratec.books.services.MissingBookFilesResolverService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import moxy.presenter.InjectPresenter;

import ru.solrira.reader.gui.activities.DataImportActivity;

import com.zalratec.books.common.rxpermissions.ApplicationPermissions;
import com.zalratec.books.common.rxpermissions.PermissionsRequestResult;
import com.zalratec.books.common.rxpermissions.RxPermissionHelper;
import androidx.appcompat.content.res.AppCompatResources;
import com.zalratec.books.data.UserSettings;
import dev.chrisbanes.insetter.Insetter;
import com.zalratec.books.utils.Prefs;
import com.zalratec.books.utils.SystemUtils;
import com.zalratec.books.utils.StatisticsHelper;
import androidx.core.view.WindowInsetsCompat;
import com.zalratec.books.utils.ViewUtils;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.gui.misc.BackPressDelegatesStack;
import com.zalratec.books.gui.misc.OpenWebBookHelper;
import com.zalratec.books.gui.misc.PdfReaderAppController;
import com.zalratec.books.gui.views.viewcontroller.SearchPanelController;
import com.zalratec.books.incomingfiles.IncomingFileIntentHandler;
import unnamed.AppInitializerView;
import unnamed.FileManagerFragmentType;
import unnamed.ToolbarController;
import com.zalratec.books.common.events.missingbooks.MissingBooksExistenceCheckEvent;
import com.zalratec.books.common.events.missingbooks.MissingBooksSearchFinishedEvent;
import com.zalratec.books.common.events.missingbooks.MissingFilesSearchEvent;
import com.zalratec.books.interactors.missingfiles.MissingBookFilesResolverInteractor;
import io.reactivex.Completable;
import unnamed.ReaderAnalytics;
import unnamed.RateUsPopupConditions;
import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.cloud.GoogleDriveStatusHelper;
import com.google.android.gms.common.api.CommonStatusCodes;
import unnamed.ToolbarHost;
import unnamed.SessionPopupConfig;
import com.obrovex.engbook.forpublic.EngBookListener;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.gui.activities.base.BookOpenSupportingMvpActivity;
import com.zalratec.books.gui.misc.InterfaceLanguage;
import com.zalratec.books.gui.views.CommonSnackBarManager;
import com.zalratec.books.gui.views.viewcontroller.FileImportLayoutState;
import com.zalratec.books.mvp.presenters.IBookOpenSupportingPresenter;
import com.zalratec.books.mvp.views.IMainView;
import com.zalratec.books.utils.HolidayFeaturesManager;
import com.zalratec.books.widget.WidgetIntentHelper;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Serves as the view for the main and initializer presenters, the sidebar item listener, the
 * back-press delegate holder, the toolbar host, the screen-name listener and the missing-books
 * dialog listener. The presenters call into it through their view state, and the fragments reach
 * it through these interfaces.
 */
public class MainActivity extends BookOpenSupportingMvpActivity implements IMainView,
        AppInitializerView,
        NavigationView.OnNavigationItemSelectedListener,
        IBackButtonPressDelegatesHolder,
        ToolbarHost,
        StatisticsHelper.IScreenNameChangeListener,
        IMissingBooksDialogClickListener {
    /**
     * Set to this activity's task id at the end of onCreate. Because the field is static, it holds
     * the id from the instance created most recently.
     */
    public static int taskId;
    /**
     * Holds the back-press delegates that screens register. onBackPressed asks only the most
     * recently added delegate, and only after the splash, the sync advice, the drawer and the
     * search mode have declined.
     */
    public final BackPressDelegatesStack backStack = new BackPressDelegatesStack();
    /**
     * Receives engine notifications from engBookGetMessage, but only while started is true.
     * setCurrentFragment sets it and onStop clears it.
     */
    public EngBookListener currentFragment = null;
    public final ReaderAnalytics logger = new ReaderAnalytics();
    public final CommonSnackBarManager snackbarHelper = new CommonSnackBarManager();
    /**
     * Switches screens for this activity. Its fragmentManager is also used directly for the sync
     * and donate screens and for the rate-us dialog.
     */
    public final ScreenManager navigator = new ScreenManager(this);
    /**
     * Injected by the Moxy delegate under a fixed tag. This activity writes several of its fields
     * during onCreate: toolbarController, coversContainer, pendingIntent and the last-book flags.
     */
    @InjectPresenter(tag = "MainPresenter")
    MainPresenter presenter;
    @InjectPresenter
    AppInitializerPresenter appInitializerPresenter;
    /**
     * True from the end of onStart until onStop begins.
     */
    public boolean started = false;

    public ToolbarController toolbarController;
    public FileImportOverlay fileImportOverlay;
    public ImageView splashMountainsImage;
    public SnowfallView snowfallView;
    public Guideline bottomEdgeGuideline;
    public ConstraintLayout rootConstraint;
    public FrameLayout rootMainLayout;

    public View statusBarBackground;
    public View syncAdviceView;
    public View syncShadeView;
    public Spinner spinner;
    public SearchPanelController searchController;
    public NavigationDrawerToggle drawerToggle;
    /**
     * Id of the sidebar item shown as checked; 0 means no item. It is saved under
     * "sidebar_checked_menu_item_id" and applied again in onRestoreInstanceState and onStart.
     */
    public int checkedMenuItemId;
    public Toolbar toolbar;
    /**
     * Added as a drawer listener in onStart and removed in onStop, in step with the drawer toggle.
     */
    public DrawerLayout.DrawerListener sidebarTutorialListener;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    /**
     * The already-imported-book dialog. onStop dismisses it and sets the field to null.
     */
    public AlertDialog dialog;
    public Animation revealAnimation;
    /**
     * The application's controller. This activity binds itself to it in onCreate, onResume,
     * onStart and onNewIntent, and again before opening a book from a reader result. onDestroy
     * frees it.
     */
    public BookManager lifecycleDelegate;

    public View rateUsMenuItem;

    @Override
    public final IBookOpenSupportingPresenter getPresenter() {
        return presenter;
    }

    @Override
    public final ScreenManager getScreenManager() {
        return navigator;
    }

    /**
     * The main screen vetoes no fullscreen request.
     */
    @Override
    public final boolean isAllowToEnableFullscreen() {
        return true;
    }

    @Override
    public final void startDataImport() {
        // Used directly and through startAppMigration. The initializer's migration task in
        // onResume also reaches it, through the initializer's view state.
        Intent importIntent = new Intent(getApplicationContext(), DataImportActivity.class);
        // Request code 172 is matched in onActivityResult, which marks the initializer as
        // initialized and reloads the library's book list with the imported books.
        startActivityForResult(importIntent, 172);
    }

    @Override
    public final void refreshSelectedLanguage(Integer languagePosition) {
        // The update is posted to the navigation view, so it runs on the UI thread after
        // pending layout.
        navigationView.post(() -> {
            // Each view is updated only when it is present; a null view is skipped without error.
            if (gradientEndImage != null) {
                gradientEndImage.setImageResource(InterfaceLanguage.values()[languagePosition].getIconRes());
            }
            if (spinner != null) {
                spinner.setSelection(languagePosition);
                // A new LanguageSelectedListener replaces the previous one on every refresh.
                spinner.setOnItemSelectedListener(new LanguageSelectedListener(this));
            }
        });
    }

    @Override
    public final void onFileImportStateChanged(FileImportLayoutState state) {
        // The toolbar is shown once the import is complete and removed while it runs, and the
        // overlay receives the same state.
        toolbar.setVisibility(state.isComplete() ? View.VISIBLE : View.GONE);
        fileImportOverlay.updateState(state);
    }

    @Override
    public final void openImportUserDataScreenForFile(String filePath) {
        Intent importIntent = new Intent(getApplicationContext(), DataImportActivity.class);
        // The file path travels under "input_file_path". Unlike startDataImport, no result is
        // requested, so the request-code 172 handling in onActivityResult does not run for this
        // import.
        importIntent.putExtra("input_file_path", filePath);
        startActivity(importIntent);
    }

    /**
     * Also hands a shop fragment to the drawer toggle, which keeps it in bookShopFragment. Any
     * other fragment type leaves the toggle's reference as it was. If the toggle does not exist
     * yet, only currentFragment changes.
     */
    public final void setCurrentFragment(EngBookListener fragment) {
        this.currentFragment = fragment;
        if (this.drawerToggle != null && (fragment instanceof BookShopFragment)) {
            this.drawerToggle.bookShopFragment = (BookShopFragment) fragment;
        }
    }

    public final void onPageSelected(int page) {
    }

    /**
     * The screen name is the drawer toggle's current screen tag (restored in analytics when the
     * drawer closes).
     */
    @Override
    public final void setCurrentScreenName(String screenName) {
        drawerToggle.pendingTitle = screenName;
    }

    /**
     * Records the library search as the remembered analytics screen, then asks the presenter's
     * view state to show the search input, which leads to showSearchTextInputView.
     */
    public final void trackLibrarySearch() {
        MainPresenter presenter = this.presenter;
        ReaderAnalytics.rememberScreen("Поиск по библиотеке");
        presenter.getViewState().showSearchTextInputView();
    }

    public final void openWebBrowser(String url) {
        WebBrowserActivity.Companion.start(this, url);
    }

    @Override
    public final void showSnackBarQuantityMessage(int messageResId, int quantity, boolean isShortDuration,
                                                  CommonSnackBarManager.SnackBarType type, Object... formatArgs) {
        // The quantity picks the plural form and formatArgs fill its placeholders. For example,
        // quantities 1 and 5 can select different forms of the same resource.
        showSnackBarMessage(getResources().getQuantityString(messageResId, quantity, formatArgs), isShortDuration, type);
    }

    @Override
    public final void showSyncResultMessage(int addedBooks, int removedBooks, int addedFolders, int removedFolders) {
        String result = "";
        // When sync is enabled and automatic book download is on, added books are reported as
        // downloads that have started, not as books added.
        result = appendQuantityMessage(result, presenter.syncManager.enabled && presenter.userSettings.loadIsBookAutoDownloadEnabled() ?
                R.plurals.msg_download_of_some_books_have_been_started : R.plurals.msg_some_books_have_been_added, addedBooks, "");
        result = appendQuantityMessage(result, R.plurals.msg_some_books_have_been_removed, removedBooks, "");
        result = appendQuantityMessage(result, R.plurals.msg_some_folders_have_been_added, addedFolders, getResources().getString(R.string.msg_created) + " ");
        result = appendQuantityMessage(result, R.plurals.msg_some_folders_have_been_removed, removedFolders, "");

        if (!result.isEmpty()) {
            showSnackBarMessage(result, false, CommonSnackBarManager.SnackBarType.SUCCESS);
        }
    }

    @Override
    public final void onBookOpened() {
        // Reports a successful open through the same path the engine uses. The download receiver
        // is therefore released and a started activity's current fragment is notified.
        engBookGetMessage(EngBookMyType.TAL_NOTIFY_ID.OPENBOOK, EngBookMyType.TAL_NOTIFY_RESULT.OK);
    }

    /**
     * Back is handled in this order: the splash fragment, the sync advice overlay, an open drawer,
     * search mode, then the most recently added back-press delegate. The first one that handles it stops
     * the chain.
     */
    @Override
    public final void onBackPressed() {
        // When the reader splash is showing, back removes it and does nothing else.
        // commitAllowingStateLoss lets the removal go through even after the state has been saved.
        ReaderSplashFragment splash = (ReaderSplashFragment) getSupportFragmentManager().findFragmentByTag("ReaderSplashFragment");

        if (splash != null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.remove(splash);
            transaction.commitAllowingStateLoss();
            return;
        }

        if (syncAdviceView.getVisibility() == View.VISIBLE) {
            MainPresenter presenter = this.presenter;
            // Hiding goes through the presenter's view state to changeSyncAdviceVisibility(false),
            // which also re-applies the sidebar selection from the current screen tag.
            presenter.runOnUiThread(() -> presenter.getViewState().changeSyncAdviceVisibility(false));
            return;
        }

        if (drawerLayout != null && navigationView != null && drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(navigationView, true);
            return;
        }

        if (searchController != null && searchController.isInSearchMode()) {
            presenter.onCancelSearchTextInputModeClicked();
            return;
        }

        // Only the newest delegate is asked. If it returns false, back falls through to the home
        // step below, and older delegates are never consulted.
        IBackButtonPressDelegatesHolder.IBackButtonPressDelegate handler = backStack.getLastAddedDelegate();

        if (handler != null) {
            if (handler.onBackPressed()) {
                return;
            }
        }

        // When nothing handled back, the activity is not finished; the home screen is brought to
        // the front. Both last-book flags are set on the presenter before that.
        MainPresenter presenter = this.presenter;
        presenter.shouldOpenLast = true;
        presenter.allowOpenLast = true;
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // The toggle is told about the new configuration before the framework's own handling runs.
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme and the night mode are set before super.onCreate, so the first inflation uses
        // them. The night mode comes from the user's current UI theme setting.
        setTheme(R.style.AppTheme);
        AppCompatDelegate.setDefaultNightMode(((App) getApplication()).userSettings.getCurrentUiTheme().getModeValue());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer);
        navigationView = findViewById(R.id.navigationView);
        toolbar = findViewById(R.id.actionBar);
        splashMountainsImage = findViewById(R.id.imgSplashMountains);
        ImageView gradientEndImage = findViewById(R.id.imgBackGradientEnd);
        rootConstraint = findViewById(R.id.rootConstraint);
        rootMainLayout = findViewById(R.id.rootMainLayout);

        snowfallView = findViewById(R.id.snowfallTop);
        bottomEdgeGuideline = findViewById(R.id.glSnowfallBottomEdge);

        syncShadeView = findViewById(R.id.lAdviceSyncShade);
        syncAdviceView = findViewById(R.id.lAdviceSync);

        // The status bar strip sits in the first header of the navigation view. Its height is set
        // from the window insets at the end of onCreate.
        statusBarBackground = navigationView.getHeaderView(0).findViewById(R.id.vStatusBarBackground);

        lifecycleDelegate = ((App) getApplication()).controller;
        // The activity is bound right after the views are found, before the drawer, toolbar and
        // presenter wiring.
        lifecycleDelegate.bindActivity(this);

        drawerToggle = new NavigationDrawerToggle(this, this, drawerLayout, toolbar);

        fileImportOverlay = (FileImportOverlay) findViewById(R.id.fileImportOverlay);
        // Listener variant 0 handles the overlay's cancel button. Variant 1 serves the sync advice
        // button further down.
        fileImportOverlay.setOnCancelButtonClickListener(new MainActivityClickListener(this, 0));

        setSupportActionBar(toolbar);
        toolbarController = new ToolbarController(toolbar, 0);
        // The navigation button opens the drawer. The same listener is kept as homeListener, and
        // the controller is shared with the presenter.
        toolbarController.homeListener = v -> drawerLayout.openDrawer(navigationView);
        toolbarController.navigationButton.setOnClickListener(toolbarController.homeListener);
        presenter.toolbarController = toolbarController;

        // During the New Year period the splash shows holiday mountains and the snowfall view is
        // made visible.
        if (HolidayFeaturesManager.isNewYearTimeNow()) {
            splashMountainsImage.setImageResource(R.drawable.ic_mountain_new_year_phone_portrait);
            snowfallView.setVisibility(View.VISIBLE);
        }

        drawerToggle.syncState();
        // Bringing the drawer to the front keeps it drawn above the content views.
        navigationView.bringToFront();
        navigationView.setItemTextAppearance(R.style.SideBarMenuItem);

        ColorStateList title = AppCompatResources.getColorStateList(this, R.color.text_sidebar_menu_item);
        ColorStateList sidebarTextColors = AppCompatResources.getColorStateList(this, R.color.selector_checkable_accent);
        navigationView.setItemTextColor(title);
        navigationView.setItemIconTintList(sidebarTextColors);
        navigationView.setItemBackgroundResource(R.drawable.selector_background_sidemenu_item);
        navigationView.setNavigationItemSelectedListener(this);

        // The menu is inflated after the listeners and styling are in place, so the shop item can
        // be looked up right below.
        navigationView.inflateMenu(R.menu.sidebar_menu);
        MenuItem shopButton = navigationView.getMenu()
                .findItem(R.id.menu_item_books_shop);

        if (shopButton != null) {
            // The shop item is visible only when the device's default language equals one of the
            // configured locales, ignoring case. For example, language "en" would match an array
            // entry "EN". When nothing matches, the item is hidden.
            final String[] locales = getResources().getStringArray(R.array.locales_for_liters_shop);
            final String language = Locale.getDefault().getLanguage().toLowerCase();
            boolean isLanguageFound = false;
            for (String s : locales) {
                if (language.equals(s.toLowerCase())) {
                    isLanguageFound = true;
                    break;
                }
            }

            shopButton.setVisible(isLanguageFound);
        }

        // The remaining view setup is posted to run later on the UI thread, after onCreate
        // returns.
        navigationView.post(new MainViewInitializer(this));
        // The Moxy view is attached here, so commands that the startup logic below sends through
        // getViewState can reach this activity.
        getMvpDelegate().onAttach();

        // On a fresh launch, the extra "suppress_last_read_book_open" turns off opening the last
        // book. A recreated activity keeps whatever flag the presenter already holds.
        if (savedInstanceState == null && getIntent() != null) {
            boolean suppressLastReadBookOpen = getIntent().getBooleanExtra("suppress_last_read_book_open", false);
            presenter.shouldOpenLast = !suppressLastReadBookOpen;
        }

        boolean isConfigurationChanged = savedInstanceState != null;
        FrameLayout defaultCoverRootLayout = findViewById(R.id.defaultCoverRootLayout);
        MainPresenter mainPresenter = this.presenter;
        // The presenter keeps the default-cover container for its own drawing work.
        mainPresenter.coversContainer = defaultCoverRootLayout;
        CloudSyncManager syncManager = mainPresenter.syncManager;
        // The sync manager can outlive this activity. Its intent delegate is installed and the
        // account initialized only once, not on every recreation; the cloud storage is handed this
        // activity each time, and onDestroy takes it back.
        syncManager.onActivityCreate(this);

        // The start screen is chosen only when there is no saved state. On recreation only
        // initialize runs below.
        if (!isConfigurationChanged) {
            // intents brought to front from history are not handled again
            if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
                mainPresenter.pendingIntent = getIntent();
            }

            UserSettings settings = mainPresenter.userSettings;
            boolean skipLastBook;
            // skipLastBook ends up false in one case only: opening the last book is not
            // suppressed, and the pending intent has no widget book id and no content or file
            // scheme, as with a plain launcher start. A missing pending intent, a widget book id
            // or a content or file URI each make it true.
            if (!settings.isSuppressedLastReadBookOpen()) {
                Intent pendingIntent = mainPresenter.pendingIntent;
                if (pendingIntent != null && pendingIntent.getLongExtra(WidgetIntentHelper.PARAMETER_BOOK, WidgetIntentHelper.WIDGET_BOOK_ID_NA) == WidgetIntentHelper.WIDGET_BOOK_ID_NA) {
                    Intent fileIntent = mainPresenter.pendingIntent;
                    skipLastBook = fileIntent != null && fileIntent.getScheme() != null
                            && ("content".equals(mainPresenter.pendingIntent.getScheme())
                            || "file".equals(mainPresenter.pendingIntent.getScheme()));
                } else {
                    skipLastBook = true;
                }
            } else {
                skipLastBook = true;
            }

            // While the engine is not initialized, a pending intent without a widget book id opens
            // the library at once when skipLastBook is set. Every other case shows the reader
            // splash with allowOpenLast cleared, then opens the library after 1000 ms.
            if (!mainPresenter.engineInitialized) {
                Intent pendingIntent = mainPresenter.pendingIntent;
                if (skipLastBook && pendingIntent != null && pendingIntent.getLongExtra(WidgetIntentHelper.PARAMETER_BOOK, WidgetIntentHelper.WIDGET_BOOK_ID_NA) == WidgetIntentHelper.WIDGET_BOOK_ID_NA) {
                    mainPresenter.runOnUiThread(() -> mainPresenter.getViewState().openLibraryScreen());
                    ReaderAnalytics.rememberScreen("Книги");
                } else {
                    mainPresenter.allowOpenLast = false;
                    mainPresenter.runOnUiThread(() -> mainPresenter.getViewState().changeReaderSplashScreenVisibility(true));
                    // The Handler is created on the main thread inside onCreate, so the delayed
                    // library open runs there too.
                    new Handler().postDelayed(() -> mainPresenter.getViewState().openLibraryScreen(), 1000L);
                }
            } else {
                mainPresenter.runOnUiThread(() -> mainPresenter.getViewState().openLibraryScreen());
                ReaderAnalytics.rememberScreen("Книги");
            }

            // shouldOpenLast is cleared before openStartupBook runs, so a skipped start does not
            // reopen the last book.
            if (skipLastBook) {
                mainPresenter.shouldOpenLast = false;
            }
            mainPresenter.openStartupBook(this, false);
        }
        // Runs on every creation. The second argument is true whenever saved state exists.
        mainPresenter.initialize(this, isConfigurationChanged);

        searchController = new SearchPanelController(this, findViewById(R.id.layoutSearch));
        // The presenter receives the search panel's callbacks.
        searchController.setDelegate(presenter);

        // The window resizes for the keyboard, and the keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        sidebarBottomPanel = navigationView.findViewById(R.id.vgSidebarBottomPanel);
        rateUsMenuItem = navigationView.findViewById(R.id.menu_item_rate_us);
        getResources().getInteger(R.integer.startOffset_second_view_appear_animation_ms);
        revealAnimation = AnimationUtils.loadAnimation(this, R.anim.reveal_from_bottom_border);
        // The rate-us item closes the drawer first, then shows the popup. showRateUsPopup skips
        // the dialog if one is already showing.
        rateUsMenuItem.setOnClickListener(v -> {
            drawerLayout.closeDrawers();
            showRateUsPopup();
        });

        // The sidebar tutorial listener's class exists nowhere; a plain listener keeps the add/remove calls.
        sidebarTutorialListener = new DrawerLayout.SimpleDrawerListener() { };
        syncAdviceView.findViewById(R.id.understandButtonBackground).setOnClickListener(new MainActivityClickListener(this, 1));

        // The toolbar gets top padding equal to the status bar inset, so its content sits below
        // the status bar.
        Insetter.builder().padding(WindowInsetsCompat.Type.statusBars()).applyToView(toolbar);
        updateSidebarSelection();
        taskId = getTaskId();
        // The drawer header's status bar strip takes the status bar's height.
        Insetter.builder()
                .setOnApplyInsetsListener((v, insets, initialState) -> {
                    // The root leaves the insets unconsumed, so views inside it still receive
                    // them. The strip's height is set again on every inset change.
                    statusBarBackground.getLayoutParams().height = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                    statusBarBackground.requestLayout();
                })
                .consume(Insetter.CONSUME_NONE)
                .applyToView(rootConstraint);
    }

    @Override
    public final void onDestroy() {
        // The controller releases this activity only when the application context is the App
        // class.
        if (getApplicationContext() instanceof App)
            ((App) getApplicationContext()).controller.free(this);

        if (searchController != null) {
            searchController.onDestroy();
        }

        CloudSyncManager syncManager = presenter.syncManager;
        if (syncManager != null) {
            // Takes the cloud storage back from this activity, the counterpart of onActivityCreate
            // in onCreate.
            syncManager.onActivityDestroy();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // When the drawer toggle exists, it alone decides. Its result is returned even if it did
        // not handle the item.
        NavigationDrawerToggle toggle = drawerToggle;
        if (toggle != null) {
            return toggle.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (lifecycleDelegate != null)
            lifecycleDelegate.bindActivity(this);

        MainPresenter presenter = this.presenter;
        if (intent != null) {
            long bookId = intent.getLongExtra(WidgetIntentHelper.PARAMETER_BOOK, WidgetIntentHelper.WIDGET_BOOK_ID_NA);
            intent.getAction();
            if (bookId >= 0L) {
                presenter.shouldOpenLast = false;
                Intent pendingIntent = presenter.pendingIntent;
                if (pendingIntent != null) {
                    // The widget book id in the stored pending intent is reset, so that intent
                    // cannot open the same book again.
                    pendingIntent.putExtra(WidgetIntentHelper.PARAMETER_BOOK, WidgetIntentHelper.WIDGET_BOOK_ID_NA);
                }
                BookInfo bookItem = presenter.bookManager.getBookById(bookId, false);
                // If the book is no longer in the library, nothing else happens for this intent.
                if (bookItem != null) {
                    presenter.openBook(bookItem);
                    return;
                }
            } else {
                Uri uri = IncomingFileIntentHandler.extractViewUri(intent);
                // A non-null URI string is enough for the intent to be treated as a file to open.
                if ((uri == null ? null : uri.toString()) != null) {
                    presenter.handleIntent(this, intent);
                    return;
                }
                presenter.pendingIntent = intent;
                presenter.shouldOpenLast = true;
                presenter.openStartupBook(this, false);
            }
        }
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        // The toggle's state is synced before the framework's post-create step.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }

        super.onPostCreate(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
        lifecycleDelegate.bindActivity(this);
        AppInitializerPresenter initializer = this.appInitializerPresenter;
        // The migration check runs only while the initializer is not initialized and the migration
        // has not been checked yet. In every other case the initializer interactor is obtained
        // straight away.
        if (!initializer.isInitialized
                && !initializer.userSettings.isAppMigrationChecked()) {
            Context context = initializer.appContext;
            PackageManager packageManager = context.getPackageManager();
            // If the other package is not installed, initialization proceeds directly. If it is
            // installed, the migration task is posted to the initializer's main-thread handler instead.
            try {
                packageManager.getPackageInfo("com.melnerel.books", 1);
            } catch (PackageManager.NameNotFoundException e) {
                initializer.appInitializerInteractor.get();
                return;
            }
            Runnable migrationTask = () -> initializer.getViewState().startDataImport();
            // The task is posted, not called, so the import activity starts only after onResume
            // has returned.
            initializer.uiHandler.post(migrationTask);
            return;
        }
        initializer.appInitializerInteractor.get();
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        ScreenManager navigator = this.navigator;
        // Navigation requests queued while the screen could not change are drained here, after
        // resume. Each queued show-library entry calls showLibrary, so three queued entries cause
        // three calls.
        navigator.runPendingActions();
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // Search mode is left before anything else, even for an item that is already checked.
        if (searchController != null && searchController.isInSearchMode()) {
            hideSearchTextInputView();
        }

        // An item that is already checked does not switch screens again.
        if (item.isChecked()) {
            return super.onOptionsItemSelected(item);
        }

        switch (item.getItemId()) {
            case R.id.menu_item_library:
                selectSidebarItem(item, "Книги");
                navigator.showLibrary();
                break;

            case R.id.menu_item_books_shop:
                selectSidebarItem(item, "Магазин");
                navigator.showBookShop();
                drawerLayout.closeDrawers();
                break;

            case R.id.menu_item_synchronization:
                // The sync screen replaces the contents of viewContents directly, tagged with its
                // class name, instead of going through the navigator's screen methods.
                SynchronizationFragment syncFragment = new SynchronizationFragment();
                FragmentManager fragmentManager = navigator.fragmentManager;
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.viewContents, syncFragment, SynchronizationFragment.class.getName());
                transaction.commitAllowingStateLoss();
                selectSidebarItem(item, "Синхронизация");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Records tag as the current screen, closes the drawer and checks the matching item. A null
     * item checks none, as on the donate screen. The toolbar's title and menu actions are cleared,
     * ready for the next screen to set them.
     */
    public final void selectSidebarItem(MenuItem item, String tag) {
        drawerToggle.pendingTitle = tag;
        drawerLayout.closeDrawers();
        checkedMenuItemId = (item != null) ? item.getItemId() : 0;
        checkSidebarItem(checkedMenuItemId);
        toolbarController.setTitle(null);
        toolbarController.setMenuActions(null, null);
    }

    /**
     * Checks only the item whose id is menuId and unchecks every other item. A menuId of 0
     * unchecks all of them.
     */
    public final void checkSidebarItem(int menuId) {
        if (navigationView != null && navigationView.getMenu() != null) {
            for (int i = 0, size = navigationView.getMenu().size(); i < size; i++) {
                MenuItem item = navigationView.getMenu().getItem(i);
                item.setChecked(menuId != 0 && item.getItemId() == menuId);
            }
        }
    }

    /**
     * Maps the current screen tag to a sidebar item, and a null tag counts as "Книги". A tag with
     * no case here, such as "Поддержать разработчиков", leaves checkedMenuItemId as it was and
     * simply re-applies it.
     */
    public final void updateSidebarSelection() {
        String currentTitle = drawerToggle == null ? null : drawerToggle.pendingTitle;
        if (currentTitle == null) {
            currentTitle = "Книги";
        }

        switch (currentTitle) {
            case "Книги":
                checkedMenuItemId = R.id.menu_item_library;
                break;
            case "Магазин":
                checkedMenuItemId = R.id.menu_item_books_shop;
                break;
            case "Синхронизация":
                checkedMenuItemId = R.id.menu_item_synchronization;
                break;
        }
        checkSidebarItem(checkedMenuItemId);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // The checked item, the screen tag and the search mode are saved here and read back in
        // onRestoreInstanceState.
        bundle.putInt("sidebar_checked_menu_item_id", checkedMenuItemId);

        if (drawerToggle != null) {
            bundle.putString("current_screen_tag", drawerToggle.pendingTitle);
        }
        if (searchController != null && searchController.isInSearchMode()) {
            bundle.putBoolean("is_in_search_mode", true);
        }

        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (drawerToggle != null) {
            // The screen tag is restored before the checked item, and a missing key leaves it
            // null.
            drawerToggle.pendingTitle =
                    savedInstanceState != null ? savedInstanceState.getString("current_screen_tag") : null;
        }

        checkedMenuItemId = savedInstanceState.getInt("sidebar_checked_menu_item_id");
        checkSidebarItem(checkedMenuItemId);

        if (searchController != null) {
            boolean wasInSearchMode = savedInstanceState.getBoolean("is_in_search_mode", false);

            if (wasInSearchMode) {
                // Search mode is re-entered at once, without the reveal animation, unlike
                // showSearchTextInputView, which passes false.
                searchController.startSearchMode(this, true /*immediate*/);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        MainPresenter presenter = this.presenter;
        NavigationDrawerToggle toggle = drawerToggle;
        // The rate-us popup is considered only on the "Книги" screen and only while allowOpenLast
        // is set.
        boolean isLibraryScreen = "Книги".equals(toggle == null ? null : toggle.pendingTitle);
        long currentTimeMillis = System.currentTimeMillis();
        // The cloud account is initialized on every start.
        presenter.syncManager.initCloudAccount(true);
        if (isLibraryScreen && presenter.allowOpenLast) {
            RateUsPopupConditions rateUsConditions = presenter.rateUsConditions;
            UserSettings settings = rateUsConditions.settings;
            Prefs prefs = settings.prefs;
            if (prefs.getLongValue("last_shown_popup_dialog_time", 0L) == 0L
                    && prefs.getLongValue("last_shown_popup_dialog_time", 0L) == 0L) {
                // On the first qualifying start, the last-shown time is set to now, so the
                // interval test below is measured from that moment.
                prefs.setLongValue("last_shown_popup_dialog_time", currentTimeMillis);
            }
            boolean hasOpenedPlayStore = prefs.getIntValue("has_opened_play_store_to_rate", 0) == 1;
            boolean isReminderSuppressed = settings.loadShouldSuppressRateUsReminder(false);
            // The popup is never offered once the user has opened the store to rate or has chosen
            // to suppress the reminder.
            if (!hasOpenedPlayStore && !isReminderSuppressed) {
                long lastShownTime = prefs.getLongValue("last_shown_popup_dialog_time", 0L);
                long lastShownSession = prefs.getLongValue("last_shown_popup_dialog_session_count", 0L);
                SessionPopupConfig config = rateUsConditions.config;
                // Counts the sessions since the last showing.
                long sessionsSinceShown = ((UserSettings) config.settings).prefs.getLongValue("app_current_session_count", 0L) - lastShownSession;
                if (lastShownTime != 0L && currentTimeMillis != 0L) {
                    Math.abs((currentTimeMillis - lastShownTime) / 86400000L);
                }
                long minInterval = config.minIntervalMillis;
                // Both limits must hold. For example, a session count of 45 with the last showing
                // at session 20 gives 25, which passes the 20-session test; the popup still waits
                // until minIntervalMillis has passed since lastShownTime.
                if (sessionsSinceShown >= 20 && currentTimeMillis - lastShownTime >= minInterval) {
                    presenter.getViewState().showRateUsPopup();
                }
            }
        }

        if (presenter.missingBookFilesResolverInteractor.shouldCheckMissingBookFiles()) {
            // The resolver service is asked for only when the interactor reports that missing book
            // files should be checked.
            presenter.getViewState().startProcessMissingBookFilesService();
        }

        lifecycleDelegate.bindActivity(this);
        // Set only after the binding and the checks above, so engine notifications are forwarded
        // only from here on.
        started = true;

        if (drawerLayout != null && drawerToggle != null) {
            // The toggle listens only between onStart and onStop, and onStop removes it.
            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();

            // A drawer that is already open gets the toggle's opened handling again.
            drawerLayout.post(() -> {
                if (navigationView != null && drawerLayout.isDrawerOpen(navigationView)) {
                    drawerToggle.onDrawerOpened(navigationView);
                }
            });
        }

        if (drawerLayout != null && sidebarTutorialListener != null) {
            drawerLayout.addDrawerListener(sidebarTutorialListener);
        }

        Menu menu = navigationView.getMenu();

        if (menu != null) {
            // Checks the saved item again. The first match is checked and the loop stops; no other
            // item is unchecked, unlike checkSidebarItem.
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);

                if (item != null && item.getItemId() == checkedMenuItemId) {
                    item.setChecked(true);
                    break;
                }
            }
        }
    }

    @Override
    public final void changeSyncAdviceVisibility(boolean visible) {
        // Outside a restore, the advice fades in over 300 ms. While the presenter reports a
        // restore state, it appears at once.
        boolean isActivityStarting = !presenter.isInRestoreState(this);

        if (visible) {
            // Showing the advice checks the sync item. Hiding it brings back the item that matches
            // the current screen tag.
            checkedMenuItemId = R.id.menu_item_synchronization;
            checkSidebarItem(checkedMenuItemId);
            ViewUtils.makeUntouchable(syncShadeView);
            // The shade is shown behind the advice before the advice itself becomes visible.
            syncShadeView.setVisibility(View.VISIBLE);
            syncAdviceView.setAlpha(0f);
            syncAdviceView.setVisibility(View.VISIBLE);
            syncAdviceView.animate()
                    .alpha(1f)
                    .setDuration(isActivityStarting ? 300 : 0)
                    .start();
        } else {
            syncShadeView.setVisibility(View.GONE);
            syncAdviceView.setVisibility(View.GONE);

            updateSidebarSelection();
        }
    }

    @Override
    public final void onStop() {
        // currentFragment is dropped so engBookGetMessage stops forwarding while the activity is
        // stopped.
        started = false;
        currentFragment = null;

        if (drawerLayout != null && drawerToggle != null) {
            drawerLayout.removeDrawerListener(drawerToggle);
        }

        if (getWindow() != null) {
            // The keyboard is set to stay hidden while the activity is stopped.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // The dialog is dismissed before the covers service is unbound.
        if (dialog != null) {
            dialog.dismiss();
        }

        MainPresenter presenter = this.presenter;
        // coversBound is cleared together with unbindService, so each binding is unbound at
        // most once.
        if (presenter.coversBound) {
            presenter.appContext.unbindService(presenter.coversConnection);
            presenter.coversBound = false;
        }
        super.onStop();
        MainPresenter mainPresenter = this.presenter;
        if (mainPresenter.coversBound) {
            mainPresenter.appContext.unbindService(mainPresenter.coversConnection);
            mainPresenter.coversBound = false;
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (drawerLayout != null && sidebarTutorialListener != null) {
            // Removed in step with the listener added in onStart.
            drawerLayout.removeDrawerListener(sidebarTutorialListener);
        }
    }

    public final void reloadBooks() {
        // Runs the presenter's initialization again, as for a creation without saved state.
        presenter.initialize(this, false);
    }

    @Override
    public final void addBackPressDelegate(IBackButtonPressDelegatesHolder.IBackButtonPressDelegate handler) {
        // Delegates are stacked. onBackPressed asks only the most recently added one, so removing
        // it makes the previous one the active delegate.
        backStack.addBackPressDelegate(handler);
    }

    @Override
    public final void removeBackPressDelegate(IBackButtonPressDelegatesHolder.IBackButtonPressDelegate handler) {
        backStack.removeBackPressDelegate(handler);
    }

    @Override
    public final void showSnackBarMessage(String message, boolean isShortDuration, CommonSnackBarManager.SnackBarType type) {
        // The snackbar anchors to the book-list actions button when the current layout has it, and
        // to the root constraint layout otherwise.
        View anchor = (FloatingActionButton) findViewById(R.id.fabBookListActionsMenu);
        if (anchor == null) {
            anchor = rootConstraint;
        }

        Resources resources = getResources();
        snackbarHelper.createSnackBar(message, anchor, resources,
                isShortDuration ? CommonSnackBarManager.SnackBarDuration.SHORT : CommonSnackBarManager.SnackBarDuration.LONG, type);
        snackbarHelper.snackBar.show();
    }

    @Override
    public final void showSnackBarMessage(int formatResId, boolean isShortDuration, CommonSnackBarManager.SnackBarType type, Object... args) {
        // The resource is formatted with args, then shown like any plain string message.
        showSnackBarMessage(getString(formatResId, args), isShortDuration, type);
    }

    @Override
    public final void showSnackBarMessage(int messageId, boolean isShortDuration, CommonSnackBarManager.SnackBarType type) {
        // Uses the same anchoring as the string overload, with the text taken from messageId.
        View anchor = (FloatingActionButton) findViewById(R.id.fabBookListActionsMenu);
        if (anchor == null) {
            anchor = rootConstraint;
        }

        Resources resources = getResources();
        snackbarHelper.createSnackBar(resources.getString(messageId), anchor, resources,
                isShortDuration ? CommonSnackBarManager.SnackBarDuration.SHORT : CommonSnackBarManager.SnackBarDuration.LONG, type);

        snackbarHelper.snackBar.show();
    }

    @Override
    public final void showCustomToastMessage(int messageId, boolean isShortDuration) {
        String message = getString(messageId);

        ViewUtils.showCustomToast(this, message, isShortDuration);
    }

    @Override
    public final void showMessage(int messageRes, boolean isShortDuration) {
        // The flag picks the short or the long toast length.
        Toast.makeText(this, messageRes, isShortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    @Override
    public final void showPromo(Intent intent) {
        // The promo dialog receives the intent as an intent-scheme URI, book id -1 and the request
        // code that onActivityResult passes on to handleActivityResult.
        int requestCode = REQUEST_CODE_OPEN_PDF_READER_APP;
        PdfReaderAppController pdfReaderAppController = new PdfReaderAppController(this);

        if (intent != null) {
            // A new ScreenManager is built here only to get its fragment manager.
            ScreenManager controller = new ScreenManager(this);
            Bundle args = new Bundle();
            args.putString("incoming_file_intent_uri", intent.toUri(Intent.URI_INTENT_SCHEME));
            args.putLong("book_id", -1L);
            args.putInt("pdf_reader_request_code", requestCode);
            PromoDialogFragment dialog = new PromoDialogFragment();
            dialog.setArguments(args);

            dialog.show(controller.fragmentManager, PromoDialogFragment.class.getName());
        } else {
            // Without an intent, an error is reported through the PDF reader controller instead.
            pdfReaderAppController.showError(this,
                    "Не удалось открыть PDF Reader", "showPdfReaderDialog: intent is null");
        }
    }

    @Override
    public final void showRateUsPopup() {
        // The current screen tag goes to the dialog as "previous_screen_tag". The dialog is added
        // only when none with its tag exists, but the bookkeeping below runs in both cases.
        String lastOpenedScreenTitle = drawerToggle.pendingTitle;

        String tag = RateUsPopupDialogFragment.class.getName();
        FragmentManager fragmentManager = navigator.fragmentManager;
        boolean isFragmentDisplayed = fragmentManager.findFragmentByTag(tag) != null;

        if (!isFragmentDisplayed) {
            Bundle args = new Bundle();
            RateUsPopupDialogFragment rateUsDialog = new RateUsPopupDialogFragment();
            args.putString("previous_screen_tag", lastOpenedScreenTitle);
            rateUsDialog.setArguments(args);
            rateUsDialog.show(fragmentManager, RateUsPopupDialogFragment.class.getName());
        }

        MainPresenter presenter = this.presenter;
        UserSettings pageNavigator = presenter.userSettings;
        // Stores the session count and the time of this showing, which the onStart conditions
        // measure from. Sets the last popup type to 1 and adds one to the shown count.
        long sessionCount = pageNavigator.prefs.getLongValue("app_current_session_count", 0L);
        pageNavigator.prefs.setLongValue("last_shown_popup_dialog_session_count", sessionCount);
        pageNavigator.prefs.setLongValue("last_shown_popup_dialog_time", System.currentTimeMillis());
        pageNavigator.prefs.setIntValue("last_shown_popup_dialog_type", 1);
        int shownCount = pageNavigator.prefs.getIntValue("shown_rate_us_popup_count", 0);
        pageNavigator.prefs.setIntValue("shown_rate_us_popup_count", shownCount + 1);
    }

    @Override
    public final void onShowOpenAlreadyImportedBookDialog(BookInfo bookInfo) {
        // Kept in dialog so onStop can dismiss it. Yes opens the book that was already imported;
        // Cancel only closes the dialog.
        dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DayNightDialogStyle))
                .setMessage(getString(R.string.msg_book_already_added_from_other_location, bookInfo.getDescription()))
                .setPositiveButton(R.string.btnYes, (dialogInterface, which) -> presenter.openBook(bookInfo))
                .setNegativeButton(R.string.btnCancel, null)
                .setCancelable(true)
                .show();
    }

    @Override
    public final void onOpeningBookFileNotExist(String bookPath) {
        DialogMissingBooksFragment dialog = new DialogMissingBooksFragment();
        // Shown under the tag "DialogMissingBooksFragment". This activity implements the dialog's
        // click listener, and its onMissingBookDialogClose handles the choice.
        dialog.show(getSupportFragmentManager(), "DialogMissingBooksFragment");
    }

    @Override
    public final void openLibraryScreen() {
        // The tag is set before the library is shown, so the sidebar selection and the rate-us
        // check see "Книги".
        drawerToggle.pendingTitle = "Книги";
        navigator.showLibrary();
    }

    @Override
    public final void showSearchTextInputView() {
        if (searchController != null) {
            searchController.startSearchMode(this, false);
        }
    }

    @Override
    public final void onFileOpenedFromChromeDownloadNotification() {
        MainPresenter presenter = this.presenter;
        presenter.runOnUiThread(() -> presenter.getViewState().showMessage(R.string.msg_choose_downloaded_file_manually, false));
        Intent pickerIntent = new Intent(this, FileManagerActivity.class);
        pickerIntent.putExtra("file_manager_fragment_type", FileManagerFragmentType.SINGLE_FILE_PICKER);
        startActivityForResult(pickerIntent, 19842);
        // The picker slides in from the right while this screen fades out.
        overridePendingTransition(R.anim.slide_in_right_to_left, android.R.anim.fade_out);
    }

    public final void refreshSearchHint() {
        if (searchController != null) {
            // Re-attaches the presenter as the search delegate and resets the hint from resources.
            searchController.setDelegate(presenter);
            String hint = getString(R.string.hint_edSearchBook);
            searchController.searchEdit.setHint(hint);
        }
    }

    public final void setSidebarEnabled(boolean enabled) {
        if (drawerLayout != null) {
            // When disabled, the drawer is locked closed, so it cannot be swiped open.
            drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        ToolbarController controller = toolbarController;
        // The button is the sidebar's only while it shows the home icon; an arrow a screen has set stays.
        if (enabled || controller.showsHome()) {
            controller.navigationButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void showImportErrorMessage(int filesAdded, int filesNotAdded) {
        View anchor = (FloatingActionButton) findViewById(R.id.fabBookListActionsMenu);
        // The text gets both counts. The More button opens ImportFileInfoActivity with the same
        // text as its errors title.
        String resource = getString(R.string.msg_few_files_added, filesAdded, filesNotAdded);

        if (anchor == null) {
            anchor = rootConstraint;
        }

        Resources resources = getResources();
        View.OnClickListener clickListener = v -> startActivity(new Intent(this, ImportFileInfoActivity.class)
                .putExtra("ARG_ERRORS_TITLE", resource));
        snackbarHelper.showSnackBarWithTextButton(resource, R.string.btnMore, anchor, resources, clickListener,
                CommonSnackBarManager.SnackBarDuration.LONG, CommonSnackBarManager.SnackBarType.ALERT);
    }

    public final void openBookShop() {
        // Follows the steps of selectSidebarItem with the shop item but needs no MenuItem, so
        // activity results can call it. The drawers close after the shop is shown.
        drawerToggle.pendingTitle = "Магазин";
        checkedMenuItemId = R.id.menu_item_books_shop;
        checkSidebarItem(checkedMenuItemId);
        toolbarController.setTitle(null);
        toolbarController.setMenuActions(null, null);
        navigator.showBookShop();
        drawerLayout.closeDrawers();
    }

    @Override
    public final ToolbarController getToolbarController() {
        return toolbarController;
    }

    @Override
    public final void showDonatePopup() {
        // The popup receives the current screen tag.
        navigator.showDonatePopup(drawerToggle.pendingTitle);
    }

    /**
     * The donate screen (the cat and the products) in place of the current screen; the donate
     * popup opens it after a purchase.
     */
    public final void openDonateScreen() {
        // With a null item no sidebar item is checked. updateSidebarSelection has no case for this
        // tag, so it leaves the selection as it is.
        selectSidebarItem(null, "Поддержать разработчиков");
        navigator.fragmentManager.beginTransaction()
                .replace(R.id.viewContents, new DonateFragment(), DonateFragment.class.getName())
                .commitAllowingStateLoss();
    }

    @Override
    public final void startAppMigration() {
        // Goes through startDataImport, so the result arrives under request code 172.
        startDataImport();
    }

    @Override
    public final void onNewLanguageSelected() {
        // The screen is built again so that it takes the new interface language.
        recreate();
    }

    @Override
    public final void processIntentRequest(Intent intent, int requestCode) {
        // The result comes back through onActivityResult under the caller's requestCode.
        startActivityForResult(intent, requestCode);
    }

    /**
     * No screen of the main activity shows a loading percentage.
     */
    @Override
    public final void showLoadingProgress(int progress) {
    }

    /**
     * Each star is looked up only while its field is null, so later calls keep the views already
     * found.
     */
    public final void initHeaderStars() {
        if (firstHeaderStar == null) {
            firstHeaderStar = (ImageView) navigationView.findViewById(R.id.ivFirstHeaderStar);
        }

        if (secondHeaderStar == null) {
            secondHeaderStar = (ImageView) navigationView.findViewById(R.id.ivSecondHeaderStar);
        }

        if (thirdHeaderStar == null) {
            thirdHeaderStar = (ImageView) navigationView.findViewById(R.id.ivThirdHeaderStar);
        }
    }

    /**
     * Appends msg plus the plural text for val, skipping counts of zero or below. A non-empty text
     * gets "\n" first. val is both the plural selector and the format argument. For example, ""
     * with val 2 gives msg followed by the form chosen for 2.
     */
    public final String appendQuantityMessage(String text, int pluralsId, int val, String msg) {
        if (val > 0) {
            if (!text.isEmpty()) {
                text = text.concat("\n");
            }

            text = new StringBuilder(text).append(msg)
                    .append(getResources().getQuantityString(pluralsId, val, val))
                    .toString();
        }

        return text;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The auth-error result goes to the sync manager first. The method does not return here,
        // so the checks below still run.
        if (requestCode == CloudSyncManager.REQUEST_CODE_RESOLVE_AUTH_ERROR) {
            CloudSyncManager driveManager = presenter.syncManager;
            driveManager.onActivityResult(requestCode, resultCode, intent);
        }

        Objects.toString(intent);
        super.onActivityResult(requestCode, resultCode, intent);

        boolean downloadStarted = false;
        // Results for request codes 1017, the reader and 7 can ask for a book download. A URL
        // extra starts it, with a read-storage permission request first when that permission is
        // missing.
        if ((requestCode == 1017 || requestCode == REQUEST_CODE_OPEN_READER_ACTIVITY || requestCode == 7) && resultCode == RESULT_OK && intent != null) {
            String url = intent.getStringExtra("download_book_url");
            String fileName = intent.getStringExtra("downloaded_file_name");

            if (url != null) {
                MainPresenter mainPresenter = presenter;
                ApplicationPermissions permission = ApplicationPermissions.ReadStorage.INSTANCE;
                if (RxPermissionHelper
                        .getInstance(this)
                        .isGranted(permission)) {
                    mainPresenter.downloadBook(this, url, fileName, true);
                } else {
                    CompositeDisposable compositeDisposable = mainPresenter.disposables;
                    RxPermissionHelper permissionsManager = RxPermissionHelper.getInstance(this);
                    // The request shows the explanation text. The download starts only when every
                    // permission is granted, errors are ignored, and the subscription is kept in
                    // the presenter's disposables.
                    Observable<PermissionsRequestResult> requestObservable = permissionsManager
                            .requestEachWithSingleResult(true, getString(R.string.msg_request_read_sd_explanation_open_book), permission)
                            .subscribeOn(AndroidSchedulers.mainThread());
                    compositeDisposable.add(requestObservable.subscribe(result -> {
                        if (result.isAllPermissionsGranted()) {
                            mainPresenter.downloadBook(this, url, fileName, true);
                        }
                    }, error -> { }));
                }

                DrawerLayout drawer = drawerLayout;
                if (drawer != null) {
                    drawer.closeDrawers();
                }
                // Set as soon as a URL was found, even while the permission answer is still
                // pending.
                downloadStarted = true;
            }
        }

        if (requestCode == REQUEST_CODE_OPEN_READER_ACTIVITY) {
            Objects.toString(intent);
            // onStateChanged gets true only when the reader returned OK with data and a download
            // was started above.
            if (resultCode == RESULT_OK && intent != null) {
                presenter.onStateChanged(downloadStarted);
            } else {
                presenter.onStateChanged(false);
            }

            if (intent != null) {
                boolean actionTaken = false;

                // The engine error dialog gets the error code, with -1 when the extra is missing,
                // plus the exception message and the book path.
                if (intent.getBooleanExtra("should_show_engine_dialog", false)) {
                    MainPresenter presenter = this.presenter;
                    int errorCode = intent.getIntExtra("error_code", -1);
                    String msg = intent.getStringExtra("msg_exception");
                    String filePath = intent.getStringExtra("book_path");
                    presenter.runOnUiThread(() -> presenter.getViewState().showSendEngineErrorDialog(errorCode, msg, filePath));
                }

                long bookId = intent.getLongExtra("should_open_reader_with_book", -1L);
                // A book id of 0 or more asks for that book to be opened. The request counts as
                // handled even when the book is no longer in the library.
                if (bookId >= 0L) {
                    MainPresenter presenter = this.presenter;
                    BookInfo bookItem = presenter.bookManager.getBookById(bookId, false);
                    if (bookItem != null) {
                        // The open's OPENBOOK goes to the engine's listener, which is still the
                        // finished reader until this activity binds itself again.
                        lifecycleDelegate.bindActivity(this);
                        presenter.openBook(bookItem);
                    }

                    actionTaken = true;
                }

                if (intent.getBooleanExtra("should_open_shop", false)) {
                    // The shop request can come together with a book or guide request. Each one
                    // that is present runs.
                    openBookShop();
                    actionTaken = true;
                }

                if (intent.getBooleanExtra("should_open_reader_with_guide", false)) {
                    MainPresenter presenter = this.presenter;
                    CompositeDisposable disposables = presenter.disposables;
                    BookManager bookManager = presenter.bookManager;
                    Context context = presenter.appContext;
                    // The guides shipped in the assets are looked up in the library on the io
                    // scheduler and handed over on the main thread.
                    Single<List<BookInfo>> openBookAction = bookManager.getGuidesIfExists(context).subscribeOn(Schedulers.io());
                    Scheduler scheduler = AndroidSchedulers.mainThread();
                    Single<List<BookInfo>> observableTransformer = openBookAction.observeOn(scheduler);
                    disposables.add(observableTransformer.subscribe(guides -> {
                        if (guides.size() > 0) {
                            presenter.openBook(guides.get(0));
                        }
                    }, error -> { }));

                    actionTaken = true;
                }

                // When no follow-up was asked for, the current screen is refreshed.
                if (!actionTaken) {
                    navigator.refreshCurrentScreen(false);
                }
            }

            // Reader results end here, so the request-code checks below are never reached for
            // them.
            return;
        }

        if (requestCode == REQUEST_CODE_OPEN_PDF_READER_APP) {
            presenter.handleActivityResult(getApplicationContext(), resultCode, intent);
            return;
        }

        // Codes 1018 and 1017 either open the shop or re-apply the sidebar selection. For 1017
        // this comes after any download started above.
        if (requestCode == 1018 || requestCode == 1017) {
            if (intent != null && intent.getBooleanExtra("open_book_shop", false)) {
                openBookShop();
            } else {
                updateSidebarSelection();
            }
            return;
        }

        if (requestCode == 19842) {
            BookManager manager = lifecycleDelegate;
            // On API level 27 and below, a file error recorded by the PDF engine restarts the app,
            // and the result below is not reported.
            if (manager.shouldRestartAppOnOpenBookError()) {
                SystemUtils.doRestartApp(this);
                return;
            }
        }

        if (requestCode == 19842) {
            if (resultCode == RESULT_OK) {
                // A message extra appears as a success snackbar. A failure count other than 0 adds
                // the import error snackbar.
                String message = intent.getStringExtra("ARG_RESULT_MESSAGE");
                int failedFilesCount = intent.getIntExtra("ARG_RESULT_ERRORS_COUNT", 0);
                int addedFilesCount = intent.getIntExtra("ARG_RESULT_FILES_COUNT", 0);

                if (message != null) {
                    showSnackBarMessage(message, false, CommonSnackBarManager.SnackBarType.SUCCESS);
                }

                // The second argument is the total number of files. For example, 3 added and 2
                // failed gives showImportErrorMessage(3, 5).
                if (failedFilesCount != 0) {
                    showImportErrorMessage(addedFilesCount, failedFilesCount + addedFilesCount);
                }
            }
        } else if (requestCode == 172) {
            appInitializerPresenter.isInitialized = true;
            LibraryPresenterController.Companion.getInstance().reloadBookList();
        }
    }

    @Override
    public final void engBookGetMessage(EngBookMyType.TAL_NOTIFY_ID requestCode, EngBookMyType.TAL_NOTIFY_RESULT cause) {
        // The base activity handles the notification before the presenter flags and forwarding
        // below.
        super.engBookGetMessage(requestCode, cause);
        MainPresenter presenter = this.presenter;
        // An error or exception result allows the last book to be opened again.
        if (cause == EngBookMyType.TAL_NOTIFY_RESULT.ERROR || cause == EngBookMyType.TAL_NOTIFY_RESULT.EXCEPT) {
            presenter.allowOpenLast = true;
        }

        if (requestCode == EngBookMyType.TAL_NOTIFY_ID.OPENBOOK && cause == EngBookMyType.TAL_NOTIFY_RESULT.OK) {
            OpenWebBookHelper downloadState = presenter.downloadState;
            // The helper unregisters the receiver only while it is registered, so a repeated call
            // cannot unregister it twice.
            if (downloadState != null) {
                downloadState.unregisterReceiver(this);
            }
        }

        // Forwarded only while the activity is started and a fragment has been set.
        if (started && currentFragment != null) {
            currentFragment.engBookGetMessage(requestCode, cause);
        }
    }

    public final void startBlinking(int fullAnimationDuration, ImageView wholeView) {
        // The view fades between full and 25% opacity, reversing without end; each pass takes
        // fullAnimationDuration ms. The first start waits a random offset below half the duration,
        // for example 0 to 999 ms for 2000, so several views blink out of step. The field keeps
        // only the latest animation.
        int randomOffset = (int) (Math.random() * fullAnimationDuration * 0.5);
        blinkAnimation = new AlphaAnimation(1f, 0.25f);
        blinkAnimation.setDuration(fullAnimationDuration);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.setStartOffset(randomOffset);

        wholeView.setAnimation(blinkAnimation);
        wholeView.startAnimation(blinkAnimation);
    }

    @Override
    public final void processUnsuccessfulCloudAuthorize(int failureCode) {
        // Shows the message for the failure code and sends an analytics event. Its label joins the
        // code and the name from getStatusCodeString with "|"; for example, code 7 gives "7|"
        // followed by that name.
        showMessage(GoogleDriveStatusHelper.getMessageByCode(failureCode, getResources()), false);
        String usageText = CommonStatusCodes.getStatusCodeString(failureCode);
        ReaderAnalytics.sendEvent("Отказы и ошибки", "Ошибки синхронизации", failureCode + "|" + usageText);
    }

    @Override
    public final void onMissingBookDialogClose(boolean enabled) {
        // true starts a search: the event stream is subscribed first, so the overlay follows the
        // whole search, and then the search itself runs. false removes the missing books.
        if (enabled) {
            MainPresenter presenter = this.presenter;
            Observable<MissingFilesSearchEvent> changes = presenter.asyncEventPublisher.getMissingBooksEventsSubject();
            Scheduler scheduler = Schedulers.io();
            // Events are produced on the io scheduler and observed on the main thread, where the
            // overlay and the snackbar are updated.
            Observable<MissingFilesSearchEvent> observer = changes.subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());
            // The subscription is kept on the presenter as coverSubscription.
            presenter.coverSubscription = observer.subscribe(event -> {
                // The search start shows the started state, the existence check its progress, and
                // the end of the search its result; any other event ends the display.
                FileImportLayoutState viewState = FileImportLayoutState.Companion.finished();
                switch (event.getType()) {
                    case BOOK_EXISTENCE_CHECKING:
                        MissingBooksExistenceCheckEvent progress = (MissingBooksExistenceCheckEvent) event;
                        // The overlay shows how many of the books to check have been checked so
                        // far.
                        viewState = FileImportLayoutState.Companion.inProcess(progress.getBooksCountToCheck(), progress.getCheckedBooksCount());
                        break;
                    case STARTED:
                    case MISSING_BOOKS_SEARCH_STARTED:
                        viewState = FileImportLayoutState.Companion.started();
                        break;
                    case MISSING_BOOK_SEARCH_FINISHED:
                        MissingBooksSearchFinishedEvent finished = (MissingBooksSearchFinishedEvent) event;
                        int found = finished.getFoundBooksCount();
                        // Only a search the user started reports its result.
                        if (finished.getWasStartedByUser()) {
                            String finishMessage = found > 0
                                    ? presenter.appContext.getResources().getQuantityString(R.plurals.tvBooksFound, found, found)
                                    : presenter.appContext.getResources().getString(R.string.tvNoMatches);
                            viewState = FileImportLayoutState.Companion.finishedWithResultMessage(found, finishMessage);
                        }
                        break;
                    default:
                        break;
                }
                presenter.getViewState().onFileImportStateChanged(viewState);
                // A completed state that has a message also shows a short snackbar: the success
                // style when any book was found, the search style otherwise.
                if (viewState.isComplete() && viewState.getFinishMessage() != null) {
                    Integer foundCount = viewState.getSuccessfullyImportedFilesCount();
                    presenter.getViewState().showSnackBarMessage(viewState.getFinishMessage(), true,
                            foundCount != null && foundCount > 0 ? CommonSnackBarManager.SnackBarType.SUCCESS : CommonSnackBarManager.SnackBarType.SEARCH);
                }
            }, error -> presenter.runOnUiThread(() -> presenter.getViewState().onFileImportStateChanged(FileImportLayoutState.Companion.finished())));
            MissingBookFilesResolverInteractor fileSystem = presenter.missingBookFilesResolverInteractor;
            // The search runs on the io scheduler, and its result and errors are dropped here;
            // progress arrives through the event stream subscribed above.
            Completable.fromAction(() -> fileSystem.findAndResolveMissingBookFiles(true)).subscribeOn(scheduler)
                    .subscribe(() -> { }, error -> { });
        } else {
            // The dialog's Delete removes the missing books as the banner's Delete does.
            LibraryPresenterController.Companion.getInstance().onMissingBooksBannerDeleteAllClicked();
        }
    }

    /**
     * The animation from the latest startBlinking call.
     */
    public AlphaAnimation blinkAnimation;
    public ImageView firstHeaderStar;
    public ImageView secondHeaderStar;
    public ImageView thirdHeaderStar;
    public ConstraintLayout sidebarBottomPanel;
    public ImageView headerGlowImage;
    public ImageView themeButton;
    /**
     * The target of the language icon in refreshSelectedLanguage, which updates it only when it is
     * set.
     */
    public ImageView gradientEndImage;

    public final void openBook(BookInfo book) {
        presenter.openBook(book);
    }

    @Override
    public final void startProcessMissingBookFilesService() {
        List<ActivityManager.RunningAppProcessInfo> list =
                ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();

        // The service starts only when the first process reported has foreground importance or
        // higher. Lower importance values mean more important processes.
        if (list != null && list.get(0).importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            Intent serviceIntent = new Intent(this, MissingBookFilesResolverService.class);
            serviceIntent.setAction("com.zalratec.books.service.ACTION_RESOLVE_MISSING_BOOK_FILES");
            startService(serviceIntent);
        }
    }

    @Override
    public final void hideSearchTextInputView() {
        if (searchController != null) {
            // Leaves search mode through the controller, which needs this activity as its context.
            searchController.cancelSearchMode(this);
        }
    }

    public final void hideSearchKeyboard() {
        // Closes the keyboard only while search mode is on.
        if (searchController != null && searchController.isInSearchMode()) {
            EditText editText = searchController.searchEdit;
            searchController.keyboardUtils.closeKeyboard(editText, this);
        }
    }

    public static void updateThemeButton(ImageView button, UiThemeType mode, boolean isAuto, boolean isNight) {
        int res = -1;

        // Picks the icon by the theme's ordinal. Ordinal 0 depends on both flags: isAuto with
        // isNight gives the auto moon, and neither gives the plain sun. Ordinal 1 always gives the
        // sun and ordinal 2 the moon.
        switch (mode.ordinal()) {
            case 0:
                res = isAuto ? isNight ? R.drawable.ic_moon_auto_button : R.drawable.ic_sun_auto_button :
                        isNight ? R.drawable.ic_moon_button : R.drawable.ic_sun_button;
                break;
            case 1:
                res = R.drawable.ic_sun_button;
                break;
            case 2:
                res = R.drawable.ic_moon_button;
                break;
        }

        button.setImageResource(res);
    }
}
