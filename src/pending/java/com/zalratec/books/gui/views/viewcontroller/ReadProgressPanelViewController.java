package com.zalratec.books.gui.views.viewcontroller;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.zalratec.books.gui.fragments.ReaderColorThemeType;
import com.zalratec.books.gui.views.PageInfoView;
import com.zalratec.books.gui.views.PageInfoViewExtended;
import com.zalratec.books.gui.views.ReadProgressSeekBar;
import com.zalratec.books.mvp.presenters.ReaderPresenter;
import com.zalratec.books.utils.ImageBlurringUtils;
import com.zalratec.books.utils.ViewUtils;

import eightbitlab.com.blurview.BlurView;

import java.util.List;

import unnamed.BookmarkClickListener;
import unnamed.ContentsClickListener;
import unnamed.PageInfoTapListener;
import unnamed.SeekBarChangeListener;

/**
 * Builds and toggles the read-progress panel: blurred background, seek bar, chapter name, page
 * info, contents and bookmark buttons. It also keeps the separate page bookmark indicator in step.
 */
public class ReadProgressPanelViewController {
    public interface ReadProgressVisibilityChangeListener {
        void onReadProgressVisibilityChange(boolean isVisible);
    }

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
    public boolean contentsHidden;
    public boolean bookmarksHidden;

    public final ReadProgressVisibilityChangeListener visibilityListener;

    public final ViewGroup blurParent;

    @Nullable
    public final FragmentActivity activity;

    @ColorInt
    public int themeColor;

    @ColorInt
    public int blurColor;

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
            // On a tablet in landscape the card gets the screen height as its width, which is its
            // portrait width. On a 2560x1600 screen the card is 1600 wide.
            boolean isTablet = activity.getResources().getBoolean(R.bool.is_tablet);
            boolean isLandscapeOrientation = ViewUtils.getScreenHeight(activity) < ViewUtils.getScreenWidth(activity);

            if (isLandscapeOrientation && isTablet) {
                backgroundCard.getLayoutParams().width = ViewUtils.getScreenHeight(activity);
            }
        }

        closeField.setOnClickListener(view -> toggleReadProgressPanelVisibility());

        if (activity != null) {
            blurColor = activity.getResources().getColor(R.color.read_progress_panel_background_bright_theme);
            // From API 21 the BlurView blurs blurParent with radius 25 and no automatic refresh.
            // Earlier versions get a flat background colour.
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

        // Without an open book none of these listeners are set and the seek bar is not
        // initialised.
        if (readerPresenter.getCurrentBook() != null) {
            // Page information panel
            pageInfoTapZone.setOnClickListener(new PageInfoTapListener(this));

            // Consume clicks
            bottomConsumer.setOnClickListener(v -> { });

            seekBar.bindPresenter(readerPresenter);
            seekBar.setOnSeekBarChangeListener(
                    new SeekBarChangeListener(this));

            updateSeekBarMode();

            contentsTapZone.setOnClickListener(new ContentsClickListener(this));

            final BookmarkClickListener bookmarkClickListener =
                    new BookmarkClickListener(this);

            bookmarkCheckBox.setOnClickListener(bookmarkClickListener);
            bookmarkTapZone.setOnClickListener(bookmarkClickListener);

            updateBookmarkButton();
        }
    }

    public void setHideBookmarks(boolean hide) {
        this.bookmarksHidden = hide;
    }

    public void setHideContents(boolean hide) {
        // The flag is read again by setVisibilityBookDetails every time the panel is shown.
        this.contentsHidden = hide;
        contentsTapZone.setVisibility(View.GONE);
        contentsIcon.setVisibility(View.GONE);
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
        // Stored before the activity check so the next updateSeekBarMode uses it even without an
        // activity.
        themeColor = backgroundColor;

        if (activity == null) {
            return;
        }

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
        seekBar.bindPresenter(readerPresenter);
    }

    public final void updateChapterName(@Nullable Integer chapterNumber) {
        Book book = readerPresenter.bookManager.getCurrentBook();
        List<AlOneContent> chapters = book != null ? book.getChapters() : null;
        // Only indices in [0, size) show a name. With 5 chapters, 0 to 4 are shown and 5, a
        // negative index or null give an empty text.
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
        // The hidden flags override isVisible, so hidden buttons stay GONE even while the panel is
        // open.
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
        boolean isPanelNowShown = panelLayout.getVisibility() == View.VISIBLE;
        if (isPanelNowShown) {
            pageInfoExtended.showOffLabel = false;
            pageInfoExtended.setDisplayMode(pageInfoExtended.displayMode);
            pageInfoExtended.updateTabIndicators(true);

            panelLayout.setVisibility(View.GONE);
            setVisibilityBookDetails(false);
        } else {
            // Everything is refreshed just before showing, so the panel opens with the current
            // page's chapter, bookmark and position.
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
            pageInfoView.setDisplayMode(
                    pageInfoExtended.getDisplayMode());

            panelLayout.setVisibility(View.VISIBLE);
            setVisibilityBookDetails(true);
        }

        // Set before updateBookmarkIndicator, which reads it to choose between the checkbox and
        // the indicator.
        panelVisible = !isPanelNowShown;

        updateBookmarkIndicator();

        visibilityListener.onReadProgressVisibilityChange(
                panelVisible
        );
    }

    public void updateBookmarkButton() {
        // The presenter's current bookmark is refreshed first so the checkbox matches the current
        // page.
        readerPresenter.updateBookmark(true);

        bookmarkCheckBox.setChecked(
                readerPresenter.readerController.getCurrentBookmark() != null);
    }

    public void updateBookmarkIndicator() {
        final Bookmark currentBookmark = readerPresenter.readerController.getCurrentBookmark();
        final boolean hasBookmark = currentBookmark != null;
        boolean doShowBookmarkIndicator =
                !readerPresenter.userSettings.loadIsDisablePageMarginsActive();

        // While the panel is open the checkbox shows the bookmark and the indicator is hidden.
        // When it is closed, the indicator shows only if there is a bookmark and page margins are
        // not disabled.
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
