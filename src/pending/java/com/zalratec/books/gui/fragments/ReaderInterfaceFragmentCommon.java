/*
 * Hosts the reader screen: a child ReaderFragment draws pages, a ReaderSettingsFragment slides
 * into a frame, and a BookNavigationScreenFragment is pushed onto the child back stack for the
 * contents screen. Book engine events reach engBookGetMessage only between onStart and onStop,
 * refresh the progress views, and are then forwarded to the reader fragment once onBookOpened has
 * made it engineListener. The readingMode flag, the controls overlay, the bottom panel and the
 * settings frame are switched together by setControlsVisibility, setFullscreen and the settings
 * reveal and hide callbacks, and they are saved and restored when the fragment is recreated. The
 * seek bar spans read positions from zero to size minus one and moves the book when the user
 * releases it.
 */
package com.zalratec.books.gui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.obrovex.engbook.forpublic.EngBookListener;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.gui.activities.IActivityCommonMethods;
import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder;
import com.zalratec.books.gui.activities.ICustomActionBarHolder;
import com.zalratec.books.gui.activities.IDeviceScreenOnKeeper;
import com.zalratec.books.gui.activities.IFullScreenSupportingActivity;
import com.zalratec.books.gui.activities.IReaderInterface;
import com.zalratec.books.gui.activities.SearchTextActivity;
import com.zalratec.books.gui.views.ICustomActionBar;
import com.zalratec.books.gui.views.NavigationBarHelper;
import com.zalratec.books.gui.views.PageInfoView;
import com.zalratec.books.gui.views.ReaderFinishedUiAttributesManager;
import com.zalratec.books.utils.ClassChecker;
import com.zalratec.books.utils.CompatibilityUtils;
import com.zalratec.books.utils.DrawableUtils;
import com.zalratec.books.utils.StatisticsHelper;

/**
 * Фрагмент интерфейса ридера: управляет фрагментом чтения, панелью настроек и экраном навигации.
 */
public class ReaderInterfaceFragmentCommon extends BaseFragment implements EngBookListener,
		IBackButtonPressDelegatesHolder.IBackButtonPressDelegate,
		IReaderInterface,
		IVolumeKeysPressListener {
	private static final String TAG = "ReaderInterfaceFragmentCommon";

	/**
	 * Overlay holding the reader controls; visible means controls are shown, and back press
	 * handling and the finished-book badge both read its visibility.
	 */
	private View controlsView;
	private PageInfoView pageInfoView;
	private View contentsButton;
	private ImageView settingsButton;
	private ImageView bookmarkIcon;
	private CheckBox bookmarkCheckBox;
	private SeekBar seekBar;
	private ImageView finishedBookImage;
	private FrameLayout settingsFrame;
	private RelativeLayout bottomControlsContainer;
	private RelativeLayout bottomControlsPanel;

	/**
	 * Child fragments are either created in onBookOpened or, after recreation, looked up by the
	 * same tags used when they were added.
	 */
	private ReaderFragment readerFragment;
	private ReaderSettingsFragment settingsFragment;

	/**
	 * Non-null only while the contents screen is pushed; back press and volume key handling check
	 * it first.
	 */
	@Nullable
	private BookNavigationScreenFragment navigationFragment;

	@Nullable
	protected Book currentBook;

	/**
	 * Bookmark on the current page or null; it is set by updateBookmarkState and by the
	 * addBookmark callback, and its id is needed to remove it.
	 */
	private Bookmark currentBookmark;

	/**
	 * Created only when a current book exists at view creation, so every use is null-checked.
	 */
	private ReaderFinishedUiAttributesManager finishedAttributesManager;

	/**
	 * Receives every engine message after this fragment has handled it; it is null until
	 * onBookOpened assigns the reader fragment.
	 */
	private EngBookListener engineListener;

	/**
	 * Assigned once in onBookOpened; a non-null value makes later onBookOpened calls do nothing.
	 */
	protected BookInfo bookInfo;

	/**
	 * True means the controls are hidden; it starts true because onCreateView hides the controls
	 * and enters fullscreen.
	 */
	private boolean readingMode = true;

	private UserSettings userSettings;

	protected BookManager bookManager;

	private ICustomActionBar customActionBar;

	public ReaderInterfaceFragmentCommon() { }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so onCreateOptionsMenu is called and the reader menu gets inflated.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		final View rootView = inflater.inflate(R.layout.fragment_reader_interface, container, false);

		controlsView = rootView.findViewById(R.id.layoutReaderInterfaceControls);
		pageInfoView = rootView.findViewById(R.id.tvReadProgress);
		contentsButton = rootView.findViewById(R.id.imgContents);
		settingsButton = rootView.findViewById(R.id.imgSettings);
		bookmarkIcon = rootView.findViewById(R.id.imgPageBookmark);
		bookmarkCheckBox = rootView.findViewById(R.id.chkAddBookmark);
		seekBar = rootView.findViewById(R.id.seekBar);
		finishedBookImage = rootView.findViewById(R.id.imgFinishedBook);
		settingsFrame = rootView.findViewById(R.id.frameSettingsFragment);
		bottomControlsContainer = rootView.findViewById(R.id.layoutBottomControlsContainer);
		bottomControlsPanel = rootView.findViewById(R.id.layoutBottomControlsPanel);

		// After recreation the child fragment manager has already restored the children, so
		// reusing them by tag keeps onBookOpened from adding duplicates.
		if (savedInstanceState != null) {
			readerFragment = (ReaderFragment) getChildFragmentManager().findFragmentByTag("ReaderFragment");
			settingsFragment = (ReaderSettingsFragment) getChildFragmentManager().findFragmentByTag("SynchronizationFragment");
			navigationFragment = (BookNavigationScreenFragment) getChildFragmentManager().findFragmentByTag("book_navigation_fragment");
		}

		Activity activity = getActivity();
		if (activity != null) {
			App app = ((App) activity.getApplicationContext());
			bookManager = app.getBookManager();
			userSettings = app.getUserSettings();

			((IFullScreenSupportingActivity) getActivity()).setFullscreenMode(true);
			controlsView.setVisibility(View.INVISIBLE);

			pageInfoView.setCurrentPageColor(ContextCompat.getColor(app, R.color.text_selected_reader_bottom_panels));
			pageInfoView.setSecondaryColor(ContextCompat.getColor(app, R.color.text_secondary_reader_bottom_panels));

			DrawableUtils drawableUtils = new DrawableUtils();
			settingsButton.setImageDrawable(
					drawableUtils.prepareTintedDrawableSelector(app, R.drawable.ic_settings, R.color.tint_reader_setting_icons)
			);

			// setSplitTrack exists only from API 21.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				seekBar.setSplitTrack(false);
			}

			// Zero horizontal padding lets the track run across the full width of the panel.
			seekBar.setPadding(0, seekBar.getPaddingTop(), 0, seekBar.getPaddingBottom());

			bookmarkIcon.setOnClickListener(this::onBookmarkClick);
			bookmarkCheckBox.setOnClickListener(this::onBookmarkCheckClick);
			contentsButton.setOnClickListener(this::onContentsClick);
			settingsButton.setOnClickListener(this::onSettingsClick);
			pageInfoView.setOnClickListener(this::onPageInfoClick);

			/*
				В приложении местами используется setFullscreenMode(boolean on), который "растягивает" вью
				на навигационную панель. В случае, если она присутствует, то должны применяться поправки.
			 */
			if (NavigationBarHelper.CAN_NAVIGATION_BAR_OVERLAY_CONTENT) {
				// The gap between the screen size from CompatibilityUtils and the display metrics
				// is taken as the navigation bar area; for example, a real height of 1920 against
				// a content height of 1794 gives a bottomOffsetPx of 126.
				Point realScreenSize = CompatibilityUtils.getScreenSize(getActivity());

				WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
				if (windowManager != null) {
					Display display = windowManager.getDefaultDisplay();
					DisplayMetrics metrics = new DisplayMetrics();
					display.getMetrics(metrics);

					int realHeight = realScreenSize.y;
					int realWidth = realScreenSize.x;
					int contentsHeight = metrics.heightPixels;
					int contentsWidth = metrics.widthPixels;
					int bottomOffsetPx = realHeight - contentsHeight;
					int rightOffsetPx = realWidth - contentsWidth;

					String debugString = "real screen size: width = " + realWidth + ";  height = " + realHeight;
					debugString = "contents size: width = " + contentsWidth + ";  height = " + contentsHeight;

					if (bottomOffsetPx > 0) {
						ViewGroup.LayoutParams controlsLayout = bottomControlsPanel.getLayoutParams();
						// The panel grows by the offset so that its normal bar height stays above
						// the extra bottom padding added next.
						controlsLayout.height = getResources().getDimensionPixelSize(R.dimen.height_layoutBottomBar) + bottomOffsetPx;
						bottomControlsPanel.setLayoutParams(controlsLayout);
					}

					// A bar beside the content gives rightOffsetPx above zero and adds right
					// padding; a bar below adds bottom padding, and both can apply at once.
					if (bottomOffsetPx > 0 || rightOffsetPx > 0) {
						bottomControlsPanel.setPadding(
								bottomControlsPanel.getPaddingLeft(),
								bottomControlsPanel.getPaddingTop(),
								bottomControlsPanel.getPaddingRight() + rightOffsetPx,
								bottomControlsPanel.getPaddingBottom() + bottomOffsetPx);
					}
				}
			}

			// Если при создании фрагмента книга уже открыта, то сразу вызываем нужный метод.
			Book book = bookManager.getCurrentBook();
			// If the book is not yet opened, onBookOpened is skipped here, so no child fragments
			// are created and the seek bar range is not set.
			if (book != null && book.isOpened()) {
				onBookOpened(book);
			}

			// Создаётся обработчик UI-логики, отображающей отметку о прочтении книги.
			if (book != null && getActivity() != null) {
				// Finish requests from the badge are routed through onFinishBookRequested to the
				// reader fragment.
				finishedAttributesManager = new ReaderFinishedUiAttributesManager(getActivity(), rootView, book, userSettings, this::onFinishBookRequested);
			}
		}

		// The screen is logged only on a fresh creation, not when the fragment is rebuilt after a
		// configuration change.
		if (savedInstanceState == null) {
			new StatisticsHelper().logCurrentScreen("Чтение книги");
		}

		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Checks that the host implements every interface this fragment later casts it to.
		new ClassChecker(context)
				.insureExtendsOrImplements(
						IFullScreenSupportingActivity.class,
						IActivityCommonMethods.class,
						IDeviceScreenOnKeeper.class,
						IReaderInterface.class,
						ICustomActionBarHolder.class,
						IBackButtonPressDelegatesHolder.class);

		((IBackButtonPressDelegatesHolder) context).addBackPressDelegate(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (getContext() != null) {
			((IBackButtonPressDelegatesHolder) getContext()).removeBackPressDelegate(this);
		}
	}

	@Override
	public  void onStart() {
		super.onStart();

		if (getActivity() != null) {
			((IActivityCommonMethods) getActivity()).setEngineEventListener(this);

			((IDeviceScreenOnKeeper) getActivity()).setKeepScreenOnMode(true);
		}
	}

	@Override
	public void onStop() {
		if (getActivity() != null) {
			((IActivityCommonMethods) getActivity()).setEngineEventListener(null);

			((IDeviceScreenOnKeeper) getActivity()).setKeepScreenOnMode(false);
		}

		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The settings flag is written only when the panel is actually visible, and a missing key
		// reads as false on restore.
		outState.putBoolean("is_reading_mode", isReadingMode());

		boolean isSettingsPanelVisible = (settingsFragment != null
				&& settingsFragment.isSettingsPanelVisible()
				&& settingsFrame.getVisibility() == View.VISIBLE);

		if (isSettingsPanelVisible) {
			outState.putBoolean("settings_panel_visibility", true);
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		// Restoring only matters when controls were showing: an open settings panel is restored
		// directly with the bottom controls hidden, otherwise the controls are shown by leaving
		// fullscreen.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("is_reading_mode", true) == false) {

			boolean isSettingsPanelVisible = savedInstanceState.getBoolean("settings_panel_visibility", false)
					;

			if (isSettingsPanelVisible) {
				readingMode = false;
				bottomControlsContainer.setVisibility(View.INVISIBLE);
				controlsView.setVisibility(View.VISIBLE);
				settingsFrame.setVisibility(View.VISIBLE);

				settingsFragment.setPanelVisibility(true);
			}
			else {
				setFullscreen(false);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		final FragmentActivity activity = getActivity();

		if (activity != null) {
			customActionBar = ((ICustomActionBarHolder) activity).getCustomActionBar();

			// When the custom action bar supplies a menu, the reader menu is inflated into it and
			// its clicks go to onOptionsItemSelected; otherwise the framework menu is used.
			if (customActionBar != null && customActionBar.getMenuView().getMenu() != null) {
				menu = customActionBar.getMenuView().getMenu();
				customActionBar.getMenuView().setOnMenuItemClickListener(this::onOptionsItemSelected);
			}
		}

		inflater.inflate(R.menu.reader_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = super.onOptionsItemSelected(item);

		// Search hides the controls and resets tap mode first, and opens the search screen with
		// request code 2 only when the current book is open.
		if (item != null && item.getItemId() == R.id.menu_item_search_text) {
			FragmentActivity activity = getActivity();

			setControlsVisibility(false);
			readerFragment.setDefaultTapInteractionMode();

			if (activity != null && currentBook != null && currentBook.isOpened()) {
				((IFullScreenSupportingActivity) activity).setFullscreenMode(true);

				if (getActivity() != null) {
					Intent intent = new Intent(getActivity(), SearchTextActivity.class);
					startActivityForResult(
							intent,
							2,
							ActivityOptionsCompat.makeCustomAnimation(
									getActivity(),
									R.anim.slide_in_right_to_left,
									R.anim.slide_out_right_to_left_halfway).toBundle());
				}
			}
		}

		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 2 matches the search launch; a redraw is forced through the normal engine
		// path, and RESULT_OK also returns to fullscreen with the controls hidden.
		if (requestCode == 2) {
			// После возврата с экрана поиска позиция в книге могла измениться, поэтому перерисовываем.
			engBookGetMessage(
					EngBookMyType.TAL_NOTIFY_ID.NEEDREDRAW,
					EngBookMyType.TAL_NOTIFY_RESULT.OK);

			if (resultCode == Activity.RESULT_OK) {
				setFullscreen(true);
			}
		}
	}

	/**
	 * Unchecking first forces toggleBookmark into its removal branch, after which the icon is
	 * hidden because the box is unchecked.
	 */
	private void onBookmarkClick(View view) {
		bookmarkCheckBox.setChecked(false);
		toggleBookmark();
	}

	/**
	 * CheckBox flips its checked state before the click listener runs, so an unchecked box here
	 * means removal and a checked box means adding.
	 */
	private void onBookmarkCheckClick(View view) {
		toggleBookmark();
	}

	private void onContentsClick(View view) {
		BookInfo bookInfo = this.bookInfo;

		if (getActivity() != null && getView() != null) {
			new StatisticsHelper().logCurrentScreen("Оглавление");

			String fragmentTag = BookNavigationScreenFragment.class.getSimpleName();
			// The contents screen is added over this fragment's root view, using the tag looked up
			// on recreation, while the back stack entry is named by the class name.
			navigationFragment = BookNavigationScreenFragment.newInstance(bookInfo,
					getActivity().getResources().getBoolean(R.bool.use_cover_as_background_in_contents_screen));

			getChildFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.slide_in_right_to_left, R.anim.slide_out_left_to_right,
							R.anim.slide_in_right_to_left, R.anim.slide_out_left_to_right)
					.add(getView().getId(), navigationFragment, "book_navigation_fragment")
					.addToBackStack(fragmentTag)
					.commit();
		}

		// Search marks are cleared even when no activity or view was available to show the
		// contents screen.
		clearSearchMarks();
	}

	private void onPageInfoClick(View view) {
		if (view instanceof PageInfoView) {
			// A tap while the mode is NONE switches it first; whatever mode results is persisted
			// and passed to the reader fragment.
			if (pageInfoView.getDisplayMode() == PageInfoView.PageInfoDisplayMode.NONE) {
				pageInfoView.switchMode();
			}

			PageInfoView.PageInfoDisplayMode mode = pageInfoView.getDisplayMode();
			userSettings.savePageInfoMode(mode);

			if (readerFragment != null) {
				readerFragment.setPageInfoDisplayMode(mode);
			}
		}
	}

	/**
	 * Receives finish requests from the finished-book manager and assumes the reader fragment
	 * already exists.
	 */
	private void onFinishBookRequested(BookInfo bookInfo, Integer readTimeMinutes) {
		readerFragment.onFinishBookClicked(bookInfo, readTimeMinutes);
	}

	/**
	 * Removal needs an unchecked box and a known bookmark with an id; any other case adds a
	 * bookmark, and the callback stores it so a later removal has an id. The icon then follows the
	 * checkbox state.
	 */
	private void toggleBookmark() {
		if (getContext() != null && currentBook != null) {
			if (!bookmarkCheckBox.isChecked() && currentBookmark != null && currentBookmark.getId() != null) {
				bookManager.removeBookmark(currentBook, currentBookmark.getId(), null);
				new StatisticsHelper().logBookmarkAction("Снятие закладки", currentBook.getBookInfo());
			}
			else {
				bookManager.addBookmark(currentBook, this::setCurrentBookmark);
				new StatisticsHelper().logBookmarkAction("Установка закладки", currentBook.getBookInfo());
			}

			bookmarkIcon.setVisibility(bookmarkCheckBox.isChecked() ? View.VISIBLE : View.GONE);
		}
	}

	private void setCurrentBookmark(Bookmark bookmark) {
		currentBookmark = bookmark;
	}

	@CallSuper
	protected void onBookOpened(@NonNull Book book) {

		// Runs only for the first opened book this instance sees, because bookInfo is set right
		// below and blocks any later call.
		if (bookInfo == null && book.isOpened() && getActivity() != null) {
			currentBook = book;

			bookInfo = book.getBookInfo();

			((App) getActivity().getApplication())
					.getOpenedBooksHistory()
					.addLastReadBook(book.getBookInfo().getId());

			BookInfo fileBookInfo = book.getBookInfo();
			bookInfo.setAuthors(fileBookInfo.getAuthors());

			// The extension is stripped only when the title is non-empty.
			if (fileBookInfo.getTitle().length() > 0) {
				// Удаляем расширение для более красивого вида заголовка.
				bookInfo.setTitle(fileBookInfo.getBookTitleWithoutFileExtension());
			}

			// customActionBar is set only in onCreateOptionsMenu, so the title is not set here
			// when the menu has not been created yet.
			if (getActivity() != null && bookInfo != null && customActionBar != null) {
				int titleTypeface = getActivity().getResources().getInteger(R.integer.action_bar_title_typeface);
				customActionBar.setTitle(bookInfo.getTitle(), titleTypeface);
			}

			// Positions run from zero, so a book of size 500 gets a maximum of 499, while a size
			// of 0 stays 0.
			int maxValue = book.getSize();
			if (maxValue > 0) {
				maxValue -= 1;
			}

			seekBar.setMax(maxValue);
			seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());

			// Children restored by tag are reused; new ones are created only on a first run.
			if (readerFragment == null) {
				readerFragment = new ReaderFragment();
				getChildFragmentManager().beginTransaction()
						.replace(R.id.readerContainerFrame, readerFragment, "ReaderFragment")
						.commit();
			}

			if (settingsFragment == null) {
				settingsFragment = ReaderSettingsFragment.newInstance("Чтение книги");
				getChildFragmentManager()
						.beginTransaction()
						.replace(R.id.frameSettingsFragment, settingsFragment, "SynchronizationFragment")
						.commit();
			}

			// After each page draw the seek bar and bookmark state are synced with the book.
			readerFragment.setPostDrawEventListener(this::onPageDrawn);

			if (finishedBookImage != null) {
				finishedBookImage.setOnClickListener(this::onFinishedBookClick);
			}

			// From now on engine messages are forwarded to the reader fragment.
			engineListener = readerFragment;

			updateProgressAndPageInfo();

			// Forcing the lookup checks the bookmark of the opening page whether or not the book
			// reports a changed page range.
			updateBookmarkState(true);
		}
	}

	private void onPageDrawn() {
		// On the last page the bar is set to its maximum, and the listener below turns that
		// programmatic maximum into the read position.
		if (currentBook.isOnTheLastPage()) {
			seekBar.setProgress(seekBar.getMax());
		}
		else {
			seekBar.setProgress(currentBook.getReadPosition());
		}

		updateBookmarkState(false);
	}

	private void onFinishedBookClick(View view) {
		finishedAttributesManager.toggleFinishedBookByUser(getContext());
	}

	/**
	 * Without forceUpdate the bookmark lookup runs only when the book reports that its page
	 * position range changed, so most redraws skip it.
	 */
	private void updateBookmarkState(boolean forceUpdate) {
		if (currentBook != null && (forceUpdate || currentBook.isPagePositionRangeUpdatedForBookmarkCheck())) {
			currentBookmark = currentBook.getBookmarkByPosition(forceUpdate);

			bookmarkCheckBox.setChecked(currentBookmark != null);
			bookmarkIcon.setVisibility(currentBookmark == null ? View.GONE : View.VISIBLE);
		}
	}

	private void updateProgressAndPageInfo() {
		if (currentBook != null) {

			// Книга устанавливается в PageInfoView только один раз.
			if (pageInfoView.getBook() == null) {
				pageInfoView.setBook(currentBook);
				pageInfoView.setDisplayMode(PageInfoView.PageInfoDisplayMode.PERCENT_OF_READ_POSITION);
			}

			// Page info is refreshed on every call, while the book is attached to the view only
			// once.
			pageInfoView.onPagesRendered();

			seekBar.setProgress(currentBook.getReadPosition());
		}
	}

	/**
	 * Called when the settings panel has been revealed; the bottom controls are hidden behind it
	 * and fullscreen is kept.
	 */
	private void onSettingsRevealed() {
		bottomControlsContainer.setVisibility(View.INVISIBLE);

		if (getActivity() != null) {
			((IFullScreenSupportingActivity) getActivity()).setFullscreenMode(true);
		}
	}

	/**
	 * Fullscreen and controls are opposites: true hides the controls and enters reading mode,
	 * false shows them.
	 */
	private void setFullscreen(final boolean on) {
		if (getActivity() != null) {
			((IFullScreenSupportingActivity) getActivity()).setFullscreenMode(on);
			setControlsVisibility(!on);
		}
	}

	private void clearSearchMarks() {
		if (readerFragment != null) {
			readerFragment.clearSearchResultsMarksAfterPageRedrawn();
		}
	}

	@Override
	public void setControlsVisibility(boolean shouldShow) {
		// readingMode changes at once, even when the views finish changing later in the hide
		// animation callback.
		readingMode = !shouldShow;

		if (settingsFragment != null) {
			// Hiding while the settings panel is open animates the panel away, and
			// onSettingsHidden then hides the overlay; every other case switches the views
			// directly.
			if (!shouldShow && (settingsFragment.isSettingsPanelVisible() && settingsFrame.getVisibility() == View.VISIBLE)) {

				new StatisticsHelper().logCurrentScreen("Чтение книги");
				settingsFragment.hideSettingsPanel(this::onSettingsHidden);
			} else {
				controlsView.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);
				bottomControlsContainer.setVisibility(View.VISIBLE);

				if (shouldShow) {
					settingsFrame.setVisibility(View.INVISIBLE);

					if (currentBook != null) {
						// On show the finished-book badge is checked against the read progress
						// position; on hide it is dismissed.
						showFinishedAttributes(currentBook.getReadProgressPosition());
					}
				}
				else if (finishedAttributesManager != null) {
					finishedAttributesManager.dismissIfRequire();
				}
			}
		}

		// A stored NONE mode is shown as percent read, so the page info on the shown panel is not
		// blank.
		if (shouldShow) {
			PageInfoView.PageInfoDisplayMode mode = userSettings.loadPageInfoMode();

			switch (mode) {
				case PERCENT_OF_READ_POSITION:
				case CURRENT_AND_TOTAL_PAGES:
					pageInfoView.setDisplayMode(mode);
					break;
				case NONE:
					pageInfoView.setDisplayMode(PageInfoView.PageInfoDisplayMode.PERCENT_OF_READ_POSITION);
					break;
			}
		}
	}

	/**
	 * Finishes the animated hide started in setControlsVisibility, leaving the reader controls
	 * hidden.
	 */
	private void onSettingsHidden() {
		controlsView.setVisibility(View.INVISIBLE);
		bottomControlsContainer.setVisibility(View.VISIBLE);

		settingsFrame.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean isReadingMode() {
		return readingMode;
	}

	/**
	 * Theme changes and reader parameter changes both lead to the same refresh of the reader
	 * fragment's controls.
	 */
	@Override
	public void onColorThemeChanged() {
		if (readerFragment != null) {
			readerFragment.updateReaderControlsParameters();
		}
	}

	@Override
	public void onReaderParametersChanged() {
		if (readerFragment != null) {
			readerFragment.updateReaderControlsParameters();
		}
	}

	/**
	 * Back press is consumed in order by the contents screen, then the settings panel, then the
	 * reader fragment; false lets the host handle it.
	 */
	@Override
	public boolean onBackPressed() {
		if (navigationFragment != null) {
			new StatisticsHelper().logCurrentScreen("Чтение книги");

			// Cleared before popping so that volume keys and later back presses go to the reader
			// again.
			navigationFragment = null;

			getChildFragmentManager().popBackStack();
			setFullscreen(true);

			updateBookmarkState(true);

			readerFragment.setDefaultTapInteractionMode();

			return true;
		}
		else if (settingsFragment != null && settingsFragment.isSettingsPanelVisible()) {
			readerFragment.setDefaultTapInteractionMode();
			// The current controls visibility is passed on, so a visible overlay goes to
			// fullscreen and hides the settings panel.
			setFullscreen(controlsView.getVisibility() == View.VISIBLE);

			return true;
		}
		else {
			return readerFragment != null && readerFragment.onBackPressed();
		}
	}

	/**
	 * Volume keys are swallowed while the contents screen is open; otherwise the reader fragment's
	 * result is returned, and true also hides the controls.
	 */
	@Override
	public boolean onVolumeUpPressed(int repeatNumber) {
		if (navigationFragment != null) {
			return true;
		}
		else if (readerFragment != null) {
			boolean openedPageUpperBound = readerFragment.onVolumeUpPressed(repeatNumber);
			if (openedPageUpperBound) {
				setFullscreen(true);
			}

			return openedPageUpperBound;
		}
		else {
			return false;
		}
	}

	@Override
	public boolean onVolumeDownPressed(int repeatNumber) {
		if (navigationFragment != null) {
			return true;
		}
		else if (readerFragment != null) {
			boolean openedPageLowerBound = readerFragment.onVolumeDownPressed(repeatNumber);
			if (openedPageLowerBound) {
				setFullscreen(true);
			}

			return openedPageLowerBound;
		}
		else {
			return false;
		}
	}

	@Override
	public void onAuthError(@NonNull String errorText) {
		super.onAuthError(errorText);

		if (getContext() != null) {
			// The auth error text is shown as a long toast when the fragment is still attached to
			// a context.
			Toast.makeText(getContext(), errorText, Toast.LENGTH_LONG).show();
		}
	}

	/*
	Сообщения движка обрабатываются здесь и затем передаются листнеру фрагмента чтения (engineListener).
	 */
	@Override
	public void engBookGetMessage(EngBookMyType.TAL_NOTIFY_ID eventType, EngBookMyType.TAL_NOTIFY_RESULT eventMessage) {

		// Only NEEDREDRAW with OK on an opened book refreshes progress here; every message,
		// whatever its type, is then forwarded. onActivityResult calls this directly to force that
		// refresh.
		if (bookManager != null) {
			Book book = bookManager.getCurrentBook();

			if (book != null) {
				switch (eventType) {
					case NEEDREDRAW:
						if (eventMessage == EngBookMyType.TAL_NOTIFY_RESULT.OK && book.isOpened()) {
							updateProgressAndPageInfo();
						}

						break;
				}
			}
		}

		if (engineListener != null) {
			engineListener.engBookGetMessage(eventType, eventMessage);
		}
	}

	private void showFinishedAttributes(int positionInBook) {
		// The badge is anchored to the parent of the root view and is told whether the controls
		// are currently shown.
		if (finishedAttributesManager != null && getView() != null && getView().getParent() != null) {
			finishedAttributesManager.checkToShowFinishedAttributes(
					getActivity(),
					(View) getView().getParent(),
					positionInBook,
					controlsView.getVisibility() == View.VISIBLE);
		}
	}

	private void onSettingsClick(View view) {
		if (getActivity() != null) {
			new StatisticsHelper().logCurrentScreen("Настройки чтения");

			// The frame is made visible before the reveal starts, so the panel animates inside a
			// visible container; any finished-book badge is dismissed.
			settingsFrame.setVisibility(View.VISIBLE);
			if (settingsFragment != null) {
				settingsFragment.revealSettingsPanel(this::onSettingsRevealed);
			}

			if (finishedAttributesManager != null) {
				finishedAttributesManager.dismissIfRequire();
			}
		}
	}

	/**
	 * Moves the read position from the seek bar; the position is shown live while dragging and the
	 * book navigates on release.
	 */
	final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		/**
		 * Progress at the start of a drag, restored when navigation is blocked.
		 */
		private int lastProgress = 0;

		@Override
		public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// A non-user jump to the maximum on an open book is replaced by the read position; for
			// example, with a maximum of 499 and a read position of 495, setProgress(499) becomes
			// 495, which re-enters this method and takes the else branch.
			if (progress == seekBar.getMax() && !fromUser && currentBook != null && currentBook.isOpened()) {
				// Программная установка на последнюю позицию заменяется фактической позицией чтения.
				String tag = TAG;
				seekBar.setProgress(currentBook.getReadPosition());
			}
			else {
				pageInfoView.updatePageInfoForTempPosition(progress);
				showFinishedAttributes(progress);
			}

			// Only user drags clear search marks; programmatic updates keep them.
			if (fromUser) {
				clearSearchMarks();
			}
		}

		@Override
		public final void onStartTrackingTouch(SeekBar seekBar) {
			lastProgress = seekBar.getProgress();
		}

		@Override
		public final void onStopTrackingTouch(SeekBar seekBar) {
			// blockActionForNonSubscribed decides whether the book may move: if it may, the
			// maximum goes to the last page and any other value to that position; if not, the bar
			// snaps back to the drag start.
			if (currentBook != null) {
				if (!blockActionForNonSubscribed(currentBook, seekBar.getProgress())) {
					if (seekBar.getProgress() == seekBar.getMax()) {
						currentBook.navigateToLastPage(true);
					}
					else {
						currentBook.navigateToPosition(seekBar.getProgress(), true);
					}
				}
				else {
					seekBar.setProgress(lastProgress);
				}

				// Page info and the badge reflect the final bar value in both cases, and the event
				// is logged even when navigation was blocked.
				pageInfoView.updatePageInfoForTempPosition(seekBar.getProgress());
				showFinishedAttributes(seekBar.getProgress());

				new StatisticsHelper().logBookNavigateEvent(currentBook.getBookInfo(), "Перетасивание ползунка");
			}
		}
	}
}
