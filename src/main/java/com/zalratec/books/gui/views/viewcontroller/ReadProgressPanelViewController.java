/*
 * Drives the reader's compact progress panel: a seek bar with a chapter name and page label,
 * bookmark and contents buttons, and a blurred background. The constructor finds the views in the
 * root layout, widens the card on landscape tablets and sets up the blur. Only when the presenter
 * has a current book does it also wire the tap zones, the seek bar and the bookmark toggle.
 * toggleReadProgressPanelVisibility is the switch between states: before showing the panel it
 * refreshes the seek bar mode, bookmark and chapter; it then records panelVisible, updates the
 * on-page bookmark indicator and notifies the visibility listener. The hide flags override the
 * visibility of the contents and bookmark buttons, and themeColor set by applyColorTheme colours
 * the seek bar's page marks.
 */
package com.zalratec.books.gui.views.viewcontroller;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.eightbitlab.supportrenderscriptblur.SupportRenderScriptBlur;
import com.obrovex.engbook.forpublic.AlOneContent;
import com.zalratec.books.R;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.gui.fragments.ChapterListFragment;
import com.zalratec.books.gui.fragments.ReaderColorThemeType;
import com.zalratec.books.gui.views.PageInfoView;
import com.zalratec.books.gui.views.PageInfoViewExtended;
import com.zalratec.books.gui.views.ReadProgressSeekBar;
import com.zalratec.books.mvp.presenters.ReaderPresenter;
import com.zalratec.books.utils.ImageBlurringUtils;
import com.zalratec.books.utils.StatisticsHelper;
import com.zalratec.books.utils.ViewUtils;

import eightbitlab.com.blurview.BlurView;

import java.util.List;

public class ReadProgressPanelViewController {
    public interface ReadProgressVisibilityChangeListener {
        void onReadProgressVisibilityChange(boolean isVisible);
    }

    /**
     * Updated after each toggle to match the panel layout; setHideContents and
     * updateBookmarkIndicator read it.
     */
    public boolean panelVisible = false;

    public final ReaderPresenter readerPresenter;

    public final ConstraintLayout rootLayout;

    public ConstraintLayout panelLayout;
    public BlurView blurView;

    public FrameLayout backgroundCard;

    public View closeField;

    public TextView chapterNameView;
    public PageInfoView pageInfoView;

    public ReadProgressSeekBar seekBar;
    public CheckBox bookmarkCheckBox;
    public View pageInfoTapZone;
    public View bottomConsumer;
    public View contentsTapZone;
    public View bookmarkTapZone;
    public View contentsIcon;
    public View backgroundShadow;
    /**
     * When set, these keep the contents or bookmark buttons hidden whatever
     * setVisibilityBookDetails is asked to show.
     */
    public boolean contentsHidden;
    public boolean bookmarksHidden;

    public final ReadProgressVisibilityChangeListener visibilityListener;

    public final ViewGroup blurParent;

    @Nullable
    public final FragmentActivity activity;

    /**
     * Stays 0 until applyColorTheme runs; updateSeekBarMode passes it to the page marks.
     */
    @ColorInt
    public int themeColor;

    @ColorInt
    public int blurColor;

    /**
     * Bookmark mark shown on the page itself; it is hidden while the panel is open because the
     * checkbox shows the same state there.
     */
    public final ImageView bookmarkIndicator;

    public final PageInfoViewExtended pageInfoExtended;

    public ReadProgressPanelViewController(
            @NonNull ReaderPresenter readerPresenter,
            @NonNull ConstraintLayout rootLayout,
            @NonNull PageInfoViewExtended pageInfoExtended,
            @NonNull ImageView bookmarkIndicator,
            @NonNull ViewGroup blurParent,
            @Nullable FragmentActivity activity,
            @NonNull ReadProgressVisibilityChangeListener visibilityListener) {
        this.readerPresenter = readerPresenter;

        this.rootLayout = rootLayout;

        this.pageInfoExtended = pageInfoExtended;
        this.bookmarkIndicator = bookmarkIndicator;
        this.blurParent = blurParent;
        this.activity = activity;
        this.visibilityListener = visibilityListener;

        blurView = rootLayout.findViewById(R.id.readProgressBackground);
        panelLayout = rootLayout.findViewById(R.id.readProgressPanel);
        backgroundCard = rootLayout.findViewById(R.id.readProgressBackgroundCard);
        closeField = rootLayout.findViewById(R.id.closeReadProgressField);
        chapterNameView = rootLayout.findViewById(R.id.chapterNameIndicator);
        pageInfoView = rootLayout.findViewById(R.id.readProgressPageInfoView);
        seekBar = rootLayout.findViewById(R.id.readProgressPanelSeekBar);
        bookmarkCheckBox = rootLayout.findViewById(R.id.cbBookmark);
        pageInfoTapZone = rootLayout.findViewById(R.id.pageInfoChangeTapZone);
        bottomConsumer = rootLayout.findViewById(R.id.bottomClickConsumer);
        contentsTapZone = rootLayout.findViewById(R.id.contentsButtonTapZone);
        bookmarkTapZone = rootLayout.findViewById(R.id.bookmarkButtonTapZone);
        contentsIcon = rootLayout.findViewById(R.id.contentsIcon);
        backgroundShadow = rootLayout.findViewById(R.id.backgroundShadow);

        if (activity != null) {
            boolean isTablet = activity.getResources().getBoolean(R.bool.is_tablet);
            boolean isLandscapeOrientation = ViewUtils.getScreenHeight(activity) < ViewUtils.getScreenWidth(activity);

            // On a landscape tablet the card is as wide as the screen height, for example 800 px
            // on a 1280 by 800 screen.
            if (isLandscapeOrientation && isTablet) {
                backgroundCard.getLayoutParams().width = ViewUtils.getScreenHeight(activity);
            }
        }

        // The field lies outside the panel card, so tapping it while the panel is open closes the
        // panel.
        closeField.setOnClickListener(view -> toggleReadProgressPanelVisibility());

        if (activity != null) {
            blurColor = activity.getResources().getColor(R.color.read_progress_panel_background_bright_theme);
            // From API 21 the background is a live blur of the parent with radius 25 and a tinted
            // overlay; older versions get only the flat colour. Without an activity neither is
            // applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (activity != null) {
                    blurView
                        .setupWith(blurParent)
                        .setBlurAlgorithm(new SupportRenderScriptBlur(activity))
                        .setBlurRadius(25f)
                        .setOverlayColor(blurColor)
                        .setHasFixedTransformationMatrix(true)
                        .setBlurAutoUpdate(false);
                }
            } else {
                blurView.setBackgroundColor(blurColor);
            }
        }

        // The blur view consumes clicks so they don't reach the page below.
        blurView.setOnClickListener(v -> { });

        // Disable "Off" state
        pageInfoView.readingProgressEnabled = true;

        // Without a current book none of the listeners below are attached, so only the close field
        // and the blur react to taps.
        if (readerPresenter.getCurrentBook() != null) {
            // Page information panel
            // Both page-info views are cycled so they stay in the same mode; the stored mode is
            // read from pageInfoExtended.
            pageInfoTapZone.setOnClickListener(v -> {
                pageInfoExtended.cycleDisplayMode();
                pageInfoView.cycleDisplayMode();
                readerPresenter.userSettings.prefs.setIntValue("page_info_display_mode",
                        pageInfoExtended.getDisplayMode().ordinal());
            });

            // Consume clicks
            bottomConsumer.setOnClickListener(v -> { });

            seekBar.bindPresenter(readerPresenter);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    Book book = readerPresenter.bookManager.getCurrentBook();
                    if (book != null) {
                        double percent = book.getReadPositionPercent(progress);
                        // Positions past 100 percent leave the label as it is, but the chapter
                        // name is still updated below.
                        if (!(percent > 100.0d) && pageInfoView.book != null) {
                            String text;
                            switch (pageInfoView.displayMode) {
                                case CURRENT_AND_TOTAL_PAGES: {
                                    // "page / total" rounded up: 37.5 percent of 8 pages shows
                                    // "3 / 8", and 0 percent shows "1 / 8".
                                    int max = Math.max(pageInfoView.book.getDocumentPagesCount(), 0);
                                    int page = (int) Math.ceil((percent / 100.0d) * max);
                                    text = (page != 0 ? page : 1) + " / " + max;
                                    break;
                                }
                                case PERCENT_OF_READ_POSITION:
                                    text = pageInfoView.book.getDocumentPagesCount() > 0
                                            ? pageInfoView.formatPercent((float) percent) : "";
                                    break;
                                // The constructor sets readingProgressEnabled to true, so this
                                // mode shows the same percentage as the percent mode whenever the
                                // book has pages.
                                case NONE:
                                    text = pageInfoView.readingProgressEnabled
                                            && pageInfoView.book.getDocumentPagesCount() > 0
                                            ? pageInfoView.formatPercent((float) percent) : "";
                                    break;
                                default:
                                    text = "";
                            }
                            pageInfoView.setText(text);
                        }
                        // The chapter name follows the dragged position live, before the page
                        // itself changes.
                        updateChapterName(book.getChapterIndexByPosition(progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    int progress = bar.getProgress();
                    // Shifted by one in zero-based mode, so the restored position matches the
                    // page shown while dragging.
                    if (seekBar.startPageFromZero) {
                        progress++;
                    }
                    Book book = readerPresenter.bookManager.getCurrentBook();
                    if (book != null) {
                        // The page moves only when the drag ends, and the navigation event is then
                        // logged with a fixed label.
                        readerPresenter.handlePageChange(progress, book);
                        readerPresenter.statisticsHelper.logBookNavigateEvent(book.getBookInfo().getDescription(),
                                "\u041f\u0435\u0440\u0435\u0442\u0430\u0441\u0438\u0432\u0430\u043d\u0438\u0435 \u043f\u043e\u043b\u0437\u0443\u043d\u043a\u0430(\u043a\u043e\u043c\u043f\u0430\u043a\u0442\u043d\u043e\u0433\u043e)");
                    }
                    // The chapter comes from the page after the move; null without a book.
                    book = readerPresenter.bookManager.getCurrentBook();
                    updateChapterName(book != null ? book.getCurrentChapterIndex() : null);
                }
            });

            // Sets the initial seek bar look once the listeners are attached.
            updateSeekBarMode();

            // The panel is toggled even without an activity, but contents open only with one.
            contentsTapZone.setOnClickListener(v -> {
                // The panel is open whenever this zone is visible, so the toggle closes it before
                // the contents screen opens.
                toggleReadProgressPanelVisibility();
                if (activity != null) {
                    readerPresenter.openFullScreenContents(activity, new ChapterListFragment(),
                            "ChapterListFragment", StatisticsHelper.SCREEN_NAME_TABLE_OF_CONTENTS);
                }
            });

            // Without a current bookmark one is added; a checked box removes the current one when
            // it has an id.
            final View.OnClickListener bookmarkClickListener = v -> {
                Bookmark bookmark = readerPresenter.readerController.getCurrentBookmark();
                // The checkbox toggles itself before this listener runs, so its prior state is the
                // opposite of the current one.
                boolean wasChecked = v == bookmarkCheckBox
                        ? !bookmarkCheckBox.isChecked() : bookmarkCheckBox.isChecked();
                // With no bookmark on the page, a tap always adds one. For example, tapping an
                // unchecked box makes it checked, wasChecked is false and a bookmark is added. A
                // tap removes the bookmark only when the box was checked and the bookmark has an
                // id; otherwise nothing changes.
                if (bookmark == null) {
                    readerPresenter.addBookmark(StatisticsHelper.LABEL_BOOKMARK_PLACE_COMPACT_PROGRESS);
                } else if (wasChecked && bookmark.getId() != null) {
                    readerPresenter.removeBookmark(bookmark.getId(), rootLayout.getResources());
                }
            };

            bookmarkCheckBox.setOnClickListener(bookmarkClickListener);
            bookmarkTapZone.setOnClickListener(bookmarkClickListener);

            // Sets the checkbox from the current bookmark once at setup.
            updateBookmarkButton();
        }
    }

    /**
     * Only the flag is stored; it takes effect at the next setVisibilityBookDetails call.
     */
    public void setHideBookmarks(boolean hide) {
        this.bookmarksHidden = hide;
    }

    public void setHideContents(boolean hide) {
        this.contentsHidden = hide;
        // Unlike bookmarks, the contents buttons change at once: they are shown only when not
        // hidden and the panel is open.
        contentsTapZone.setVisibility(hide || !panelVisible ? View.GONE : View.VISIBLE);
        contentsIcon.setVisibility(hide || !panelVisible ? View.GONE : View.VISIBLE);
    }

    public boolean isReadProgressPanelVisible() {
        return panelVisible;
    }

    public final void updateSeekBarMode() {
        // Coloured mode needs all three conditions: markers enabled, a colour list, and a book
        // that is not for the PDF app. Otherwise the seek bar falls back to ordinary mode.
        boolean isColouredMode =
                readerPresenter.isColorMarkerEnabled()
                        &&
                        readerPresenter.readerController.getColorInfoList() != null
                        &&
                        !readerPresenter.isPdfBook();

        if (isColouredMode) {
            // The marks use themeColor, so they pick up the current theme only after
            // applyColorTheme has run.
            seekBar.setPageMarks(
                    readerPresenter.readerController.getColorInfoList(),
                    true,
                    themeColor);
        } else {
            seekBar.resetProgressDrawable(true);
        }
    }

    public void applyColorTheme(@NonNull ReaderColorThemeType colorThemeType,
                                @ColorInt int backgroundColor,
                                boolean isFullReset) {
        // Stored before the activity check, so the seek bar colour follows the theme even when the
        // blur cannot be recoloured.
        themeColor = backgroundColor;

        if (activity == null) {
            return;
        }

        // A full reset only shows the shadow; nothing here hides it again.
        if (isFullReset && backgroundShadow != null) {
            backgroundShadow.setVisibility(View.VISIBLE);
        }

        blurColor = ImageBlurringUtils.getBlurColor(activity, colorThemeType);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            blurView.setOverlayColor(blurColor);
        } else {
            blurView.setBackgroundColor(blurColor);
        }
    }

    public void onReadProgressChangeExternally() {
        // Binding the presenter again makes the seek bar show a progress change made elsewhere.
        seekBar.bindPresenter(readerPresenter);
    }

    public final void updateChapterName(@Nullable Integer chapterNumber) {
        Book book = readerPresenter.bookManager.getCurrentBook();
        List<AlOneContent> chapters = book != null ? book.getChapters() : null;
        // Out-of-range indexes clear the name: with 5 chapters, index 5 or -1 gives an empty
        // label.
        if (
                chapters == null
                        ||
                        chapterNumber == null
                        ||
                        chapterNumber < 0
                        ||
                        chapters.size() <= chapterNumber
        ) {
            chapterNameView.setText("");
        } else {
            chapterNameView.setText(
                    chapters.get(chapterNumber).name);
        }
    }

    public void setVisibilityBookDetails(boolean isVisible) {
        if (contentsHidden) {
            contentsTapZone.setVisibility(View.GONE);
            contentsIcon.setVisibility(View.GONE);
        } else {
            contentsTapZone.setVisibility(isVisible ?
                    View.VISIBLE
                    :
                    View.GONE
            );

            contentsIcon.setVisibility(isVisible ?
                    View.VISIBLE
                    :
                    View.GONE
            );
        }

        if (bookmarksHidden) {
            bookmarkTapZone.setVisibility(View.GONE);
            bookmarkCheckBox.setVisibility(View.GONE);
        } else {
            bookmarkCheckBox.setVisibility(
                    isVisible ? View.VISIBLE : View.GONE
            );

            bookmarkTapZone.setVisibility(isVisible ?
                    View.VISIBLE
                    :
                    View.GONE);
        }
    }

    public void toggleReadProgressPanelVisibility()
    {
        // The choice is based on the layout's real visibility, not on panelVisible.
        boolean isPanelNowShown = panelLayout.getVisibility() == View.VISIBLE;
        if (isPanelNowShown) {
            // When closing, the extended page info drops its off label; its mode is set again to
            // itself to redraw it.
            pageInfoExtended.showOffLabel = false;
            pageInfoExtended.setDisplayMode(pageInfoExtended.displayMode);
            pageInfoExtended.updateTabIndicators(true);

            panelLayout.setVisibility(View.GONE);
            setVisibilityBookDetails(false);
        } else {
            // When opening, the seek bar, bookmark, chapter and page modes are refreshed before
            // the panel becomes visible, so stale values are not shown.
            updateSeekBarMode();

            updateBookmarkButton();

            // With no book the index is null, which clears the chapter name.
            Book book = readerPresenter.bookManager.getCurrentBook();
            updateChapterName(
                    book != null ? book.getCurrentChapterIndex() : null);

            seekBar.bindPresenter(readerPresenter);

            pageInfoExtended.showOffLabel = true;
            pageInfoExtended.setDisplayMode(pageInfoExtended.displayMode);
            pageInfoExtended.updateTabIndicators(false);
            // The compact label takes its mode from the extended view, so both show the same mode.
            pageInfoView.setDisplayMode(
                    pageInfoExtended.getDisplayMode());

            panelLayout.setVisibility(View.VISIBLE);
            setVisibilityBookDetails(true);
        }

        // Set before the indicator update and the listener call, so both see the new state.
        panelVisible = !isPanelNowShown;

        updateBookmarkIndicator();

        visibilityListener.onReadProgressVisibilityChange(
                panelVisible
        );
    }

    public void updateBookmarkButton() {
        // The presenter updates the bookmark before it is read, so the checkbox shows that updated
        // result.
        readerPresenter.updateBookmark(true);

        bookmarkCheckBox.setChecked(
                readerPresenter.readerController.getCurrentBookmark() != null);
    }

    public void updateBookmarkIndicator() {
        final Bookmark currentBookmark = readerPresenter.readerController.getCurrentBookmark();
        final boolean hasBookmark = currentBookmark != null;
        boolean doShowBookmarkIndicator =
                !readerPresenter.userSettings.loadIsDisablePageMarginsActive();

        // An open panel hides the on-page indicator and syncs the checkbox instead. When the panel
        // is closed, the indicator appears only when there is a bookmark and page margins are not
        // disabled.
        if (panelVisible) {
            bookmarkIndicator.setVisibility(View.GONE);

            bookmarkCheckBox.setChecked(hasBookmark);
        } else {
            bookmarkIndicator.setVisibility(
                    hasBookmark && doShowBookmarkIndicator ?
                            View.VISIBLE
                            :
                            View.GONE
            );
        }
    }
}
