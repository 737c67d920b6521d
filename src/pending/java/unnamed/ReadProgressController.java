/*
 * Drives the reading-progress panel. The constructor finds its views in the root layout, sizes the
 * panel card for landscape tablets, sets up the blurred backdrop and attaches click and seek
 * listeners. toggleReadProgressPanel flips the panel between shown and hidden and refreshes the
 * chapter marks, bookmark state and chapter name before showing it. It also sets the panelVisible
 * flag that updateBookmarkIndicator reads. The tapZonesHidden and bookmarkHidden flags let
 * setControlsVisibility keep the contents and bookmark controls hidden whatever the panel state.
 * Most listeners are attached only if a reader session exists at construction time.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.ReaderFragment;
import com.zalratec.books.gui.views.PageInfoView;
import com.zalratec.books.gui.views.PageInfoViewExtended;
import com.zalratec.books.gui.views.ReadProgressSeekBar;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import eightbitlab.com.blurview.BlurView;

import java.util.ArrayList;

/**
 * Контроллер панели контролов переключения между главами и изменения прогресса чтения.
 */
public final class ReadProgressController {

    public final PageInfoViewExtended pageInfoView;
    public final PageInfoView pageInfoWidget;
    public final ImageView imageView;

    public final View contentsTapZone;
    public final View contentsIcon;
    public final TextView chapterNameView;
    public final View bookmarkTapZone;
    public final View backgroundShadow;
    public final CheckBox bookmarkCheckBox;


    public final ConstraintLayout panelLayout;
    public final FrameLayout panelBackground;
    public final BlurView blurView;
    public final View closeButtonTapZone;

    public final ReadProgressSeekBar seekBar;
    public final View pageInfoTapZone;
    public final View bottomClickConsumer;
    public final ReaderPresenter presenter;
    public final FragmentActivity activity;
    public final ActionHandler fragmentHost;


    /**
     * Chapter index passed to the seek bar together with the page marks; it starts at 0.
     */
    public int selectedChapterIndex;
    /**
     * When true, setControlsVisibility keeps the bookmark checkbox and its tap zone gone even
     * while the panel is shown.
     */
    public boolean bookmarkHidden;
    /**
     * Overlay color given to the blur; it is assigned only when an activity is supplied.
     */
    public int backgroundColor;
    /**
     * When true, the contents tap zone and its icon stay gone whatever visibility is requested.
     */
    public boolean tapZonesHidden;


    public ReadProgressController(ReaderPresenter presenter,
                                  ConstraintLayout rootLayout,
                                  PageInfoViewExtended pageInfoView,
                                  ImageView imageView,
                                  ViewGroup rootView,
                                  FragmentActivity activity,
                                  ActionHandler fragmentHost) {
        this.presenter = presenter;
        this.pageInfoView = pageInfoView;
        this.imageView = imageView;
        this.activity = activity;
        this.fragmentHost = fragmentHost;

        blurView = rootLayout.findViewById(R.id.readProgressBackground);
        panelLayout = rootLayout.findViewById(R.id.readProgressPanel);
        panelBackground = rootLayout.findViewById(R.id.readProgressBackgroundCard);
        closeButtonTapZone = rootLayout.findViewById(R.id.closeReadProgressField);
        chapterNameView = rootLayout.findViewById(R.id.chapterNameIndicator);
        pageInfoWidget = rootLayout.findViewById(R.id.readProgressPageInfoView);
        seekBar = rootLayout.findViewById(R.id.readProgressPanelSeekBar);
        bookmarkCheckBox = rootLayout.findViewById(R.id.cbBookmark);
        pageInfoTapZone = rootLayout.findViewById(R.id.pageInfoChangeTapZone);
        bottomClickConsumer = rootLayout.findViewById(R.id.bottomClickConsumer);
        contentsTapZone = rootLayout.findViewById(R.id.contentsButtonTapZone);
        bookmarkTapZone = rootLayout.findViewById(R.id.bookmarkButtonTapZone);
        contentsIcon = rootLayout.findViewById(R.id.contentsIcon);
        backgroundShadow = rootLayout.findViewById(R.id.backgroundShadow);


        if (activity != null) {
            final Resources resources = activity.getResources();
            boolean isTabletDevice = resources.getBoolean(R.bool.is_tablet);
            // On a tablet in landscape, the card is narrowed to the screen height; a 2560x1600
            // screen, for example, gives a card width of 1600.
            if (ViewHelper.getScreenHeight(activity) < ViewHelper.getScreenWidth(activity)
                    && isTabletDevice) {
                panelBackground.getLayoutParams().width = ViewHelper.getScreenHeight(activity);
            }
        }


        // Tapping the close zone calls toggleReadProgressPanel, which hides the panel because it
        // is open at that moment.
        closeButtonTapZone.setOnClickListener(view -> toggleReadProgressPanel());


        // Размываем фон

        if (activity != null) {


            final Resources resources = activity.getResources();
            backgroundColor = resources.getColor(R.color.read_progress_panel_background_bright_theme);
            // The blur samples rootView behind the panel at radius 25 with the overlay color on
            // top. Auto update is switched off, so the blur is not recomputed automatically when
            // the content behind it changes.
            BlurController frameLayoutSetup = blurView.setupWith(rootView);

            frameLayoutSetup.blurAlgorithm = new ScriptBlur(activity);
            frameLayoutSetup.blurRadius = 25f;
            frameLayoutSetup.setOverlayColor(backgroundColor);
            frameLayoutSetup.enabled = true;
            frameLayoutSetup.setBlurAutoUpdate(false);
        }

        blurView.setOnClickListener(new TodoClickListener(2));


        // Puts the panel's own page info widget into its read-progress mode.
        pageInfoWidget.readProgressMode = true;

        final ReaderSession readerSession = presenter.readerState.session;
        // Without a session, the page info, seek bar, contents and bookmark listeners are never
        // attached, and the chapter marks and bookmark checkbox are not initialised here.
        if (readerSession == null) {
            return;
        }

        pageInfoTapZone.setOnClickListener(new ReadProgressClickListener(this, 1));

        bottomClickConsumer.setOnClickListener(new TodoClickListener(2));

        seekBar.bindPresenter(presenter);

        seekBar.setOnSeekBarChangeListener(new ReadProgressSeekListener(this, 0));
        updateChapterMarkers();

        contentsTapZone.setOnClickListener(new ReadProgressClickListener(this, 2));

        // A single listener object serves both the checkbox and its larger tap zone, so both react
        // identically.
        View.OnClickListener bookmarkListener = new ReadProgressClickListener(this, 3);
        bookmarkCheckBox.setOnClickListener(bookmarkListener);
        bookmarkTapZone.setOnClickListener(bookmarkListener);
        syncBookmarkCheckBox();
    }


    /**
     * Обновляет разметку прогресса чтения при помощи меток глав.
     */
    public void updateChapterMarkers() {
        ReaderPresenter presenter = this.presenter;
        // Marks are drawn only when color markers are enabled, a color list exists and the book is
        // not a PDF; otherwise the bar returns to its plain progress drawable.
        if (presenter.isColorMarkerEnabled()
                && presenter.getColorInfoListCopy() != null
                && !presenter.isPdfBook()) {
            seekBar.setPageMarks(presenter.getColorInfoListCopy(), true,
                    selectedChapterIndex);
        } else {
            seekBar.resetProgressDrawable(true);
        }
    }

    /**
     * Управляет скрытием и показом лишних контролов, когда активирована панель управления
     * чтением.
     *
     * @param visible Показывать ли контролы.
     */
    public void setControlsVisibility(boolean visible) {
        // The hidden flags take priority over the argument, so setControlsVisibility(true) still
        // leaves hidden controls gone.
        if (tapZonesHidden) {
            contentsTapZone.setVisibility(View.GONE);
            contentsIcon.setVisibility(View.GONE);
        } else {
            contentsTapZone.setVisibility(visible ? View.VISIBLE : View.GONE);
            contentsIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }


        if (bookmarkHidden) {
            bookmarkTapZone.setVisibility(View.GONE);
            bookmarkCheckBox.setVisibility(View.GONE);
        } else {
            bookmarkCheckBox.setVisibility(visible ? View.VISIBLE : View.GONE);
            bookmarkTapZone.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Показывает или прячет панель контролов переключения между главами и изменения прогресса
     * чтения.
     */
    public void toggleReadProgressPanel() {
        // The current visibility decides the direction, so two calls in a row restore the original
        // state.
        final boolean isPanelVisible = panelLayout.getVisibility() == View.VISIBLE;
        if (isPanelVisible) {
            // Hiding clears the off label and turns the tab indicators back on in the main page
            // info view before the panel goes away.
            pageInfoView.showOffLabel = false;
            pageInfoView.setDisplayMode(pageInfoView.displayMode);
            pageInfoView.updateTabIndicators(true);
            panelLayout.setVisibility(View.GONE);
            setControlsVisibility(/* visible= */ false);
        } else {
            // Chapter marks, bookmark state and chapter name are refreshed before the panel
            // becomes visible, so it does not open with stale values.
            updateChapterMarkers();

            syncBookmarkCheckBox();

            ReaderSession session = presenter.readerState.session;
            // With no session the index is null, which updateChapterName turns into an empty
            // label.
            updateChapterName(session != null ? session.chapterIndexAt(session.currentPosition()) : null);

            seekBar.bindPresenter(presenter);

            pageInfoView.showOffLabel = true;
            pageInfoView.setDisplayMode(pageInfoView.displayMode);
            pageInfoView.updateTabIndicators(false);
            // The panel's widget copies the main view's display mode, so both show the same kind
            // of page information.
            pageInfoWidget.setDisplayMode(pageInfoView.getDisplayMode());
            panelLayout.setVisibility(View.VISIBLE);
            setControlsVisibility(/* visible= */ true);
        }

        // panelVisible must be updated before updateBookmarkIndicator runs, because that method
        // reads it to decide where the bookmark is shown.
        panelVisible = !isPanelVisible;
        updateBookmarkIndicator();
        ((ReaderFragment) fragmentHost.fragment).updateBackToLink();
    }

    /**
     * Mirrors whether the panel is shown; it starts false, and only toggleReadProgressPanel
     * changes it.
     */
    public boolean panelVisible = false;

    public void syncBookmarkCheckBox() {
        // The presenter is asked to update its bookmark first; the checkbox then reflects whether
        // bookmarkState holds one.
        presenter.updateBookmark(true);
        boolean isBookmarkExist = presenter.bookmarkState.bookmark != null;
        bookmarkCheckBox.setChecked(isBookmarkExist);
    }

    public void updateBookmarkIndicator() {
        boolean isBookmarkExist = presenter.bookmarkState.bookmark != null;

        // Setting that suppresses the separate bookmark icon outside the panel.
        boolean keepTabs = presenter.settings.isBookmarkIconHidden();


        // В любом случае, пока открыта панель контролов, закладка должна размещаться только в
        // ней. Отдельную иконку показывать не надо.
        if (panelVisible) {
            imageView.setVisibility(View.GONE);
            bookmarkCheckBox.setChecked(isBookmarkExist);
        } else {
            // Outside the panel, the icon shows only if a bookmark exists and the setting does not
            // hide it.
            imageView.setVisibility(isBookmarkExist && !keepTabs ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Обновляет индикатор имени главы.
     *
     * @param chapterIndex Индекс главы.
     */
    public void updateChapterName(Integer chapterIndex) {
        ReaderSession session = presenter.readerState.session;
        ArrayList<ColorRange> chapters = session != null ? session.chapters : null;

        // Any null, negative or too large index blanks the label; with three chapters, index 3 or
        // -1 gives empty text.
        if (chapters != null && chapterIndex != null && chapterIndex >= 0
                && chapters.size() > chapterIndex) {
            final String label = chapters.get(chapterIndex).label;
            chapterNameView.setText(label);
        } else {
            chapterNameView.setText("");
        }
    }

}
