/*
 * Drives the library screen: a tabbed book pager, a sort panel, a select-all row, a collapsible
 * last-read-book header and a floating action button, all tied to one LibraryPresenter. User input
 * such as taps, touches, page changes and menu clicks goes to the presenter, and the presenter
 * calls back through the ILibraryView methods to change the widgets. The order is onAttach, which
 * checks the host types, then onCreate, which starts the presenter, then onCreateView.
 * onCreateView finds the views, runs init() to wire listeners and the pager, and only then builds
 * the LastReadBookViewController. During the New Year period it also shows an animated snowman
 * that throws snowballs. Several view callbacks have empty bodies here.
 */
package com.zalratec.books.gui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ArrayRes;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ActionMenuView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.ProvidePresenterTag;
import com.obrovex.engbook.forpublic.EngBookListener;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.gui.activities.FileManagerActivity;
import com.zalratec.books.gui.activities.IActivityCommonMethods;
import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder;
import com.zalratec.books.gui.activities.IMainActionBarHolder;
import com.zalratec.books.gui.activities.IMainActivity;
import com.zalratec.books.gui.activities.ISearchTextInputModeSupporting;
import com.zalratec.books.gui.activities.MainActivity;
import com.zalratec.books.gui.adapters.LibraryTabsAdapter;
import com.zalratec.books.gui.views.CommonSnackBarManager;
import com.zalratec.books.gui.views.LastReadBookBlock;
import com.zalratec.books.gui.views.MainActionBar;
import com.zalratec.books.gui.views.ScrollAwareFABBehavior;
import com.zalratec.books.gui.views.menu.LibraryOverflowMenuController;
import com.zalratec.books.gui.views.menu.MultiSelectItemMode;
import com.zalratec.books.gui.views.viewcontroller.LastReadBookViewController;
import com.zalratec.books.gui.views.viewcontroller.SnowballViewController;
import com.zalratec.books.gui.views.viewcontroller.SortListPanelController;
import com.zalratec.books.mvp.presenters.LibraryPresenter;
import com.zalratec.books.mvp.views.ILibraryView;
import com.zalratec.books.mvp.views.IMainView;
import com.zalratec.books.utils.ClassChecker;
import com.zalratec.books.utils.FirstRevealContentManager;
import com.zalratec.books.utils.HolidayFeaturesManager;
import com.zalratec.books.utils.StatisticsHelperCommon;

import java.util.List;
import java.util.Set;

import javax.annotation.Nonnegative;

/**
 * A fragment represents screen with library
 **/
public abstract class LibraryFragmentCommon extends BaseBackPressSupportFragment implements EngBookListener,
        IBackButtonPressDelegatesHolder.IBackButtonPressDelegate, ILibraryView {
    private static final String TAG = "LibraryFragmentCommon";

    /**
     * Assigned through the presenter binder's bind method; every method here reads it without a
     * null check, so it must be set before onCreate's call below.
     */
    @InjectPresenter(type = PresenterType.WEAK)
    LibraryPresenter libraryPresenter;

    protected CommonSnackBarManager snackBarManager = new CommonSnackBarManager();

    private View sortPanelLayout;
    private View selectAllLayout;
    private CheckBox selectAllCheckBox;
    ViewPager libraryPager;
    private TabLayout tabsLayout;
    private View tabsHeader;
    private View sortSettingsButton;
    TextView deleteBooksView;

    /**
     * Read from resources in init. When true, the last-read block is always shown highlighted, and
     * setLastReadBookBlockEnabled never disables the block.
     */
    private boolean hideLastReadBookBlock = false;

    /**
     * Stays null until the end of onCreateView, so every use checks for null first.
     */
    @Nullable
    protected LastReadBookViewController lastReadBookViewController;
    protected View layoutSelectedBooksActions;
    private CollapsingToolbarLayout collapsibleHeader;
    private View scrollableContent;
    private LastReadBookBlock lastReadBookBlock;

    private SnowballViewController snowballViewController;

    /**
     * Fetched lazily from the host activity by ensureMainActionBar. It stays null while there is
     * no activity or the holder returns null, and callers skip action-bar updates in that case.
     */
    @Nullable
    private MainActionBar mainActionBar;

    /**
     * Kept so onDestroy can remove the exact listener instance that init added to the pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Starts as the menu passed to onCreateOptionsMenu and is replaced by the action bar's own
     * menu when an action bar is available.
     */
    protected Menu customMenu;
    protected ActionMenuView customMenuView;
    /**
     * Null when no action bar was found while the menu was created; onOptionsItemSelected and
     * updateEditModeButtonVisibility both handle that case.
     */
    LibraryOverflowMenuController overflowMenuController;

    /**
     * Cached between init and updateTitle, so a title set during edit mode survives a later init.
     */
    private String actionBarTitle;

    protected SortListPanelController sortListPanelController;
    protected FloatingActionButton fabBookListActionsMenu;

    /**
     * The binder's getTag returns this value, so each instance of this fragment looks up the
     * presenter stored under the same shared tag.
     */
    @ProvidePresenterTag(presenterClass = LibraryPresenter.class, type = PresenterType.WEAK)
    @NonNull
    public String providePresenterTag() {
        return LibraryPresenter.getPresenterTag();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this flag onCreateOptionsMenu is never called, and the action bar menu and
        // overflow controller are never set up.
        setHasOptionsMenu(true);

        libraryPresenter.onCreate();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_library, container, false);

        sortPanelLayout = rootView.findViewById(R.id.layoutSortPanel);
        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.chkSelectAll);
        selectAllLayout = rootView.findViewById(R.id.layoutSelectAll);
        layoutSelectedBooksActions = rootView.findViewById(R.id.layoutSelectedBooksActions);
        deleteBooksView = (TextView) rootView.findViewById(R.id.tvDeleteBooks);
        libraryPager = (ViewPager) rootView.findViewById(R.id.pagerLibrary);
        tabsLayout = (TabLayout) rootView.findViewById(R.id.tabsLibrary);
        tabsHeader = rootView.findViewById(R.id.cvTabsHeader);
        sortSettingsButton = rootView.findViewById(R.id.imgOpenSortModeSettings);

        // The snowman is shown only when the holiday check passes and an activity is present;
        // otherwise snowballViewController stays null.
        if (HolidayFeaturesManager.isNewYearTimeNow()) {
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                final ImageView snowmanView;
                snowmanView = rootView.findViewById(R.id.ivSnowman);
                snowballViewController = new SnowballViewController(activity, rootView);
                snowmanView.setVisibility(View.VISIBLE);
                snowmanView.setOnClickListener(snowballViewController::throwSnowball);
                // A tap throws one snowball. A long press goes to scheduleSnowballThrows, which
                // queues a burst of throws.
                snowmanView.setOnLongClickListener(view -> scheduleSnowballThrows(snowmanView, view));
                final AnimatedVectorDrawableCompat snowmanDrawable =
                        AnimatedVectorDrawableCompat.create(activity, R.drawable.avd_snowman_anim);
                // create can return null. In that case the snowman stays visible but has no
                // animation loop.
                if (snowmanDrawable != null) {
                    snowmanView.setImageDrawable(snowmanDrawable);
                    scheduleSnowmanAnimation(snowmanView, snowmanDrawable);
                }
            }
        }

        lastReadBookBlock = rootView.findViewById(R.id.lastReadBookBlock);

        scrollableContent = rootView.findViewById(R.id.layoutScrollableContent);
        AppBarLayout appBarLayout = rootView.findViewById(R.id.layoutHeaderParent);
        collapsibleHeader = rootView.findViewById(R.id.collapsibleHeader);

        fabBookListActionsMenu = rootView.findViewById(R.id.fabBookListActionsMenu);

        // init needs every view field found above, and it runs before lastReadBookViewController
        // exists, so init must not use that controller.
        init();

        final Resources resources = getResources();
        // A landscape phone means the landscape flag is set and the tablet flag is not; for
        // example, a landscape tablet gives false.
        final boolean isLandscapePhone = resources.getBoolean(R.bool.is_landscape) &&
                !resources.getBoolean(R.bool.is_tablet);

        lastReadBookViewController = new LastReadBookViewController(appBarLayout, lastReadBookBlock,
                scrollableContent, collapsibleHeader, this::notifyLastReadBlockOffsetChanged,
                isLandscapePhone);
        // savedInstanceState is null on first creation; the controller receives it as is.
        lastReadBookViewController.restoreInstanceState(savedInstanceState);

        return rootView;
    }

    /**
     * Forwards header offset changes only when the host is a MainActivity; any other host ignores
     * them.
     */
    private void notifyLastReadBlockOffsetChanged(int offset) {
        final FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).onLastReadBookBlockOffsetChanged(offset);
        }
    }

    /**
     * Queues 20 throws 200 ms apart, at delays 0, 200, … 3800 ms. Returning true consumes the long
     * press, so no tap throw follows it.
     */
    private boolean scheduleSnowballThrows(ImageView snowmanView, View longClickedView) {
        // new Handler() binds to the looper of the calling thread, which is the UI thread for a
        // click callback.
        final Handler handler = new Handler();
        final int numberOfThrows = 20;
        for (int i=0; i<numberOfThrows; i++) {
            handler.postDelayed(() -> throwSnowball(snowmanView), i * 200);
        }

        return true;
    }

    private void throwSnowball(ImageView snowmanView) {
        snowballViewController.throwSnowball(snowmanView);
    }

    /**
     * Runs the animation every 3000 ms: startSnowmanAnimation reschedules this call after each
     * start, so the loop continues with no stop condition here.
     */
    private void scheduleSnowmanAnimation(@NonNull final ImageView snowmanView, @Nullable AnimatedVectorDrawableCompat snowmanDrawable) {
        snowmanView.postDelayed(() -> startSnowmanAnimation(snowmanView, snowmanDrawable), 3000);
    }

    private void startSnowmanAnimation(ImageView snowmanView, AnimatedVectorDrawableCompat snowmanDrawable) {
        // Guards against null arguments; a null argument ends the loop.
        if (snowmanView == null || snowmanDrawable == null) {
            return;
        }
        snowmanDrawable.start();
        scheduleSnowmanAnimation(snowmanView, snowmanDrawable);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        customMenu = menu;

        final FragmentActivity activity = getActivity();
        if (activity != null) {
            // The cast depends on the host implementing IMainActionBarHolder, which onAttach
            // checks.
            final MainActionBar mainActionBar = ((IMainActionBarHolder) activity).getMainActionBar();
            if (mainActionBar != null) {
                mainActionBar.setActionMenuVisibility(View.VISIBLE);
                customMenuView = mainActionBar.getMenuView();
                customMenu = customMenuView.getMenu();
                // Clicks on the action bar's menu view take the same path as standard option
                // items, through onOptionsItemSelected.
                customMenuView.setOnMenuItemClickListener(this::onOptionsItemSelected);

                overflowMenuController = new LibraryOverflowMenuController(inflater, customMenu,
                        customMenuView);
            }
        }

        // The presenter is notified even when no action bar was found.
        libraryPresenter.onOptionsMenuCreated();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // With no controller, the item always needs further handling. Otherwise the controller
        // returns true when it consumed the item, and the negation turns that into false.
        boolean isMenuItemRequireFurtherProcessing = overflowMenuController == null ?
                true : !overflowMenuController.onOptionsItemSelected(getContext(),
                item, this::handleMenuItemClick);

        // When handleMenuItemClick returns false, the item falls through to the default super
        // handling.
        if (isMenuItemRequireFurtherProcessing &&
                item != null && handleMenuItemClick(item.getItemId())) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Subclasses extend this switch for their own items and must call super. It returns true only
     * for ids it handled, here just the multi-select toggle.
     */
    @CallSuper
    boolean handleMenuItemClick(@IdRes int menuItemId) {
        switch (menuItemId) {
            case R.id.menu_item_books_multi_select:
                libraryPresenter.onToggleEditModeClicked();
                return true;
        }
        return false;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The casts to these interfaces elsewhere in this class rely on this check of the host
        // activity.
        ClassChecker classChecker = new ClassChecker(context);
        classChecker.insureExtendsOrImplements(IActivityCommonMethods.class,
                IMainActivity.class, IMainView.class,
                StatisticsHelperCommon.IScreenNameChangeListener.class,
                IBackButtonPressDelegatesHolder.class,
                IMainActionBarHolder.class,
                ISearchTextInputModeSupporting.class);

        ClassChecker classCheckerForApplication = new ClassChecker(context.getApplicationContext());
        // App.isDebug and other uses of the application type rely on this check.
        classCheckerForApplication.insureExtendsOrImplements(App.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's search cache when the fragment is destroyed.
        libraryPresenter.clearSearchCache();

        if (lastReadBookViewController != null) {
            lastReadBookViewController.onDestroy();
        }

        // Either field can be null if onCreateView or init stopped early, so both are checked
        // before removing the listener.
        if (libraryPager != null && pageChangeListener != null) {
            libraryPager.removeOnPageChangeListener(pageChangeListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers this fragment for engine events on each start; engBookGetMessage has an empty
        // body here.
        if (getActivity() != null) {
            ((IActivityCommonMethods) getActivity()).setEngineEventListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        if (lastReadBookViewController != null) {
            lastReadBookViewController.saveInstanceState(outState);
        }
    }

    @Override
    public void onLastReadBlockInitialized(@NonNull FirstRevealContentManager contentManager) {
        if (lastReadBookViewController != null) {
            contentManager.onLastReadBlockInitialized(lastReadBookViewController, collapsibleHeader,
                    scrollableContent, hideLastReadBookBlock);
        }

        setFloatingButtonVisibilityAnimated(true);
    }

    @Override
    public void onBookDownloadsProgressUpdated(@NonNull List<BookInfo> downloadingBooks) {
        // The block's current book id can be null; then no progress is shown.
        final Long lastBookId = lastReadBookBlock.getCurrentBookId();
        if (lastBookId != null) {
            for (BookInfo downloadingBook : downloadingBooks) {
                // Only the first downloading book that matches and has a progress value updates
                // the block. The fraction is scaled to percent and truncated, for example 0.425
                // becomes 42.
                if (downloadingBook.getId() == lastBookId &&
                        downloadingBook.getDownloadProgress() != null) {
                    lastReadBookBlock.setDownloadProgress(
                            (int) (downloadingBook.getDownloadProgress() * 100.0));
                    break;
                }
            }
        }
    }

    @Override
    public void onCloudBookFilePropertiesUpdated(@NonNull BookInfo book) {
        final Long lastBookId = lastReadBookBlock.getCurrentBookId();
        // Replaces the block's book and clears its progress only when the update is for the shown
        // book and that book carries no progress value.
        if (lastBookId != null && book.getId() == lastBookId &&
                book.getDownloadProgress() == null) {
            lastReadBookBlock.setBook(book);
            lastReadBookBlock.setDownloadProgress(null);
        }
    }

    /**
     * For example, selectedItems 3 formats the edit-mode string with 3 and appends the plural noun
     * for 3. That title is used only in multiselect mode; otherwise the plain library title is
     * used.
     */
    private void updateTitle(boolean multiselectMode, int selectedItems) {
        String title = getString(R.string.action_bar_edit_mode, selectedItems) + " " +
                getResources().getQuantityString(R.plurals.tvBooksCountTitle, selectedItems);

        actionBarTitle = multiselectMode ? title : getString(R.string.menu_item_library);

        if (mainActionBar != null) {
            // The search icon is hidden in multiselect mode or when the library tab is not
            // selected. This call uses the bar only if it was already cached.
            mainActionBar.setFirstRightIconVisibility(multiselectMode || !libraryPresenter.isLibraryTabSelected() ? false : true);
        }

        // Fetches the bar if it is still null, before the title is set.
        ensureMainActionBar();

        if (mainActionBar != null) {
            mainActionBar.setTitle(actionBarTitle);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void init() {
        ensureMainActionBar();

        final Context context = getContext();
        if (mainActionBar != null && context != null) {
            // Keeps a title cached by an earlier updateTitle instead of resetting it.
            if (actionBarTitle == null) {
                actionBarTitle = getString(R.string.menu_item_library);
            }

            final int titleTypeface = context.getResources().getInteger(R.integer.action_bar_title_typeface);
            mainActionBar.setTitle(actionBarTitle, titleTypeface);
            mainActionBar.setActionBarAppearance(ContextCompat.getDrawable(context, R.drawable.shape_background_action_bar),
                    ContextCompat.getColor(context, R.color.text_action_bar));

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_search_book);
            mainActionBar.setFirstRightButtonIcon(drawable);

            mainActionBar.setOnFirstRightButtonClickListener(this::onSearchClicked);
        }

        // Everything below needs an activity; without one, the listeners, pager adapter and sort
        // controller are never set up.
        if (getActivity() == null) {
            return;
        }

        sortListPanelController = new SortListPanelController(getActivity().getApplicationContext(),
                sortPanelLayout, libraryPresenter);

        // One touch listener serves both the pager and the tabs header; it returns false so the
        // views still receive the touch.
        View.OnTouchListener touchListener = this::onListTouched;
        libraryPager.setOnTouchListener(touchListener);
        tabsHeader.setOnTouchListener(touchListener);
        // Reports the presenter's stored tab before the pager listener exists, so the
        // tab-dependent state is applied on every view creation.
        libraryPresenter.onTabSelected(libraryPresenter.getSelectedTabIndex());

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                libraryPresenter.onTabSelected(position);
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        };

        libraryPager.addOnPageChangeListener(pageChangeListener);

        hideLastReadBookBlock = getActivity().getResources()
                .getBoolean(R.bool.hide_last_read_book_block);

        deleteBooksView.setOnClickListener(this::onDeleteBooksClicked);

        selectAllLayout.setOnClickListener(this::onSelectAllLayoutClicked);

        selectAllCheckBox.setOnClickListener(this::onSelectAllCheckedChanged);

        sortSettingsButton.setOnClickListener(this::onSortSettingsClicked);

        if (getActivity() != null) {
            LibraryTabsAdapter libraryTabsAdapter = new LibraryTabsAdapter(
                    getActivity().getApplicationContext(), getChildFragmentManager());

            libraryPager.setAdapter(libraryTabsAdapter);

            tabsLayout.setupWithViewPager(libraryPager);
            // The tab strip shows only when the adapter has more than one page; for a single page
            // it is removed from the layout.
            tabsLayout.setVisibility(libraryTabsAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);

            tabsLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public final void onTabSelected(TabLayout.Tab tab) {
                    // Informs the host of tab changes only when it is an IMainActivity.
                    if (getActivity() != null && (getActivity() instanceof IMainActivity)) {
                        ((IMainActivity) getActivity()).onTabSelected();
                    }
                }

                @Override
                public final void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public final void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
    }

    private boolean onListTouched(View view, MotionEvent motionEvent) {
        // Only the start of a touch counts as a touch outside the search field; moves and releases
        // are ignored.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            libraryPresenter.onTouchedOutsideSearchEditText();
        }
        return false;
    }

    private void onDeleteBooksClicked(View v) {
        libraryPresenter.onMultiDeleteClicked();
    }

    private void onSelectAllLayoutClicked(View v) {
        // Forwards the row tap to the checkbox, so the checkbox toggles and its own click listener
        // reports the new state.
        selectAllCheckBox.performClick();
    }

    private void onSelectAllCheckedChanged(View v) {
        if (v instanceof CheckBox) {
            // By the time the click listener runs, the checkbox already holds its toggled state.
            boolean checkedState = ((CheckBox) v).isChecked();
            libraryPresenter.onSelectAllCheckedStateUpdated(checkedState);
        }
    }

    private void onSortSettingsClicked(View v) {
        libraryPresenter.onShowSortSettingsButtonClicked();
    }

    protected void openBookForReading(@NonNull BookInfo bookInfo) {
        if (lastReadBookViewController != null) {
            // Forces the header to expand before the reader opens.
            lastReadBookViewController.setForceHeaderExpand(true);
        }
        if (getActivity() != null) {
            ((IMainActivity) getActivity()).openReader(bookInfo, "Книги");
        }

        // The search cache is cleared and the logged query is reset even when there is no activity
        // to open the reader.
        libraryPresenter.clearSearchCache();
        libraryPresenter.resetSearchQueryToLog();
    }

    private void onSearchClicked(View v) {
        if (getActivity() != null) {
            ((ISearchTextInputModeSupporting) getActivity()).onShowSearchPanelClicked();
            libraryPresenter.onShowSearchPanelClicked();
        }
    }

    private void ensureMainActionBar() {
        if (mainActionBar == null) {
            if (getActivity() != null) {
                // The fetched value may be null; in that case a later call tries again.
                mainActionBar = ((IMainActionBarHolder) getActivity()).getMainActionBar();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The presenter decides whether the back press is consumed; false lets the default back
        // handling run.
        if (libraryPresenter.onBackButtonClicked()) {
            return true;
        }
        return false;
    }

    @Override
    public synchronized void onBookListLoaded(@Nullable List<BookInfo> books,
                                              @Nullable BookListSortMode sortMode) {
    }

    @Override
    public void engBookGetMessage(EngBookMyType.TAL_NOTIFY_ID id, EngBookMyType.TAL_NOTIFY_RESULT result) {
    }

    @Override
    public void onBooksDeleted(@NonNull final Set<Integer> deletedBooksIds) {
    }

    @Override
    public void openAboutBookScreenForBook(@NonNull final BookInfo book) {
    }

    @Override
    public void openBook(@NonNull final BookInfo book) {
        openBookForReading(book);
    }

    @Override
    public void afterBookContextMenuShown() {
        if (lastReadBookViewController != null) {
            lastReadBookViewController.afterPopupWindowShown();
        }
    }

    @Override
    public void openFilePickerForFilesAndDirs() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            FileManagerActivity.Companion.openForSelectFiles(activity);
        }
    }

    @Override
    public void openFilePickerForDir() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            FileManagerActivity.Companion.openForSelectSingleFolder(activity);
        }
    }

    @Override
    public void setFloatingButtonVisibilityAnimated(boolean visible) {
        if (fabBookListActionsMenu != null) {
            final CoordinatorLayout.LayoutParams params =
                    (CoordinatorLayout.LayoutParams) fabBookListActionsMenu.getLayoutParams();
            // The behavior is replaced when hiding a visible FAB, showing a FAB that is not
            // visible, or showing a FAB that has no behavior. Showing sets a
            // ScrollAwareFABBehavior if a context exists, and the other cases clear it.
            // setLayoutParams applies the change.
            final boolean noNeedToChange = (!visible && fabBookListActionsMenu.getVisibility() == View.VISIBLE) ||
                    (visible && fabBookListActionsMenu.getVisibility() != View.VISIBLE) ||
                    (visible && params.getBehavior() == null);

            if (noNeedToChange) {
                if (visible && getContext() != null) {
                    params.setBehavior(new ScrollAwareFABBehavior(getContext(), null));
                } else {
                    params.setBehavior(null);
                }
                fabBookListActionsMenu.setLayoutParams(params);
            }

            if (visible) {
                fabBookListActionsMenu.show();

                // If hideFab pushed the button down earlier, its translation is animated back to 0
                // on the next frame.
                if (fabBookListActionsMenu.getTranslationY() != 0) {
                    fabBookListActionsMenu.post(this::resetFabTranslation);
                }
            } else {
                fabBookListActionsMenu.hide();
            }
        }
    }

    private void resetFabTranslation() {
        // Slides the button back to its resting position over 400 ms.
        fabBookListActionsMenu
                .animate().translationY(0)
                .setDuration(400)
                .start();
    }

    @Override
    public void refreshContinueReadingBlock(@Nullable final BookInfo lastReadBookInfo,
                                            boolean applyOverscrollForContentButKeepFirstRevealMarginForParent) {
        if (lastReadBookViewController != null) {
            BookInfo info = lastReadBookInfo;
            // The block receives null for a finished book whose last-page end position equals its
            // max read position or is below its read position. For example, a finished book with
            // end equal to max shows no book. An unfinished book is always shown.
            final boolean bookFinishedOrForgot = lastReadBookInfo != null &&
                    (lastReadBookInfo.getPositionForEndOfLastReadPage() == lastReadBookInfo.getMaxReadPosition() ||
                            lastReadBookInfo.getPositionForEndOfLastReadPage() < lastReadBookInfo.getReadPosition()) &&
                    lastReadBookInfo.isFinished();
            if (bookFinishedOrForgot) {
                info = null;
            }

            // The listeners capture the original lastReadBookInfo, not info, so they act on that
            // book even when the block received null.
            final LastReadBookBlock.LastReadBlockClickListener clickListener = new LastReadBookBlock.LastReadBlockClickListener() {
                @Override
                public final void onDownloadBookClick() {
                    // Download and continue do the same thing: cache the cover location, then ask
                    // the presenter to open the book.
                    final FragmentActivity activity = getActivity();
                    if (activity != null) {
                        final ImageView coverView = lastReadBookBlock.findViewById(R.id.imgBookCover);
                        ((IMainActivity) activity).cacheClickedCoverImageLocation(coverView);
                    }
                    if (lastReadBookInfo != null) {
                        libraryPresenter.onOpenLastReadBookClicked(activity, lastReadBookInfo);
                    }
                }

                @Override
                public final void onCancelDownloadClick() {
                    if (lastReadBookInfo != null) {
                        libraryPresenter.onDownloadCancelClicked(lastReadBookInfo);
                    }
                }

                @Override
                public final void onContinueReadingClick() {
                    final FragmentActivity activity = getActivity();
                    if (activity != null) {
                        final ImageView coverView = lastReadBookBlock.findViewById(R.id.imgBookCover);
                        ((IMainActivity) activity).cacheClickedCoverImageLocation(coverView);
                    }
                    if (lastReadBookInfo != null) {
                        libraryPresenter.onOpenLastReadBookClicked(activity, lastReadBookInfo);
                    }
                }
            };

            // The block is highlighted when the hide flag is set or the presenter is in edit or
            // search mode.
            boolean showHighlighted = hideLastReadBookBlock ||
                    libraryPresenter.isInEditMode() || libraryPresenter.isInSearchMode();

            lastReadBookViewController.refreshContinueReadingBlock(info, clickListener,
                    showHighlighted, applyOverscrollForContentButKeepFirstRevealMarginForParent);

            // In debug builds, a long press on a shown book clears the block; in all other cases
            // the long-press listener is removed.
            if (App.isDebug() && info != null) {
                lastReadBookViewController.setOnLongClickListener(view -> onLastReadBookLongClick(view));
            } else {
                lastReadBookViewController.setOnLongClickListener(null);
            }
        }
    }

    private boolean onLastReadBookLongClick(View v) {
        if (getActivity() != null) {
            // Redraws the block with no book and no overscroll, and consumes the long press.
            refreshContinueReadingBlock(null, false);
        }

        return true;
    }

    @Override
    public void setEditBookListModeEnabled(boolean enabled) {
        // Entering edit mode shows the select-all row and makes the scrollable content visible.
        // Leaving it unchecks select-all. Both paths reset the title count to 0.
        selectAllLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (enabled) {
            scrollableContent.setVisibility(View.VISIBLE);
        }
        if (!enabled) {
            selectAllCheckBox.setChecked(false);
        }

        updateTitle(enabled, 0);
    }

    @Override
    public void onBooksSelected(@NonNull Set<Long> selectedBooksIds, int booksCount, boolean selected) {
        int selectedItems = selectedBooksIds.size();
        // Select-all is checked only when every book is selected and at least one exists; for
        // example, 0 selected of 0 books leaves it unchecked.
        selectAllCheckBox.setChecked(selectedItems == booksCount && booksCount > 0);
        updateTitle(true, selectedItems);
    }

    @Override
    public void updateEditModeButtonVisibility(@NonNull MultiSelectItemMode multiSelectItemMode) {
        if (overflowMenuController != null) {
            overflowMenuController.setMultiSelectItemVisibility(multiSelectItemMode);
        }
    }

    @Override
    public void setLastReadBookBlockEnabled(boolean enabled) {
        if (lastReadBookViewController == null) {
            return;
        }

        // The block is disabled only when the hide flag is off, the block has book details, and
        // enabled is false. Every other case enables it and notifies the presenter, including a
        // request to disable it while the hide flag is on.
        if (!hideLastReadBookBlock && (lastReadBookViewController.hasBookDetails()) && !enabled) {
            lastReadBookViewController.disable();
        } else {
            lastReadBookViewController.enable(true);
            libraryPresenter.onLastReadBlockInitialized();
        }
    }

    @Override
    public void exitSearchTextInputMode() {
        if (getActivity() != null) {
            ((ISearchTextInputModeSupporting) getActivity()).closeKeyboardOpenedForSearchTextInput();
        }
    }

    @Override
    public void setEmptyListPanelVisibility(boolean visible, boolean isSortMode, boolean isCompletelyEmptyListDueToNoSearchResults) {
    }

    @Override
    public void setIsLoadingIndicatorVisibility(boolean visible, boolean isPullToRefreshAnimation) {
    }

    @Override
    public void updateTargetCloudSyncStatuses(@NonNull LongSparseArray<BookCloudFileStatus> cloudSyncStatuses) {
    }

    @Override
    public void toggleSortSettingsPanelVisibility() {
        if (sortListPanelController != null) {
            // Toggles the panel by simulating a click on the sort list.
            sortListPanelController.performClickOnSortList();
        }
    }

    @Override
    public void updateSortListModes(@ArrayRes int supportedModesResId, @Nonnegative int selectedIndex) {
        if (sortListPanelController != null) {
            sortListPanelController.updateSortListModes(supportedModesResId, selectedIndex);
        }
    }

    @Override
    public void showMessage(@NonNull String message, boolean isShortDuration) {
        // Without a root view there is nothing to anchor a snackbar to, so the message is dropped.
        if (getView() != null) {
            snackBarManager.showSimpleSnackBar(message, getView(), getResources(),
                    isShortDuration ? CommonSnackBarManager.SnackBarDuration.SHORT :
                            CommonSnackBarManager.SnackBarDuration.LONG);
        }
    }

    @Override
    public void showMessage(@StringRes int messageId, boolean isShortDuration) {
        if (getView() != null) {
            snackBarManager.showSimpleSnackBar(messageId, getView(), getResources(),
                    isShortDuration ? CommonSnackBarManager.SnackBarDuration.SHORT :
                            CommonSnackBarManager.SnackBarDuration.LONG);
        }
    }

    @Override
    public void collapseLastReadBookViewIfExpanded() {
        if (lastReadBookViewController != null) {
            lastReadBookViewController.collapse();
        }
    }

    @Override
    public void updateCurrentScreenName(@NonNull String screenName) {
        // Reports the screen name only to a host that implements the listener interface.
        if (getActivity() != null && getActivity() instanceof StatisticsHelperCommon.IScreenNameChangeListener) {
            ((StatisticsHelperCommon.IScreenNameChangeListener) getActivity())
                    .setCurrentScreenName(screenName);
        }
    }

    @Override
    public void updateSearchIconVisibility(boolean visible) {
        if (mainActionBar != null) {
            mainActionBar.setFirstRightIconVisibility(visible);
        }
    }

    @Override
    public void updateMenuIconsVisibility(boolean visible) {
        updateSearchIconVisibility(visible);
        // true shows the search icon and makes the multi-select item ACTIVE; false hides both.
        updateEditModeButtonVisibility(visible ? MultiSelectItemMode.ACTIVE : MultiSelectItemMode.HIDDEN);
    }

    @Override
    public void hideFab() {
        // Moves the button down by its bottom margin plus its own size, which places it just below
        // its resting spot. setFloatingButtonVisibilityAnimated(true) later animates it back.
        final int fromBottom = (int) getResources().getDimension(R.dimen.margin_btnFloatingAddBook) +
                (int) getResources().getDimension(R.dimen.size_standart_fab);

        fabBookListActionsMenu.setTranslationY(fromBottom);
    }
}
