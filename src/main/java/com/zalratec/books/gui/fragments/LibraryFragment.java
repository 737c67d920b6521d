/*
 * Runs the library screen: it builds the tab pager, sort panel, last-read header, floating button
 * and selection-mode toolbar, and serves as the ILibraryView through which the injected
 * presenter's coordinator drives them. Input goes the other way: click, touch, page and menu
 * callbacks forward into that coordinator. onAttach checks the host types that the later casts of
 * getActivity() depend on. onCreate asks for first-attach setup only on a fresh start.
 * onCreateView wires the views and restores the header controller's state, which
 * onSaveInstanceState writes back. Fields such as fab, selectAllLayout and scrollableContent are
 * used without null checks, so those methods expect onCreateView to have run.
 */
package com.zalratec.books.gui.fragments;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.ActionMenuView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.gui.activities.FileManagerActivity;
import com.zalratec.books.gui.activities.MainActivity;
import com.zalratec.books.gui.activities.NavigationDrawerToggle;
import com.zalratec.books.gui.activities.ShelfSelectorActivity;
import com.zalratec.books.gui.adapters.LibraryTabsAdapter;
import com.zalratec.books.gui.views.LastReadBookBlock;
import com.zalratec.books.gui.views.viewcontroller.LastReadBookViewController;
import com.zalratec.books.gui.views.viewcontroller.SortListPanelController;
import com.zalratec.books.gui.views.viewcontroller.SnowballViewController;
import com.zalratec.books.gui.views.SameRowClickSpinner;
import com.zalratec.books.utils.ViewUtils;
import com.zalratec.books.mvp.presenters.LibraryPresenter;
import com.zalratec.books.mvp.presenters.LibraryPresenterController;
import com.zalratec.books.mvp.views.ILibraryView;
import com.zalratec.books.gui.views.CommonSnackBarManager;
import com.zalratec.books.gui.views.menu.LibraryOverflowMenuController;
import com.zalratec.books.gui.views.menu.MultiSelectItemMode;
import com.zalratec.books.utils.FirstRevealContentManager;
import com.google.android.material.snackbar.Snackbar;
import com.zalratec.books.utils.HolidayFeaturesManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import moxy.presenter.InjectPresenter;

import dev.chrisbanes.insetter.Insetter;

import unnamed.PaddingInsetsListener;
import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder.IBackButtonPressDelegate;
import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder;
import com.zalratec.books.mvp.presenters.IBookOpenSupportingPresenter;
import com.zalratec.books.data.book.BookInfo;
import unnamed.SpinnerEventsListener;
import unnamed.FileManagerFragmentType;
import unnamed.TodoClickListener;
import unnamed.ToolbarController;
import unnamed.ToolbarHost;

public class LibraryFragment extends BaseBackPressSupportFragment implements ILibraryView, IBackButtonPressDelegate {

	public TabLayout tabLayout;
	public ViewPager libraryPager;

	/**
	 * Set by the generated binder's bind method. Every coordinator call in this class goes through
	 * presenter.coordinator.
	 */
	@InjectPresenter
	LibraryPresenter presenter;

	public LastReadBookBlock lastReadBookBlock;
	public CollapsingToolbarLayout collapsibleHeader;
	public View scrollableContent;
	public FloatingActionButton fab;

	/**
	 * Null until onCreateView creates it, which is why every method that touches the header checks
	 * it first.
	 */
	public LastReadBookViewController headerController;

	public View sortPanel;
	public CheckBox selectAllCheckBox;
	public View selectAllLayout;
	public View selectedBooksActions;

	/**
	 * The host's toolbar controller, fetched from ToolbarHost in onCreateView or
	 * updateEditModeTitle while it is still null. It stays null when the host returns none, and
	 * each toolbar step checks for that.
	 */
	public ToolbarController actionBar;
	public View tabsHeader;

	public ImageView sortModeSettingsButton;
	public SameRowClickSpinner sortModeSpinner;

	public SortListPanelController sortSpinnerController;

	/**
	 * One manager serves every snackbar here, so after each show its snackBar field is the one just
	 * shown.
	 */
	public final CommonSnackBarManager snackbarManager = new CommonSnackBarManager();

	/**
	 * Read from a boolean resource in onCreateView. When true, refreshContinueReadingBlock always
	 * treats the block as hidden and setLastReadBookBlockEnabled always takes the reveal path.
	 */
	public boolean hideLastReadBookBlock = false;
	/**
	 * Survives view recreation. onCreateView fills it with the library label only while it is
	 * null, and updateEditModeTitle switches it between the selection-count text and that label.
	 */
	public String title;

	//Snowman
	public SnowballViewController snowmanController;

	public ActionMenuView actionMenuView;
	/**
	 * Starts as the menu the framework passes in, and is replaced by the toolbar ActionMenuView's
	 * menu when the host has a toolbar. updateMultiSelectMenu closes whichever menu it holds.
	 */
	public Menu menu;
	/**
	 * Null until onCreateOptionsMenu finds a toolbar, so every multi-select menu update is skipped
	 * before then.
	 */
	public LibraryOverflowMenuController multiSelectMenu;

	/**
	 * Kept so that onDestroy removes the very instance the pager was given.
	 */
	public ViewPager.OnPageChangeListener pageChangeListener;

	/**
	 * Static so listener objects can call it with the fragment. A null book does nothing.
	 * Otherwise the coordinator opens the book with getActivity(), which is null once the fragment
	 * is detached.
	 */
	public static void downloadBook(LibraryFragment fragment, BookInfo bookInfo) {
		final FragmentActivity activity = fragment.getActivity();
		if (bookInfo != null) {
			final LibraryPresenterController coordinator = fragment.presenter.coordinator;
			coordinator.onOpenLastReadBookClicked(activity, bookInfo);
		}
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);

		// Every host type is checked once here, so the later casts of getActivity() fail now
		// with a readable message rather than with a ClassCastException at some later call.
		Class[] requiredInterfaces = new Class[] {
				MainActivity.class,
				IBackButtonPressDelegatesHolder.class,
				ToolbarHost.class
		};
		// A single missing type is enough to throw. For example, a MainActivity that is not a
		// ToolbarHost fails on the third check.
		for (Class required : requiredInterfaces) {
			if (!required.isAssignableFrom(context.getClass())) {
				throw new RuntimeException(context.toString() + " must implement " + required.getSimpleName());
			}
		}
		// The application object is held to the same rule: it must be assignable to App.
		Context applicationContext = context.getApplicationContext();
		if (!App.class.isAssignableFrom(applicationContext.getClass())) {
			throw new RuntimeException(applicationContext.toString() + " must implement " + App.class.getSimpleName());
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			// Sort spinner, last-read block, the selected tab's toolbar and the reveal.
			this.presenter.coordinator.onLibraryPresenterViewFirstAttach();
		}

		// Without this the framework does not call onCreateOptionsMenu, so the toolbar menu wiring
		// and multiSelectMenu would never be set up.
		setHasOptionsMenu(true);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		this.menu = menu;
		if (getActivity() != null) {
			ToolbarController toolbar = ((ToolbarHost) getActivity()).getToolbarController();
			if (toolbar != null) {
				toolbar.setMenuMode(0);
				actionMenuView = toolbar.actionMenuView;
				this.menu = actionMenuView.getMenu();
				// The toolbar menu's items go through the fragment's own item handling.
				actionMenuView.setOnMenuItemClickListener(this::onOptionsItemSelected);

				this.multiSelectMenu = new LibraryOverflowMenuController(menuInflater, this.menu, actionMenuView);
			}
		}
		// Runs even when no toolbar was found. In that case multiSelectMenu is not created here,
		// and the menu update methods skip it while it is null.
		presenter.coordinator.onOptionsMenuCreated();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// The header's offset listener is removed through the app bar.
		if (this.headerController != null) {
			this.headerController.onDestroy();
		}
		// The listener is only created when onCreateView had an activity, so both the pager and
		// the listener are checked.
		if (libraryPager != null && pageChangeListener != null) {
			libraryPager.removeOnPageChangeListener(pageChangeListener);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_library, container, false);

		sortPanel = v.findViewById(R.id.layoutSortPanel);
		selectAllCheckBox = v.findViewById(R.id.chkSelectAll);
		selectAllLayout = v.findViewById(R.id.layoutSelectAll);
		selectedBooksActions = v.findViewById(R.id.layoutSelectedBooksActions);
		libraryPager = v.findViewById(R.id.pagerLibrary);
		tabLayout = v.findViewById(R.id.tabsLibrary);
		tabsHeader = v.findViewById(R.id.cvTabsHeader);

		sortModeSettingsButton = v.findViewById(R.id.imgOpenSortModeSettings);
		sortModeSpinner = v.findViewById(R.id.spnSortMode);

		FragmentContainerView floatingMenuContainer = v.findViewById(R.id.floatingViewContents);

		if (HolidayFeaturesManager.isNewYearTimeNow()) {

			final FragmentActivity activity = this.getActivity();
	
			if (activity != null) {
				ImageView fairyLight = v.findViewById(R.id.iv_fairy_light);
				fairyLight.setVisibility(View.VISIBLE);
	
				final ImageView snowman = v.findViewById(R.id.ivSnowman);
				this.snowmanController = new SnowballViewController(activity, v);
	
				snowman.setVisibility(View.VISIBLE);
				snowman.setOnClickListener(this.snowmanController::throwSnowball);
				// A long click throws 20 snowballs, 200 ms apart.
				snowman.setOnLongClickListener(view -> {
					// new Handler() binds to the calling thread's looper, here the main thread.
					// The last throw is posted 19 × 200 = 3800 ms after the long click.
					Handler handler = new Handler();
					for (int i = 0; i < 20; i++) {
						handler.postDelayed(() -> this.snowmanController.throwSnowball(snowman), i * 200);
					}
					return true;
				});

				final AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat.create(activity, R.drawable.avd_snowman_anim);
				// The animation starts 3000 ms after the drawable is set and then again every
				// 3000 ms. When the drawable fails to load, the snowman shows no image.
				if (drawable != null) {
					snowman.setImageDrawable(drawable);
					// This is an anonymous class rather than a lambda because run() reposts itself
					// through this.
					snowman.postDelayed(new Runnable() {
						@Override
						public void run() {
							drawable.start();
							snowman.postDelayed(this, 3000L);
						}
					}, 3000);
				}
			}
		}

		lastReadBookBlock = v.findViewById(R.id.lastReadBookBlock);
		scrollableContent = v.findViewById(R.id.layoutScrollableContent);

		AppBarLayout headerParent = v.findViewById(R.id.layoutHeaderParent);
		collapsibleHeader = v.findViewById(R.id.collapsibleHeader);

		fab = v.findViewById(R.id.fabBookListActionsMenu);

		//Заголовок
		if (this.actionBar == null && getActivity() != null) {
			// Kept if it is already set, for example from an earlier view of the same fragment
			// instance.
			this.actionBar = ((ToolbarHost) getActivity()).getToolbarController();
		}

		Context ctx = getContext();
		if ((this.actionBar != null) && (ctx != null)) {
			// A title set earlier, such as the selection count from updateEditModeTitle, is kept.
			// Only a null title gets the library label.
			if (this.title == null) {
				this.title = getString(R.string.menu_item_library);
			}

			Resources res = ctx.getResources();
			int actionBarTitleTypeface = res.getInteger(R.integer.action_bar_title_typeface);
			this.actionBar.setTitle(actionBarTitleTypeface, this.title);
			this.actionBar.setColors(AppCompatResources.getDrawable(ctx, R.drawable.shape_background_action_bar), ContextCompat.getColor(ctx, R.color.text_action_bar));
			this.actionBar.searchButton.setImageResource(R.drawable.ic_search_book);
			// Each LibraryClickListener gets the fragment and an integer that picks its action.
			// The same class serves the search button, the checkbox, the sort button, the fab, the
			// navigation button, the action button and the shelf and delete buttons.
			this.actionBar.setSearchListener(new LibraryClickListener(this, 4));
		}

		if (getActivity() != null) {
			this.sortSpinnerController = new SortListPanelController(getActivity(), this.presenter.coordinator);

			// One touch listener instance is shared by the pager and the tab header.
			final FragmentTouchListener touchListener = new FragmentTouchListener(this, 1);
			libraryPager.setOnTouchListener(touchListener);
			tabsHeader.setOnTouchListener(touchListener);

			// Called before the adapter is attached, so the coordinator learns the stored tab
			// without waiting for a page-change event.
			this.presenter.coordinator.onTabSelected(this.presenter.coordinator.getSelectedTabIndex());

			// A selected page is the coordinator's selected tab.
			pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					presenter.coordinator.onTabSelected(position);
				}
			};
			libraryPager.addOnPageChangeListener(pageChangeListener);

			hideLastReadBookBlock = getActivity().getResources().getBoolean(R.bool.hide_last_read_book_block);

			// A click anywhere on the row is forwarded to the checkbox, so the row and the box
			// share the checkbox's listener.
			selectAllLayout.setOnClickListener(view -> selectAllCheckBox.performClick());
			selectAllCheckBox.setOnClickListener(new LibraryClickListener(this, 1));
			sortModeSettingsButton.setOnClickListener(new LibraryClickListener(this, 2));
			// The sort settings icon is highlighted while the spinner is open.
			sortModeSpinner.setSpinnerEventsListener(new SpinnerEventsListener() {
				@Override
				public void onSpinnerClicked() {
					// Night mode picks a light tint and day mode a dark one. Dismissal puts back
					// the dusty gray tint.
					int color = ViewUtils.isNightModeActive(getResources()) ? R.color.white_snow : R.color.gray_mine_shaft;
					if (getContext() != null) {
						sortModeSettingsButton.setColorFilter(ContextCompat.getColor(getContext(), color));
					}
					sortModeSettingsButton.invalidate();
				}

				@Override
				public void onSpinnerDismissed() {
					if (getContext() != null) {
						sortModeSettingsButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray_dusty_2));
					}
					sortModeSettingsButton.invalidate();
				}
			});

			if (getActivity() != null) {
				// The tab pages are children of this fragment, so they go through its child
				// fragment manager.
				LibraryTabsAdapter tabsAdapter = new LibraryTabsAdapter(getActivity(), getChildFragmentManager());
				libraryPager.setAdapter(tabsAdapter);
				tabLayout.setupWithViewPager(libraryPager);
				// With a single tab, a tabCount of 1, the strip is GONE and only the pager shows.
				tabLayout.setVisibility(tabsAdapter.tabCount > 1 ? View.VISIBLE : View.GONE);
			}

			fab.setOnClickListener(new LibraryClickListener(this, 3));
			fab.setImageResource(R.drawable.ic_fab_image);
		}

		Resources res = getResources();
		// True only for a landscape layout that is not a tablet. A tablet in landscape gives
		// false.
		boolean landscapePhone = res.getBoolean(R.bool.is_landscape) && !res.getBoolean(R.bool.is_tablet);

		// Defaults for a fresh start: offset 0, disabled. The saved values override them; a
		// landscape phone keeps the header locked.
		LastReadBookViewController controller = new LastReadBookViewController(headerParent, this.lastReadBookBlock,
				this.scrollableContent, this.collapsibleHeader, null, landscapePhone);
		this.headerController = controller;
		controller.restoreInstanceState(savedInstanceState);

		// The text and the icon of each action are separate views, and each gets its own listener
		// code.
		View addBookToShelfBtn1 = v.findViewById(R.id.tvAddToShelf);
		addBookToShelfBtn1.setOnClickListener(new LibraryClickListener(this, 7));

		View addBookToShelfBtn2 = v.findViewById(R.id.ivAddToShelf);
		addBookToShelfBtn2.setOnClickListener(new LibraryClickListener(this, 8));

		View deleteBooksBtn1 = v.findViewById(R.id.tvDeleteBooks);
		deleteBooksBtn1.setOnClickListener(new LibraryClickListener(this, 9));

		View deleteBooksBtn2 = v.findViewById(R.id.ivDeleteBooks);
		deleteBooksBtn2.setOnClickListener(new LibraryClickListener(this, 0));

		// Shows the New Year decoration in its season.
		this.presenter.coordinator.onViewCreated();

		// Padding (the side system insets over the root's own) is applied to the whole root view.
		PaddingInsetsListener ctrl = new PaddingInsetsListener(v, v.getPaddingStart(), v.getPaddingTop(),
				v.getPaddingEnd(), v.getPaddingBottom(), 1);
		// CONSUME_NONE leaves the insets unconsumed, so child views still receive them.
		Insetter.builder().setOnApplyInsetsListener(ctrl).consume(Insetter.CONSUME_NONE).applyToView(v);

		return v;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		LibraryOverflowMenuController multiSelectMenu = this.multiSelectMenu;
		// The menu controller gets the item first. Only when it does not handle the item does the
		// multi-select toggle get a chance, and a null item goes straight to super. An item picked
		// from the overflow popup toggles multi-select when it is that item.
		boolean notHandled = multiSelectMenu == null || !multiSelectMenu.onOptionsItemSelected(getContext(), item, itemId -> {
			if (itemId == R.id.menu_item_books_multi_select) {
				presenter.coordinator.onToggleEditModeClicked();
			}
		});
		// When the controller did handle the item, this branch is skipped and the method returns
		// super's result rather than true.
		if (notHandled && item != null) {
			if (item.getItemId() == R.id.menu_item_books_multi_select) {
				presenter.coordinator.onToggleEditModeClicked();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Each time the framework prepares the menu, the multi-select item is synced again with
		// the coordinator's edit mode.
		updateMultiSelectMenu(presenter.coordinator.isInEditMode());
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The drawer highlight is refreshed every time this screen resumes.
		if (getActivity() != null) {
			((MainActivity) getActivity()).updateSidebarSelection();
		}
	}

	@Override
	public final boolean onBackPressed() {
		// Leaves selection mode when it is active and reports whether it was.
		return this.presenter.coordinator.onBackButtonClicked();
	}

	@Override
	public final void hideFab() {
		final FloatingActionButton localFab = this.fab;
		if (localFab != null) {
			// The cast requires the fab's parent to be a CoordinatorLayout. The behavior is
			// removed only while the button is visible, and from then on the layout no longer
			// applies it to the button.
			CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) localFab.getLayoutParams();
			if (this.fab.getVisibility() == View.VISIBLE) {
				layoutParams.setBehavior(null);
				this.fab.setLayoutParams(layoutParams);
			}

			this.fab.hide(null);
		}
	}

	@Override
	public final void openActionMenu() {
		LibraryFloatingActionsMenuFragment menuFrag = new LibraryFloatingActionsMenuFragment();
		FragmentManager childFragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = childFragmentManager.beginTransaction();
		// Replaces whatever the floating container holds and adds the change to the back stack, so
		// popping the stack removes the menu. commitAllowingStateLoss lets the commit go through
		// even after state has been saved, and in that case the change is lost on restore.
		transaction.replace(R.id.floatingViewContents, menuFrag, null);
		transaction.addToBackStack("LibraryFragment");
		transaction.commitAllowingStateLoss();
	}

	@Override
	public final void initSortSpinner() {
		// Needs sortSpinnerController, which onCreateView creates only when an activity exists.
		this.sortSpinnerController.init(this.sortPanel);
	}

	public final void setSelectionMode(boolean active) {
		setToolbarCollapsed(active);
		// ACTIVE shows the multi-select item and HIDDEN hides it (see updateEditModeButtonVisibility).
		updateEditModeButtonVisibility(active ? MultiSelectItemMode.ACTIVE : MultiSelectItemMode.HIDDEN);
	}

	@Override
	public final void setEditBookListModeEnabled(boolean checked, boolean multiSelectMenuChecked) {
		updateMultiSelectMenu(checked);

		int visibleGone = View.GONE;

		// Leaving edit mode hides the selected-books action bar. Entering it leaves that bar's
		// visibility to onBooksSelected.
		if (!checked) {
			View s = this.selectedBooksActions;
			if (s != null && s.getVisibility() != visibleGone) {
				s.setVisibility(visibleGone);
			}
		}

		this.selectAllLayout.setVisibility(checked ? View.VISIBLE : visibleGone);

		if (checked) {
			// Entering edit mode forces the scrollable content visible.
			this.scrollableContent.setVisibility(View.VISIBLE);
		}

		// Leaving edit mode unchecks select-all and rewrites the title with count 0 outside
		// selection mode, which restores the library label.
		if (!checked) {
			this.selectAllCheckBox.setChecked(false);
			updateEditModeTitle(0, false);
		}

		if ((this.actionBar != null) && (getContext() != null)) {
			// The back arrow gets a listener only in edit mode and a null listener outside it.
			this.actionBar.setNavigationButton(R.drawable.ic_back_white, checked ? new LibraryClickListener(this, 5) : null);
			View actionButton = this.actionBar.actionButton;
			if (actionButton != null) {
				actionButton.setVisibility(checked ? View.VISIBLE : visibleGone);
			}
		}

		if (getActivity() != null) {
			((MainActivity) getActivity()).setSidebarEnabled(!checked);
		}
	}

	@Override
	public final void updateEditModeButtonVisibility(MultiSelectItemMode multiSelectItemMode) {
		LibraryOverflowMenuController multiSelectMenu = this.multiSelectMenu;
		if (multiSelectMenu != null) {
			// INACTIVE forces the item visible with the inactive icon; ACTIVE shows it, HIDDEN
			// hides it.
			multiSelectMenu.setMultiSelectItemVisibility(multiSelectItemMode);
		}
	}

	@Override
	public final void onLastReadBlockInitialized(FirstRevealContentManager header) {
		// The coordinator updates the button first. Then, if a header exists, the header and
		// content end fully opaque and visible and the toolbar sits back at translation 0,
		// whatever state they were in before.
		this.presenter.coordinator.updateFloatingButtonVisibility();
		if (this.headerController != null) {
			CollapsingToolbarLayout headerView = this.collapsibleHeader;
			View content = this.scrollableContent;
			headerView.setAlpha(1.0F);
			headerView.setVisibility(View.VISIBLE);
			content.setAlpha(1.0F);
			content.setVisibility(View.VISIBLE);
			ToolbarController toolbar = header.actionBar;
			if (toolbar != null) {
				toolbar.toolbar.setTranslationY(0.0F);
			}
		}
	}

	@Override
	public final void setLastReadBookBlockEnabled(boolean visible) {
		LastReadBookViewController controller = this.headerController;
		if (controller != null) {
			// When the block is disabled by resource, or when enabled, the header is revealed.
			// Otherwise it is disabled, both after the app bar's pending layout.
			if (hideLastReadBookBlock || visible) {
				controller.enable(true);
				// Only the reveal path notifies the coordinator. Disabling returns without telling
				// it.
				this.presenter.coordinator.onLastReadBlockInitialized();
				return;
			}
			controller.disable();
		}
	}

	public final void setToolbarCollapsed(boolean checked) {
		if (this.actionBar != null) {
			this.actionBar.setCollapsed(checked);
		}
	}

	@Override
	public final void onBooksSelected(Set<Long> selectedBookIds, long selectableItemsTotalCount, boolean isSelectAllCheckboxWasChecked, boolean doNotRedrawItem) {
		boolean shouldCheckSelectAll;
		int selectedCount = selectedBookIds.size();
		int updatedSelectedCount;

		// When select-all was checked, the id set acts as the excluded books, so the count is the
		// total minus its size: 10 selectable with 3 ids gives 7, and the box stays checked only
		// while the set is empty. Otherwise the set is the selection itself, and 10 ids out of 10
		// checks the box.
		if (isSelectAllCheckboxWasChecked) {
			shouldCheckSelectAll = (selectedCount == 0);
			updatedSelectedCount = (int)(selectableItemsTotalCount - selectedCount);
		} else {
			shouldCheckSelectAll = (selectedCount == selectableItemsTotalCount);
			updatedSelectedCount = selectedCount;
		}

		// A total of 0 never checks the box, even though an empty set would otherwise match it.
		this.selectAllCheckBox.setChecked(shouldCheckSelectAll && selectableItemsTotalCount > 0);
		updateEditModeTitle(updatedSelectedCount, true);

		boolean selectedBooksActive = (updatedSelectedCount > 0);

		if (actionBar != null && actionBar.actionButton != null) {
			// With nothing selected, the action button stays visible but is dimmed to 0.6 alpha.
			actionBar.actionButton.setAlpha(selectedBooksActive ? 1f : 0.6f);
		}

		View s = this.selectedBooksActions;
		int childVisibility = selectedBooksActive ? View.VISIBLE : View.GONE;
		// Visibility is set only when it actually changes.
		if (s != null && s.getVisibility() != childVisibility) {
			s.setVisibility(childVisibility);
		}
	}

	public final void updateEditModeTitle(int selectedCount, boolean selectionMode) {
		String editModeTitle = this.getString(R.string.action_bar_edit_mode, selectedCount);
		this.title = selectionMode ? editModeTitle : getString(R.string.menu_item_library);

		if (this.actionBar != null) {
			// setCollapsed gets the inverse of selectionMode, so leaving selection mode passes
			// true. editMode is set before refresh so the refresh sees the new mode.
			this.actionBar.setCollapsed(!selectionMode);
			this.actionBar.editMode = selectionMode;
			this.actionBar.refresh();
		}

		// When the toolbar was still null, the collapse step above was skipped, so a first call
		// here sets only the title and the listener.
		if (this.actionBar == null && getActivity() != null) {
			this.actionBar = ((ToolbarHost) getActivity()).getToolbarController();
		}

		if (this.actionBar != null) {
			this.actionBar.setTitle(this.title);
			// The action button gets a new code-6 listener on every call.
			LibraryClickListener listener = new LibraryClickListener(this, 6);
			View actionButton = this.actionBar.actionButton;
			if (actionButton != null) {
				actionButton.setOnClickListener(listener);
			}
		}
	}

	@Override
	public final void selectTabByIndex(int position) {
		// Positions at or beyond the adapter count and the current page are ignored. With 2 tabs,
		// 2 is dropped and 1 moves only when page 0 is showing. A real move fires onPageSelected,
		// which tells the coordinator.
		if (libraryPager != null && libraryPager.getAdapter() != null && position < libraryPager.getAdapter().getCount() && position != libraryPager.getCurrentItem()) {
			libraryPager.setCurrentItem(position);
		}
	}

	@Override
	public final void updateCurrentScreenName(String name) {
		// instanceof is also false for a null activity, so a detached fragment does nothing here.
		if (getActivity() instanceof MainActivity) {
			MainActivity parentActivity = (MainActivity) getActivity();
			// The name is stored as pending on the drawer toggle, and only when a toggle exists.
			final NavigationDrawerToggle drawerToggle = parentActivity.drawerToggle;

			if (drawerToggle != null) {
				drawerToggle.pendingTitle = name;
			}
		}
	}

	public final void openSearch() {
		if (getActivity() != null) {
			((MainActivity) getActivity()).showSearchTextInputView();
		}
	}

	@Override
	public final void setFloatingButtonVisibilityAnimated(boolean enabled) {
		// showFloatingButton runs at least 10 ms later, from the button's own message queue.
		this.fab.postDelayed(() -> showFloatingButton(enabled), 10L);
	}

	@Override
	public final void onCloudBookFilePropertiesUpdated(BookInfo bookInfo) {
		Long viewId = this.lastReadBookBlock.getCurrentBookId();

		// Applies only to the book the block is showing and only when that book has no download in
		// progress. The block is then rebound and its progress cleared.
		if (viewId != null && bookInfo.getId() == viewId && bookInfo.getDownloadProgress() == null) {
			this.lastReadBookBlock.setBook(bookInfo);
			this.lastReadBookBlock.setDownloadProgress(null);
		}
	}

	@Override
	public final void onBookDownloadsProgressUpdated(List<BookInfo> bookInfos) {
		Long viewId = this.lastReadBookBlock.getCurrentBookId();

		if (viewId != null) {
			for (final BookInfo bookInfo : bookInfos) {
				// The progress is multiplied by 100 and truncated, so 0.425 becomes 42. The first
				// entry for the shown book that carries progress ends the loop.
				if (bookInfo.getId() == viewId) {
					Double progress = bookInfo.getDownloadProgress();
					if (progress != null) {
						this.lastReadBookBlock.setDownloadProgress((int) (progress * 100.0));
						return;
					}
				}
			}
		}
	}

	public final void updateFabTranslation() {
		// Each dimension is truncated to int separately before adding, so a 16 px margin and a 56
		// px size move the button down by 72 px.
		int margin = (int) this.getResources().getDimension(R.dimen.margin_btnFloatingAddBook);
		int size = (int) getResources().getDimension(R.dimen.size_standart_fab);
		this.fab.setTranslationY(margin + size);
	}

	public final void updateMultiSelectMenu(boolean active) {
		Menu menu = this.menu;
		if (menu != null) {
			// Any open menu is closed on every update, whatever the new mode is.
			menu.close();
		}

		LibraryOverflowMenuController multiSelectMenu = this.multiSelectMenu;
		if (multiSelectMenu != null) {
			// While active, the menu's anchor is hidden; otherwise the active icon is used only on
			// the books tab.
			multiSelectMenu.updateMultiSelectItemMode(active, this.presenter.coordinator.getSelectedTabIndex() == 0);
		}
	}

	@Override
	public final void updateMenuIconsVisibility(boolean visible) {
		updateSearchIconVisibility(visible);
		// Search and multi-select share one flag, and visible maps to ACTIVE, never to INACTIVE.
		updateEditModeButtonVisibility(visible ? MultiSelectItemMode.ACTIVE : MultiSelectItemMode.HIDDEN);
	}

	@Override
	public final void collapseLastReadBookViewIfExpanded() {
		LastReadBookViewController controller = this.headerController;
		if (controller != null) {
			// The collapse is animated.
			controller.collapse();
		}
	}

	@Override
	public final void updateSortListModes(int sortModesResId, int selectedIndex) {
		SortListPanelController controller = sortSpinnerController;
		if (controller != null) {
			controller.updateSortListModes(sortModesResId, selectedIndex);
		}
	}

	@Override
	public final void toggleSortSettingsPanelVisibility() {
		SortListPanelController controller = this.sortSpinnerController;
		if (controller != null) {
			// Does nothing until onCreateView has created the controller.
			controller.performClickOnSortList();
		}
	}

	@Override
	public final void showSnackBarMessage(int messageId, boolean isShortDuration, CommonSnackBarManager.SnackBarType type, Object... formatArgs) {
		// The string is formatted here with the arguments, then handed to the String overload.
		this.showSnackBarMessage(getString(messageId, formatArgs), isShortDuration, type);
	}

	@Override
	public final void showSnackBarMessage(int messageId, boolean isShortDuration, CommonSnackBarManager.SnackBarType type) {
		CommonSnackBarManager.SnackBarDuration duration = isShortDuration
				? CommonSnackBarManager.SnackBarDuration.SHORT : CommonSnackBarManager.SnackBarDuration.LONG;
		// Both of these overloads pass the fab as the view, while onSyncError passes the
		// fragment's root view.
		this.snackbarManager.showSimpleSnackBar(messageId, this.fab, this.getResources(), duration, type);
	}

	@Override
	public final void showSnackBarMessage(String message, boolean isShortDuration, CommonSnackBarManager.SnackBarType type) {
		CommonSnackBarManager.SnackBarDuration duration = isShortDuration
				? CommonSnackBarManager.SnackBarDuration.SHORT : CommonSnackBarManager.SnackBarDuration.LONG;
		this.snackbarManager.showSimpleSnackBar(message, this.fab, this.getResources(), duration, type);
	}

	@Override
	public final void onSyncError(boolean isSpaceExceedError) {
		// Nothing is shown while the fragment has no view, because the snackbar needs the root
		// view.
		if (this.getView() == null) return;
		
		View view = this.getView();
		TodoClickListener listener = new TodoClickListener(2);

		// The sync icon sits at the end of the text, vertically centred with it; the snackbar stays
		// until dismissed.
		this.snackbarManager.showSnackBarWithImageButton(R.string.msg_sync_error_happens, R.drawable.ic_sync_snackbar,
				view, this.getResources(), listener, CommonSnackBarManager.SnackBarDuration.INDEFINITE,
				CommonSnackBarManager.SnackBarType.INFO);
	}

	@Override
	public final void afterBookContextMenuShown() {
		LastReadBookViewController controller = this.headerController;
		if (controller != null) {
			controller.afterPopupWindowShown();
		}
	}

	@Override
	public final void openBook(BookInfo info) {
		if (this.headerController != null) {
			// The header is forced expanded before the book is handed to the activity.
			this.headerController.setForceHeaderExpand(true);
		}

		if (getActivity() != null) {
			MainActivity activity = (MainActivity) getActivity();
			IBookOpenSupportingPresenter bookOpenPresenter = activity.getPresenter();
			// Tags the open with a fixed source string, then opens through the activity's
			// presenter with a permission check. The search query log is reset even when there is
			// no activity.
			bookOpenPresenter.setOpenBookFromStatsTag("Книги");
			bookOpenPresenter.openBookWithPermissionCheck(activity, info);
		}
		this.presenter.coordinator.resetSearchQueryToLog();
	}

	@Override
	public final void refreshContinueReadingBlock(BookInfo bookInfo, boolean forceRebind) {
		if (this.headerController == null) {
			return;
		}

		// A finished book whose last read page ends at the maximum position, or before its read
		// position, is not shown in the block
		BookInfo shownBook;
		if (bookInfo != null) {
			int pageEnd = bookInfo.getPositionForEndOfLastReadPage();
			// For example, a finished book whose page end is 500 and maximum is 500 is dropped,
			// while an unfinished book with the same numbers is shown.
			if ((pageEnd == bookInfo.getMaxReadPosition() || pageEnd < bookInfo.getReadPosition()) && bookInfo.isFinished()) {
				shownBook = null;
			} else {
				shownBook = bookInfo;
			}
		} else {
			shownBook = null;
		}

		// The listener gets the original bookInfo, even when the block shows nothing. Download and
		// continue reading both open the book.
		LastReadBookBlock.LastReadBlockClickListener holder = new LastReadBookBlock.LastReadBlockClickListener() {
			@Override
			public void onDownloadBookClick() {
				downloadBook(LibraryFragment.this, bookInfo);
			}

			@Override
			public void onCancelDownloadClick() {
				if (bookInfo != null) {
					presenter.coordinator.onDownloadCancelClicked(bookInfo);
				}
			}

			@Override
			public void onContinueReadingClick() {
				downloadBook(LibraryFragment.this, bookInfo);
			}
		};
		boolean blockHidden;
		// The block is hidden when the resource says so, and otherwise while editing or searching.
		if (!hideLastReadBookBlock) {
			LibraryPresenterController coordinator = this.presenter.coordinator;
			blockHidden = coordinator.isInEditMode() || coordinator.isInSearchMode();
		} else {
			blockHidden = true;
		}

		this.headerController.refreshContinueReadingBlock(shownBook, holder, blockHidden, forceRebind);

		// Any long-click listener on the header is cleared after every refresh.
		this.headerController.setOnLongClickListener(null);
	}

	@Override
	public final void openFilePickerForFilesAndDirs() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			FileManagerFragmentType fileManagerType = FileManagerFragmentType.FILES_PICKER;
			Intent intent = new Intent(activity, FileManagerActivity.class);
			intent.putExtra("file_manager_fragment_type", fileManagerType);
			int REQUEST_CODE_PICK_LIBRARY_FILES = 19842;
			// Started from the activity, so the result reaches the activity's onActivityResult
			// rather than this fragment's. Both picker methods use request code 19842 and differ
			// only in the fragment-type extra.
			activity.startActivityForResult(intent, REQUEST_CODE_PICK_LIBRARY_FILES);
			activity.overridePendingTransition(R.anim.slide_in_right_to_left, android.R.anim.fade_out);
		}

	}

	@Override
	public final void openFilePickerForDir() {
		FragmentActivity activity = this.getActivity();
		if (activity != null) {
			FileManagerFragmentType type = FileManagerFragmentType.FOLDER_PICKER;
			Intent intent = new Intent(activity, FileManagerActivity.class);
			intent.putExtra("file_manager_fragment_type", type);
			int requestCode = 19842;
			activity.startActivityForResult(intent, requestCode);
			activity.overridePendingTransition(R.anim.slide_in_right_to_left, android.R.anim.fade_out);
		}
	}

	@Override
	public final void showSelectShelvesDialogForSingleBook(BookInfo bookInfo, boolean autoSelectIfSingleShelf) {
		// The same extras the shelf selector reads for a single book.
		Bundle bundle = new Bundle();
		bundle.putSerializable("book", bookInfo);
		bundle.putBoolean("auto_select_if_single_shelf", autoSelectIfSingleShelf);
		bundle.putString("call_from", "Из библиотеки");
		startActivity(new Intent(getActivity(), ShelfSelectorActivity.class).putExtras(bundle));
	}

	@Override
	public final void showSelectShelvesDialogForBooksWithIds(Set<Long> bookIds, boolean autoSelectIfSingleShelf) {
		Bundle bundle = new Bundle();
		// The ids are copied into a HashSet, so the Bundle holds a Serializable set whatever Set
		// type the caller passed.
		bundle.putSerializable("book_ids", new HashSet<>(bookIds));
		bundle.putBoolean("auto_select_if_single_shelf", autoSelectIfSingleShelf);
		bundle.putString("call_from", "Из библиотеки");
		startActivity(new Intent(getActivity(), ShelfSelectorActivity.class).putExtras(bundle));
	}

	public final void showNoFoldersMessage() {
		// Goes through the String overload of showMessage.
		this.showMessage(this.getResources().getString(R.string.msg_no_folders_created), false);
	}

	@Override
	public final void showSnackBarQuantityMessage(int messageId, int quantity, boolean isShortDuration, CommonSnackBarManager.SnackBarType type, Object... formatArgs) {
		// getQuantityString picks the plural form from quantity, for example one form for 1 and
		// another for 5, and then formats it with the arguments.
		showSnackBarMessage(getResources().getQuantityString(messageId, quantity, formatArgs), isShortDuration, type);
	}

	@Override
	public final void updateTargetBooksReadPositions(Map<Long, Integer> openBooksMap) {
		LastReadBookViewController controller = this.headerController;
		// Only the book shown in the last-read block takes its new progress from the batch.
		if (controller != null && controller.getCurrentBookId() != null) {
			Integer readProgress = openBooksMap.get(controller.getCurrentBookId());
			if (readProgress != null) {
				controller.updateReadProgress(readProgress);
			}
		}
	}

	@Override
	public final void showMessage(int messageId, boolean isShortDuration) {
		if (getView() != null) {
			// false gives Toast.LENGTH_LONG and true gives LENGTH_SHORT.
			Toast.makeText(getContext(), messageId, !isShortDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void showMessage(int messageId, boolean isShortDuration, Object... formatArgs) {
		if (this.getView() != null) {
			Context context = getContext();
			Toast.makeText(context, getString(messageId, formatArgs), isShortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public final void showMessage(String message, boolean isShortDuration) {
		if (this.getView() != null) {
			// This is always LENGTH_LONG, whatever isShortDuration is passed.
			Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public final void showNewYearDecoration() {
		if (this.getContext() != null) {
			// The fab is restyled only while a context exists. The delayed action is posted after
			// 1000 ms in either case.
			this.fab.setImageResource(R.drawable.ic_float_btn_star_white);
			this.fab.setBackgroundTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.green_new_year)));
			int iconSize = this.getResources().getDimensionPixelSize(R.dimen.size_fab_new_year_icon);
			this.fab.setMaxImageSize(iconSize);
		}

		Handler handler = new Handler();
		handler.postDelayed(new DelayedFragmentAction(this, 0), 1000);

	}

	@Override
	public final void onShelvesCreated(int shelvesCount) {
		// No created shelf is reported as such; otherwise the shelves tab is shown.
		if (shelvesCount == 0) {
			showNoFoldersMessage();
		} else {
			selectTabByIndex(1);
		}
	}

	@Override
	public final void exitSearchTextInputMode() {
		if (getActivity() != null) {
			((MainActivity) getActivity()).hideSearchKeyboard();
		}
	}

	@Override
	public final void showFloatingButton(boolean show) {
		if (show) {
			// Needs fab to have been set by onCreateView.
			this.fab.show();
		} else {
			this.fab.hide();
		}
	}

	@Override
	public final void updateSearchIconVisibility(boolean visible) {
		if (this.actionBar != null && this.actionBar.searchButton != null) {
			// Both the toolbar and its search button must exist. Otherwise the call does nothing.
			this.actionBar.searchButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		LastReadBookViewController controller = this.headerController;
		if (controller != null) {
			// onCreateView restores the offset and the enabled flag, with 0 and false as defaults.
			controller.saveInstanceState(savedInstanceState);
		}
	}

}
