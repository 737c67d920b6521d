package com.zalratec.books.gui.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalratec.books.R;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.views.ReadProgressSeekBar;
import com.zalratec.books.gui.views.SettingsImageButton;
import com.zalratec.books.mvp.presenters.ReaderPresenter;
import com.zalratec.books.mvp.views.IReaderMvpView;
import com.zalratec.books.mvp.views.state.BookmarkChangeInfo;
import com.zalratec.books.mvp.views.state.ColorMarkerSettingsChangeInfo;
import com.zalratec.books.mvp.views.state.QuotesChangeInfo;
import com.zalratec.books.mvp.views.state.ReadProgressChangeInfo;
import com.zalratec.books.mvp.views.state.ReaderRedrawnChangeInfo;
import com.zalratec.books.mvp.views.state.UiChangeInfo;

import java.io.File;
import java.util.ArrayList;

import moxy.presenter.InjectPresenter;

import unnamed.SwitchingTouchListener;

/**
 * Settings child fragment that shows user reading information:
 * book title, authors, read pages progress. The content is scrollable.
 */
public class ContentsSettingsTabFragment extends SettingsChildPanelFragment implements
        IReaderMvpView {

    /**
     * Main content holder {@code ScrollView}.
     */
    public ScrollView rootScroll;

    /**
     * TextView with book title text.
     */
    public TextView titleView;

    /**
     * TextView with book authors text.
     */
    public TextView authorsView;

    /**
     * TextView with read progress percent value text.
     */
    public TextView readPercentView;

    /**
     * ReadProgressSeekBar with some interaction features
     */
    public ReadProgressSeekBar progressBar;

    /**
     * View on top of the other children that consumes touch and generic motion events.
     */
    public View swipeEventConsumer;

    /**
     * Contents button.
     */
    public SettingsImageButton contentsButton;

    /**
     * Quotes button.
     */
    public SettingsImageButton quotesButton;

    /**
     * Bookmarks button.
     */
    public SettingsImageButton bookmarksButton;

    /**
     * Cover views. Every use checks them for null first, so a layout without them only skips the
     * cover.
     */
    public ImageView coverImage;
    public ImageView coverBackground;

    /**
     * Color marker check box and its label. Both are dimmed to 0.3 alpha when the book has no
     * color markers.
     */
    public CheckBox colorMarkerCheckBox;
    public TextView colorMarkerLabel;

    /**
     * Presenter that stores user session.
     */
    @InjectPresenter(tag = "ReaderPresenter")
    ReaderPresenter presenter;


    /**
     * Every id looked up in bindViews must exist in this layout.
     */
    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_settings_contents_tab;
    }

    /**
     * onCreateView uses these fields right after calling super.onCreateView, so every view it
     * touches must be bound here.
     */
    @Override
    public final void bindViews(View v) {
        rootScroll = v.findViewById(R.id.rootScroll);
        titleView = v.findViewById(R.id.title);
        authorsView = v.findViewById(R.id.authors);
        readPercentView = v.findViewById(R.id.readPercent);
        progressBar = v.findViewById(R.id.readProgressSeekBar);
        swipeEventConsumer = v.findViewById(R.id.swipeEventConsumer);
        contentsButton = v.findViewById(R.id.contentsButton);
        quotesButton = v.findViewById(R.id.quotesButton);
        bookmarksButton = v.findViewById(R.id.bookmarksButton);
        coverImage = v.findViewById(R.id.imageCover);
        coverBackground = v.findViewById(R.id.coverBackground);

        colorMarkerCheckBox = v.findViewById(R.id.cbColorMarker);
        colorMarkerLabel = v.findViewById(R.id.tvColorMarkerLabelText);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run first, because the code below uses the fields bound in bindViews.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // The overlay takes touch and generic motion events so that swipes do not reach the views
        // under it.
        swipeEventConsumer.setOnTouchListener(new SwitchingTouchListener(0));

        swipeEventConsumer.setOnGenericMotionListener((view, event) -> true);

        // The integer picks the action inside ContentsTabClickListener. As wired here, 2 is
        // contents, 3 is bookmarks and 4 is quotes.
        contentsButton.setOnClickListener(new ContentsTabClickListener(this, 2));
        bookmarksButton.setOnClickListener(new ContentsTabClickListener(this, 3));
        quotesButton.setOnClickListener(new ContentsTabClickListener(this, 4));

        // The seek bar is bound and the percent text is set only when there is a session. Without
        // one, both stay unset.
        if (presenter.bookManager.getCurrentBook() != null) {
            progressBar.setStartPageFromZeroMode(true);
            progressBar.bindPresenter(presenter);
            progressBar.setOnSeekBarChangeListener(
                    new ContentsProgressSeekBarListener(this));
            updatePercentText();
        }

        // Runs with or without a session. PDF books return early inside.
        refreshProgress();

        //region Book info.

        BookInfo bookInfo = presenter.getCurrentBook();
        if (bookInfo != null) { // Be sure that presenter is alive and initialized.
            titleView.setText(bookInfo.title);
            authorsView.setText(bookInfo.getAuthorsInfo());
            // Without a session, both counters show 0.
            Book session = presenter.bookManager.getCurrentBook();
            quotesButton.setCounter(session != null
                    ? session.quotes.size() : 0);
            bookmarksButton.setCounter(session != null
                    ? session.bookmarks.size() : 0);
        }

        //endregion

        if (getResources().getBoolean(R.bool.is_tablet)) {

            BookInfo book = presenter.getCurrentBook();
            if (book != null) {

                // Cover source order: the local cover file, then the cover URL, then the default
                // drawable. A file whose getPath() gives null sets neither a cover nor the
                // default.
                if (book.getCoverPage() != null) { // Load the cover from the cover file.
                    String path = book.getCoverPage().getPath();

                    if (path != null && coverImage != null && coverBackground != null) {
                        RequestBuilder<Drawable> r = Glide.with(coverImage).load(new File(path));

                        if (coverImage != null) {
                            // The builder's listener list is replaced, so this is the only
                            // listener on the foreground request.
                            r.listener(coverListener()).into(coverImage);
                        }

                        // Background image.
                        Glide.with(coverBackground)
                                .load(new File(path))
                                .into(coverBackground);
                    }
                } else {
                    String url = book.getCoverPageUrl();
                    if (url != null) {

                        if (coverImage != null && coverBackground != null) {
                            RequestBuilder<Drawable> r = Glide.with(coverImage).load(url);
                            // Transition options are applied only on the URL path, not for local
                            // files.
                            r = r.transition(DrawableTransitionOptions.withCrossFade());

                            if (coverImage != null) {
                                r.listener(coverListener()).into(coverImage);
                            }

                            // Background image.
                            RequestBuilder<Drawable> background = Glide.with(coverBackground).load(url);
                            background.transition(DrawableTransitionOptions.withCrossFade())
                                    .into(coverBackground);
                        }
                    } else { // No cover available: show the default one.
                        setDefaultCover();
                    }
                }
            }
        }

        // The scroll bar overlays the content. In landscape the vertical bar is hidden.
        rootScroll.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        if (getContext() != null) {
            if (getResources().getBoolean(R.bool.is_landscape))
                rootScroll.setVerticalScrollBarEnabled(false);
        }

        // The check box is active only when the book has color markers. Otherwise it is unchecked,
        // disabled and dimmed to 0.3.
        boolean hasColoredSelectedText = presenter.hasColorMarkers();
        if (hasColoredSelectedText) {
            colorMarkerCheckBox.setEnabled(true);
            colorMarkerCheckBox.setChecked(presenter.isColorMarkerEnabled());
            colorMarkerCheckBox.setOnClickListener(new ContentsTabClickListener(this, 0));
            colorMarkerLabel.setOnClickListener(new ContentsTabClickListener(this, 1));
            colorMarkerCheckBox.setAlpha(1f);
            colorMarkerLabel.setAlpha(1f);
        } else {
            colorMarkerCheckBox.setChecked(false);
        }

        colorMarkerCheckBox.setEnabled(hasColoredSelectedText);
        colorMarkerCheckBox.setAlpha(hasColoredSelectedText ? 1 : 0.3f);
        colorMarkerLabel.setAlpha(hasColoredSelectedText ? 1 : 0.3f);

        return v;
    }

    /**
     * Dispatches on the event's UiChangeType. Each case casts to the type it expects, so a type
     * paired with another event class throws ClassCastException. Other types are ignored.
     */
    @Override
    public final void updateUi(UiChangeInfo event) {
        switch (event.getUiChangeType()) {
            case BOOKMARKS_UPDATE:
                bookmarksButton.setCounter(((BookmarkChangeInfo)event).getBookmarks().size());
                break;
            case QUOTES_UPDATE:
                quotesButton.setCounter(((QuotesChangeInfo)event).getQuotes().size());
                break;
            case READ_PROGRESS_UPDATE:
                progressBar.setProgress(((ReadProgressChangeInfo)event).getNewReadProgress());
                break;
            // A null flag leaves its changedSettings entry untouched.
            case COLOR_MARKER_SETTING_CHANGE:
                ColorMarkerSettingsChangeInfo markerChange = (ColorMarkerSettingsChangeInfo)event;
                refreshProgress();
                if (markerChange.getChangedColorMarkerState() != null)
                    changedSettings.put("Цветное оглавление", markerChange.getChangedColorMarkerState() ? "Включено" : "Выключено");
                if (markerChange.getChangedColorMarkerStatePopup() != null) {
                    changedSettings.put("Цветное оглавление попап",
                            markerChange.getChangedColorMarkerStatePopup() ? "Включено" : "Отменить");
                }
                break;
            // The percent text is refreshed only when the flag is true.
            case READER_REDRAWN:
                if (((ReaderRedrawnChangeInfo)event).needUpdateUI())
                    updatePercentText();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Set again on every resume, not only on creation.
        presenter.setPageOrientation(LoadedFragmentType.CONTENT_FRAGMENT);
    }

    /**
     * PDF books are skipped. The box is checked only when markers are both enabled and present.
     * When they are disabled, the seek bar's drawable is reset. A null or empty list leaves the
     * bar unchanged.
     */
    public final void refreshProgress() {
        if (presenter.isPdfBook()) return;

        boolean markerAvailable = presenter.isColorMarkerEnabled();
        boolean hasColoredSelectedText = presenter.hasColorMarkers();
        colorMarkerCheckBox.setChecked(markerAvailable && hasColoredSelectedText);

        if (!markerAvailable) {
            progressBar.resetProgressDrawable(false);
            return;
        }

        ArrayList items = presenter.getColorInfoListCopy();
        if (items == null || items.isEmpty()) return;

        progressBar.setPageMarks(items, false, null);
    }

    /**
     * Updates text in {@code readPercentView} using information from current book session.
     * Does nothing when there is no session.
     */
    public final void updatePercentText() {
        if (presenter.bookManager.getCurrentBook() == null) return;

        // Rounds to a whole number, for example 42.6 shows "43".
        readPercentView.setText(getString(R.string.tvProgressPercent,
                "" + Math.round(presenter.bookManager.getCurrentBook().getReadPercentage())));
    }

    /**
     * Result callback; the result is not used.
     */
    public final void onResult(Boolean result) {
        // Nothing to do with the result.
    }

    /**
     * The cover request's listener: a loaded cover shows both cover views, a failed one the
     * default cover. A failure is consumed so the default cover stays; a loaded cover is not
     * consumed, so Glide still sets the result on the view.
     */
    public final RequestListener<Drawable> coverListener() {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                setDefaultCover();
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                showCovers();
                return false;
            }
        };
    }

    /**
     * Does nothing unless both cover views exist.
     */
    public final void showCovers() {
        if (coverImage == null || coverBackground == null) return;
        coverImage.setVisibility(View.VISIBLE);
        coverBackground.setVisibility(View.VISIBLE);
    }

    /**
     * Both views get the default drawable, but only the foreground one gets crop and bounds
     * settings.
     */
    public final void setDefaultCover() {
        if (coverImage == null || coverBackground == null) return;
        coverImage.setImageResource(R.drawable.cover_page_default);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setAdjustViewBounds(true);
        coverBackground.setImageResource(R.drawable.cover_page_default);

        showCovers();
    }
}
