/*
 * Screen that shows a book's chapters, bookmarks and quotes as tabs, with an optional blurred
 * cover as its background. onAttach takes the book manager and user settings from the application.
 * onCreateView uses them to load the book by the id in its arguments, reuse the current book if
 * that same book is already open or open it otherwise, and build the tab list and pager. The
 * OPENBOOK engine message drives the background: the cover comes from the book's embedded image or
 * is loaded from its cover page, then blurred asynchronously and faded in. Item counts reported by
 * the tab pages appear in the tab titles, and each tab selection is logged as a screen view.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovex.engbook.forpublic.EngBookListener;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.gui.activities.IFullScreenSupportingActivity;
import com.zalratec.books.gui.adapters.BookNavigationTabsAdapter;
import com.zalratec.books.utils.ImageBlurringUtils;
import com.zalratec.books.utils.StatisticsHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Fragment showing book navigation screen with tabbed navigation
 */
public class BookNavigationScreenFragment extends Fragment implements EngBookListener {

    private static final String TAG = BookNavigationScreenFragment.class.getSimpleName();

    private RelativeLayout rootLayout;
    private ImageView backgroundImage;
    private BookInfo bookInfo;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private BookManager bookManager;
    private Book book;

    private UserSettings userSettings;

    /**
     * Read from the arguments in onCreateView. When false, the background image and shade are
     * hidden and the cover is never loaded.
     */
    private boolean useCoverAsBackground = false;

    /**
     * The same instance is added to the pager in onCreateView and removed in onDetach.
     */
    private final TabPageChangeListener pageChangeListener = new TabPageChangeListener();

    /**
     * Section types in tab order, as passed to the tabs adapter.
     */
    private final ArrayList<BookNavigationSectionFragment.SectionType> pageSectionTypes = new ArrayList<>();

    /**
     * Strong reference to the cover loading target while Picasso loads it.
     */
    private Target coverTarget;

    /**
     * Creates new instance of book navigation fragment
     *
     * @param bookInfo             Information about book
     * @param useCoverAsBackground When true, cover image from BookInfo object will be loaded for background
     * @return Instance of initialized fragment
     */
    public static BookNavigationScreenFragment newInstance(@NonNull final BookInfo bookInfo,
                                                           final boolean useCoverAsBackground) {
        BookNavigationScreenFragment screen = new BookNavigationScreenFragment();

        Bundle arguments = new Bundle();
        // Only the id and the flag are stored. onCreateView looks up the BookInfo again through
        // the book manager, so the arguments alone are enough to rebuild the screen.
        arguments.putLong("book_id", bookInfo.getId());
        arguments.putBoolean("use_cover_as_background", useCoverAsBackground);
        screen.setArguments(arguments);

        return screen;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_navigation_screen, container, false);

        tabLayout = (TabLayout) view.findViewById(R.id.tabsNavigationPanels);
        viewPager = (ViewPager) view.findViewById(R.id.pagerNavigation);
        backgroundImage = (ImageView) view.findViewById(R.id.imgContentsBackground);
        rootLayout = (RelativeLayout) view.findViewById(R.id.layoutRoot);

        // Without an activity, the inflated layout is returned with no title, tabs or pager
        // adapter.
        Context context = getActivity();
        if (context != null) {
            View layoutActionBar = view.findViewById(R.id.layoutActionBar);
            layoutActionBar.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.action_bar_background_contents_screen));
            TextView tvTitle = (TextView) view.findViewById(R.id.tvActionBarTitle);
            ImageView imgBackButton = (ImageView) view.findViewById(R.id.imgActionBarLeftButton);

            // region Initialize action bar

            imgBackButton.setOnClickListener(this::onBackButtonClicked);

            // Set font typeface for action bar title
            tvTitle.setTypeface(null, getActivity().getResources().getInteger(R.integer.action_bar_title_typeface));

            // endregion

            Bundle arguments = getArguments();
            if (arguments != null) {
                useCoverAsBackground = arguments.getBoolean("use_cover_as_background", false);
                // A missing id defaults to -1, which is passed to the lookup unchanged. If the
                // lookup returns null, no tabs are set up.
                long bookId = arguments.getLong("book_id", -1L);

                // bookManager is already set here because onAttach runs before onCreateView.
                bookInfo = bookManager.getBookById(getContext(), bookId);
            }

            if (useCoverAsBackground) {
                // With the cover background enabled, the stored user background color shows until
                // the blurred cover fades in over it.
                rootLayout.setBackgroundColor(userSettings.loadBackgroundColor());
            } else {
                rootLayout.setBackgroundColor(Color.WHITE);
                backgroundImage.setVisibility(View.GONE);
                View viewShade = view.findViewById(R.id.viewShade);
                viewShade.setVisibility(View.GONE);
            }

            if (bookInfo != null) {
                tvTitle.setText(bookInfo.getTitle());

                // A current book that is open and has the same id is reused, and its OPENBOOK
                // handling runs at once. An open book with a different id is dropped here, so this
                // book is opened below instead.
                book = bookManager.getCurrentBook();
                if (book != null && book.isOpened()) {
                    if (bookInfo.getId() == book.getBookInfo().getId()) {
                        engBookGetMessage(EngBookMyType.TAL_NOTIFY_ID.OPENBOOK, EngBookMyType.TAL_NOTIFY_RESULT.OK);
                    } else {
                        book = null;
                    }
                }

                if (book == null) {
                    try {
                        // Opening can fail by returning null or by throwing FileNotFoundException.
                        // Both cases show the same toast, and the tabs are still built, just
                        // without chapters.
                        book = bookManager.openBook(bookInfo);
                        if (book == null) {
                            // Open book request failed
                            showToast(getString(R.string.err_failed_to_open_book, bookInfo.getFilePath()));
                            new StringBuilder("Open book request failed for ").append(bookInfo.getFilePath());
                        }
                    } catch (FileNotFoundException e) {
                        showToast(getString(R.string.err_failed_to_open_book, bookInfo.getFilePath()));
                        new StringBuilder("Can't access file ").append(bookInfo.getFilePath());
                    }
                }

                ArrayList<BookNavigationSectionFragment.SectionType> sectionTypes = new ArrayList<>();

                // The chapters tab appears only when the book is open and has at least one
                // chapter; bookmarks and quotes are always present. For example, a book that
                // failed to open gives [ST_BOOKMARKS, ST_QUOTES], so position 0 is bookmarks.
                if (book != null && book.getChapters().size() > 0) {
                    sectionTypes.add(BookNavigationSectionFragment.SectionType.ST_CHAPTERS);
                }
                sectionTypes.add(BookNavigationSectionFragment.SectionType.ST_BOOKMARKS);
                sectionTypes.add(BookNavigationSectionFragment.SectionType.ST_QUOTES);
                pageSectionTypes.clear();
                // Copied for TabPageChangeListener, which maps pager positions back to section
                // types.
                pageSectionTypes.addAll(sectionTypes);

                tabLayout.setupWithViewPager(viewPager);
                String[] pageTitles = getActivity().getResources().getStringArray(R.array.book_navigation_pages_titles);

                BookNavigationTabsAdapter tabsAdapter = new BookNavigationTabsAdapter(
                        getChildFragmentManager(), sectionTypes, pageTitles, bookInfo);
                // Set before setAdapter so that each page receives the observer when the adapter
                // instantiates it. The lambda captures this list and this adapter for title
                // updates.
                tabsAdapter.setItemsCountChangeObserver((type, itemsCount)
                        -> updateTabTitle(sectionTypes, tabsAdapter, type, itemsCount));
                // There are at most three tabs, so a limit of three keeps every page alive, with
                // its item-count reporting attached, while other tabs are shown.
                viewPager.setOffscreenPageLimit(3);
                viewPager.setAdapter(tabsAdapter);
                viewPager.addOnPageChangeListener(pageChangeListener);
            }
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity and application types are checked up front, so a wrong host fails at attach
        // time with a clear message.
        if (!(context instanceof IFullScreenSupportingActivity)) {
            throw new RuntimeException(context.toString()
                    + " must implement "
                    + IFullScreenSupportingActivity.class.getSimpleName());
        }
        if (!(context.getApplicationContext() instanceof App)) {
            throw new RuntimeException(context.getApplicationContext().toString()
                    + " must be instance of "
                    + App.class.getSimpleName());
        }

        // Both must be set here, because onCreateView dereferences them.
        this.bookManager = ((App) context.getApplicationContext()).getBookManager();
        this.userSettings = ((App) context.getApplicationContext()).getUserSettings();
    }

    @Override
    public void onDetach() {
        // viewPager is null if the view was never created; otherwise the listener added in
        // onCreateView is removed.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }

        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            // Whichever kind of action bar the host activity has is hidden each time the fragment
            // resumes, since the layout contains its own action bar.
            if (getActivity() instanceof AppCompatActivity) {
                // Activity uses AppCompat action bar
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            } else {
                android.app.ActionBar actionBar = getActivity().getActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }
        }
    }

    // region On UI interaction

    private void onBackButtonClicked(View view) {
        // Delegates to the activity's back handling, so the back arrow behaves like the system
        // back key.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private void updateTabTitle(final ArrayList<BookNavigationSectionFragment.SectionType> sectionTypes,
                                final BookNavigationTabsAdapter tabsAdapter,
                                final BookNavigationSectionFragment.SectionType type,
                                final int itemsCount) {
        // Chapters tab title doesn't show item count
        if (type != BookNavigationSectionFragment.SectionType.ST_CHAPTERS) {
            // The tab is found by the type's index in the list given to the adapter, which matches
            // the tab position. For example, a count of 4 for quotes with title T sets the tab
            // text to "T (4)", and a count of 0 restores the plain T. Locale.US keeps the digits
            // in ASCII.
            int sectionIndex = sectionTypes.indexOf(type);
            // Indexes outside the current tab range are ignored.
            if (sectionIndex >= 0 && sectionIndex < tabLayout.getTabCount()) {
                TabLayout.Tab section = tabLayout.getTabAt(sectionIndex);
                CharSequence tabTitle = tabsAdapter.getPageTitle(sectionIndex);

                if (section != null && tabTitle != null) {
                    if (itemsCount > 0) {
                        section.setText(String.format(Locale.US, tabTitle.toString() + " (%d)", itemsCount));
                    } else {
                        section.setText(tabTitle.toString());
                    }
                }
            }
        }
    }

    @UiThread
    private void showToast(@NonNull String message) {
        // Skipped when the fragment is detached, so late callbacks such as a failed image load
        // don't need a context.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    // endregion

    // region Background images loading

    @UiThread
    private void loadBlurredBackground(final Bitmap sourceBitmap) {
        if (sourceBitmap != null && getContext() != null) {
            // Blurring runs asynchronously with radius 25, is given the book's file path, and
            // returns its result through showBackground. A null bitmap or a detached fragment
            // skips this step.
            ImageBlurringUtils imageBlurringUtils = new ImageBlurringUtils(getContext());
            imageBlurringUtils.generateBlurredImageAsync(getContext(),
                    sourceBitmap,
                    25.0F,
                    bookInfo.getFilePath(),
                    this::showBackground);
        }
    }

    private void showBackground(final Bitmap bitmap) {
        // The callback may arrive after detaching or with a recycled bitmap. In those cases only
        // the image's background is made transparent.
        if (bitmap != null && !bitmap.isRecycled() && getContext() != null) {
            backgroundImage.setImageBitmap(bitmap);
            Animation animationFadeIn = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
            // fillAfter keeps the image at full opacity once the fade-in ends.
            animationFadeIn.setFillAfter(true);
            backgroundImage.startAnimation(animationFadeIn);
        } else {
            backgroundImage.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    // endregion

    // region Implementation of EngBook callbacks

    @Override
    public void engBookGetMessage(EngBookMyType.TAL_NOTIFY_ID idMessage,
                                  EngBookMyType.TAL_NOTIFY_RESULT result) {
        new StringBuilder().append("msg: ").append(idMessage).append(" => ").append(result);

        // Only OPENBOOK is handled; every other message is ignored.
        switch (idMessage) {
            case OPENBOOK:
                if (book != null && book.isOpened()) {
                    // bookInfo is refreshed from the opened book before the cover is read from it.
                    bookInfo = book.getBookInfo();

                    if (useCoverAsBackground && book != null) {
                        Bitmap coverBitmap = null;

                        // region Load cover image for background

                        if (book.getCoverImage() != null) {
                            // Embedded cover bytes are tried first. An empty array is skipped, and
                            // decodeByteArray returns null for data it cannot decode; both cases
                            // fall through to the cover page.
                            byte[] coverImageArray = book.getCoverImage();
                            if (coverImageArray.length != 0) {
                                coverBitmap = BitmapFactory.decodeByteArray(
                                        coverImageArray, 0, coverImageArray.length);
                                loadBlurredBackground(coverBitmap);
                            }
                        }

                        if (coverBitmap == null) {
                            // The cover page is loaded with Picasso when there are no usable
                            // embedded bytes, and with no cover page the image view is just made
                            // visible. Picasso keeps only a weak reference to a Target, so the
                            // anonymous target is also stored in coverTarget.
                            if (book.getBookInfo().getCoverPage() != null) {
                                // Load cover image
                                Picasso.with(getContext())
                                        .load(book.getBookInfo().getCoverPage())
                                        .into(coverTarget = new Target() {
                                            @Override
                                            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                                                // A cover loaded from the cover page goes through
                                                // the same blur and fade path as an embedded one.
                                                loadBlurredBackground(bitmap);
                                            }

                                            @Override
                                            public void onBitmapFailed(Drawable errorDrawable) {
                                                // A failure only shows a toast; the background stays
                                                // as onCreateView set it.
                                                showToast("Failed to get book cover");
                                            }

                                            @Override
                                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                                            }
                                        });
                            } else {
                                backgroundImage.setVisibility(View.VISIBLE);
                            }
                        }

                        // endregion
                    }
                } else {
                    // Failed to open book, display error message
                    showToast(String.format(Locale.getDefault(), "Failed to open book %s", bookInfo.getFilePath()));
                }
                break;
            default:
                break;
        }
    }

    // endregion

    // region Pager listener for screen statistics

    final class TabPageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(final int position) {
            // Selection events that arrive after detaching are ignored.
            if (getActivity() == null) {
                return;
            }

            BookNavigationSectionFragment.SectionType sectionType = null;
            // The position is looked up among the section types in tab order. Positions
            // outside that range log nothing.
            if (position >= 0 &&
                    position < pageSectionTypes.size()) {
                // Uses the copy made in onCreateView, so each position maps to the same type the
                // adapter shows there.
                sectionType = pageSectionTypes.get(position);
            }

            if (sectionType != null) {
                String screenName = null;

                // Each section type maps to a fixed screen-name string. A type without a case here
                // would log a null name.
                switch (sectionType) {
                    case ST_BOOKMARKS:
                        screenName = "Закладки";
                        break;
                    case ST_QUOTES:
                        screenName = "Цитаты";
                        break;
                    case ST_CHAPTERS:
                        screenName = "Оглавление";
                        break;
                    default:
                        break;
                }

                // A new StatisticsHelper is created for each selection.
                new StatisticsHelper().logCurrentScreen(screenName);
            } else {
                String errorTag = TAG;
            }
        }

        @Override
        public void onPageScrolled(final int position,
                                   final float positionOffset,
                                   final int positionOffsetPixels) {
            // Do nothing
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Do nothing
        }
    }

    // endregion
}
