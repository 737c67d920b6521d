/*
 * Runs the reading screen's overlay around a child ReaderFragment that shows the book.
 * onCreateView inflates the settings panel, slider, bookmark, back and search controls and the
 * finish-book dialog, and wires their listeners, the open book's event streams and the tab pager.
 * The injected ReaderPresenter and its readerController hold shared state, such as ReaderState,
 * settings mode, shown advice and slider params; onViewStateRestored combines it with flags from
 * onSaveInstanceState. Between onStart and onStop, engine messages reach engBookGetMessage and go
 * on to the reader fragment and the controller, while presenter changes return through updateUi.
 * Volume keys, back presses and motion events go to the reader fragment or the slider.
 */
package com.zalratec.books.gui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalratec.books.R;
import com.zalratec.books.gui.activities.ReaderActivity;
import com.zalratec.books.gui.views.RoundedCornersConstraintLayout;
import com.zalratec.books.gui.views.verticalslider.VerticalSlider;
import com.zalratec.books.mvp.presenters.ReaderPresenter;
import com.zalratec.books.utils.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import moxy.presenter.InjectPresenter;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookType;
import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.data.ICallbackResultListener;
import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder;
import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder.IBackButtonPressDelegate;
import com.zalratec.books.gui.activities.IReaderInterface;
import com.zalratec.books.gui.activities.IActivityCommonMethods;
import com.zalratec.books.gui.activities.IFullScreenSupportingActivity;
import com.obrovex.engbook.forpublic.EngBookListener;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.mvp.views.IReaderMvpView;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.gui.misc.AdviceType;
import com.zalratec.books.interactors.ReaderController;
import com.zalratec.books.utils.ReaderInterfaceAnimationHelper;
import com.zalratec.books.interactors.actions.FinishBookDialogHelper;
import com.zalratec.books.data.book.TypeInteraction;
import com.zalratec.books.gui.views.reader.PageSwitchType;
import com.zalratec.books.mvp.views.state.BookContentOpenedInfo;
import com.zalratec.books.mvp.views.state.LoadedBookListForNextInfo;
import com.zalratec.books.mvp.views.state.PageSwitchTypeChangeInfo;
import com.zalratec.books.mvp.views.state.ReadProgressChangeInfo;
import com.zalratec.books.mvp.views.state.PageSwitchChangeInfo;
import com.zalratec.books.mvp.views.state.ScaleChangedChangeInfo;
import com.zalratec.books.mvp.views.state.UiChangeInfo;
import com.zalratec.books.mvp.views.state.EngineChangeInfo;
import com.zalratec.books.mvp.views.state.PageSwitchedStatisticDebugChangeInfo;
import com.zalratec.books.mvp.presenters.EngineMessage;
import com.zalratec.books.gui.views.PageInfoView;
import com.zalratec.books.gui.adapters.SettingsTabsAdapter;
import com.zalratec.books.gui.views.verticalslider.VerticalSliderParams;
import unnamed.SettingType;
import com.zalratec.books.gui.views.reader.TapInteractionMode;

/**
 * The host activity feeds this fragment back presses, volume keys and engine messages, and the
 * presenter feeds it UI changes. onAttach rejects any context that lacks one of the six interfaces
 * it checks.
 */
public class ReaderInterfaceFragment extends BaseBackPressSupportFragment
        implements EngBookListener, IReaderMvpView, IBackButtonPressDelegate, IReaderInterface, IVolumeKeysPressListener {
    /**
     * Child fragment that shows the book. On first creation it is created and added under the tag
     * ReaderFragment; after recreation it is looked up by that tag. The back and volume handlers
     * check it for null, but showSettingsPanel and updateBookInfo need it set.
     */
    public ReaderFragment readerFragment;
    /**
     * Set to readerFragment once its listeners and layout callback are wired in onCreateView.
     * engBookGetMessage passes engine messages on to it.
     */
    public ReaderFragment cachedReaderFragment;
    /**
     * Built in onCreateView only when an activity is present. It drives the settings panel,
     * vertical slider, advices and finish-book dialog, and onResume, onStart and most show or hide
     * methods use it.
     */
    public ReaderInterfaceAnimationHelper settingsLayoutController;
    /**
     * Stays null unless a book was open when onCreateView ran.
     */
    public FinishBookDialogHelper finishBookController;

    // Компоновки
    public RoundedCornersConstraintLayout bottomSettingsLayout;
    /**
     * Its VISIBLE state is saved as finish_book_panel_visibility and picks a branch in
     * setControlsVisibility.
     */
    public RoundedCornersConstraintLayout finishBookLayout;
    public ImageView readerSettingsImage;
    public View readerSettingsArea;
    public CheckBox bookmarkCheckBox;
    public ImageView backImage;
    /**
     * The on-screen vertical slider. Its value type can be brightness or another SettingType; for
     * brightness, a negative raw value stands for automatic brightness.
     */
    public VerticalSlider brightnessSlider;
    public CheckBox autoBrightCheckBox;
    public View settingsToggleButton;
    public View compactTouchView;
    public View sliderCloseView;
    public TabLayout tabLayout;
    public ViewPager settingsPager;
    public TextView pageInfoText;

    /**
     * Set in onSliderLongTap and cleared on ACTION_UP or ACTION_CANCEL. While it is true,
     * onMotionEvent redirects touches to the slider.
     */
    public boolean sliderTouchActive;
    /**
     * True while the reading controls are hidden. It is saved as is_reading_mode, and
     * isReadingMode() returns it to the host.
     */
    public boolean isReadingMode = true;
    /**
     * Saved and read back in onViewStateRestored. When true there, the settings panel reopens
     * instead of going through setReadingModeState.
     */
    public boolean newSettingsMessageShown;
    /**
     * A new instance is created in each onStart and removed in onStop, so at most one is
     * registered at a time.
     */
    private ViewPager.OnPageChangeListener settingsPageChangeListener;

    /**
     * Overwritten from the book_type argument in onCreate. PDF removes text search and skips the
     * slider advice on the settings tab.
     */
    public BookType bookType = BookType.EPUB;

    /**
     * The tag must match the one used by the generated presenter binder, which assigns this field.
     */
    @InjectPresenter(tag = "ReaderPresenter")
    ReaderPresenter presenter;


    /**
     * Rebuilds the theme settings from the current resources through the presenter and pushes them
     * to the reader fragment. Nothing happens while there is no reader fragment.
     */
    @Override
    public void onColorThemeChanged() {
        if (readerFragment != null) {
            Resources resources = getResources();
            readerFragment.applyThemeSettings(resources, presenter.buildThemeSettings(resources));
        }
    }

    /**
     * Returns true when the press was consumed here or by the reader fragment, so the host only
     * handles it otherwise.
     */
    @Override
    public boolean onBackPressed() {

        // Если панель настроек открыта, то сначала ее скрываем по нажатию "Назад":
        if (isSettingsPanelVisible()) {
            // Full tap interaction is restored before the panel closes, so page taps work again in
            // reading mode.
            readerFragment.bookViewer.setTapInteractionMode(TapInteractionMode.ALL_INTERACTION);

            boolean isSettingsOpened = isSettingsPanelVisible();
            // While the panel is still visible, setReadingModeState(true) calls
            // setControlsVisibility(false), which hides it with animation. Margins are reset only
            // when the panel was already gone by this point.
            setReadingModeState(isSettingsOpened);

            if (!isSettingsOpened) {
                presenter.resetPageMargins();
            }

            // This has an effect only in the VERTICAL_SLIDER state, where isSettingsPanelVisible
            // also returned true.
            hideReaderSlider();

            presenter.readerController.setReaderMode();
            return true;
        }

        // Иначе передаем событие нажатия "Назад" во фрагмент с книгой:
        return readerFragment != null && readerFragment.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // A bundle without book_type yields null here, and the PDF comparisons in this class
            // then treat the book as non-PDF.
            bookType = (BookType) arguments.getSerializable("book_type");
        }

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without attaching to the container; the fragment manager adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_reader_interface, container, false);


        bottomSettingsLayout = view.findViewById(R.id.rootBottomSettings);
        readerSettingsImage = view.findViewById(R.id.imgReaderSettings);
        readerSettingsArea = view.findViewById(R.id.imgReaderSettingsArea);
        bookmarkCheckBox = view.findViewById(R.id.cbPageBookmark);


        backImage = view.findViewById(R.id.imgBack);
        finishBookLayout = view.findViewById(R.id.finishBookDialog);
        brightnessSlider = view.findViewById(R.id.vsReaderSlider);
        autoBrightCheckBox = view.findViewById(R.id.cbAutoBright);


        settingsToggleButton = view.findViewById(R.id.toggleSettingsButton);
        compactTouchView = view.findViewById(R.id.tabLayoutCompactTouchListenerView);
        sliderCloseView = view.findViewById(R.id.readerSliderCloseClickField);
        settingsPager = view.findViewById(R.id.settingsViewPager);
        tabLayout = view.findViewById(R.id.tabLayout);
        ImageView searchTextImage = view.findViewById(R.id.ivSearchText);
        pageInfoText = view.findViewById(R.id.tvPageInfoAdvice);

        // Кнопка поиска по тексту
        if (bookType == BookType.PDF) {
            // Resource 0 clears the icon and no click listener is set, so PDF books have no text
            // search.
            searchTextImage.setImageResource(0);
        } else {
            // The text search screen covers the reader, as the contents screens do.
            searchTextImage.setOnClickListener(v -> {
                FragmentActivity searchActivity = getActivity();
                if (searchActivity != null) {
                    FragmentTransaction searchTransaction = searchActivity.getSupportFragmentManager().beginTransaction();
                    // The same slide pair serves entering, exiting and the back-stack pop, so
                    // closing search reverses the opening motion.
                    searchTransaction.setCustomAnimations(R.anim.slide_in_right_to_left_fast, R.anim.slide_out_left_to_right_fast,
                            R.anim.slide_in_right_to_left_fast, R.anim.slide_out_left_to_right_fast);
                    // The search screen replaces the content of the activity's
                    // viewFullScreenContents container. The back-stack entry lets Back pop it and
                    // return to the reader.
                    searchTransaction.replace(R.id.viewFullScreenContents, new SearchTextInBookFragment(), "SearchTextInBookFragment");
                    searchTransaction.addToBackStack("SearchTextInBookFragment");
                    searchTransaction.commit();
                }
            });
        }


        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Click code 3 goes to the helper; the bookmark, back and settings image below use
            // codes 0, 1 and 2 of the same listener class.
            settingsLayoutController = new ReaderInterfaceAnimationHelper(
                    activity, view, new ReaderInterfaceClickListener(this, 3),
                    presenter);
            // In vertical text scroll mode the settings button stays hidden.
            settingsLayoutController.setAlwaysHideButtonSettings(presenter.userSettings.loadPageSwitchType() == PageSwitchType.VERTICAL_TEXT_SCROLL);

        }


        if (savedInstanceState != null) {
            // After recreation the child fragment manager has already restored the ReaderFragment,
            // so it is found by tag rather than added a second time.
            readerFragment = (ReaderFragment) getChildFragmentManager().findFragmentByTag("ReaderFragment");
            presenter.statisticsHelper.logCurrentScreen("Чтение книги");
        } else {
            // Анимация плавного появления фрагмента после загрузки:
            // This branch uses settingsLayoutController, which is only built when an activity was
            // present above.
            settingsLayoutController.startReaderStubAnimationFadeOut();

            // A fresh ReaderFragment is added under the tag the restore branch looks up. commit
            // only schedules the transaction, so the fields set below are written before it is
            // attached.
            readerFragment = new ReaderFragment();
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.add(R.id.readerContainerFrame, readerFragment, "ReaderFragment");
            transaction.commit();
        }

        FragmentActivity activity2 = getActivity();
        // All listener and book wiring below needs an attached activity and context.
        if (activity2 != null && getContext() != null) {

            ((IFullScreenSupportingActivity) getActivity()).setFullscreenMode(true);


            bookmarkCheckBox.setOnClickListener(new ReaderInterfaceClickListener(this, 0));
            backImage.setOnClickListener(new ReaderInterfaceClickListener(this, 1));
            readerSettingsImage.setOnClickListener(new ReaderInterfaceClickListener(this, 2));
            // Panel margin, size and corners for the screen and navigation bar.
            settingsLayoutController.initBookSettingsContainer(activity2);

            // Starts in reading mode without animation; this also sets isReadingMode to true and
            // shows the settings image unless it is always hidden.
            hideSettingsPanel(false);


            // Действие при перетаскивании ползунка
            brightnessSlider.setOnProgressChangeListener(new ReaderInterfaceResultHandler(this, 0));

            // Проверяем наличие встроенного руководства для книги и строим цвета прогресса чтения
            if (presenter.readerController.isReaderOpened() && getActivity() != null && getContext() != null) {
                ReaderPresenter readerPresenter = presenter;
                Context context = getContext();
                Book openedBook = readerPresenter.bookManager.getCurrentBook();
                if (openedBook != null) {
                    BookInfo bookInfo = openedBook.getBookInfo();
                    // Quote markers, the built-in guide check and the read progress colours are
                    // set up for the opened book.
                    readerPresenter.readerController.onBookOpened(context, openedBook);
                    // The title loses its file extension only when it is not empty.
                    if (bookInfo.title.length() > 0) {
                        // The title is changed in place on the shared BookInfo object.
                        bookInfo.title = bookInfo.getBookTitleWithoutFileExtension();
                    }

                    // Progress and page changes of the opened book go to the presenter's UI
                    // changes. Each subscription is added to the presenter's disposables.
                    // (The error consumer's body is lost; errors are only printed.)
                    readerPresenter.disposables.add(openedBook.getPageSwitchEventPublisher().subscribeOn(Schedulers.io())
                            .subscribe(progressInfo -> {
                                        // Every page switch publishes two changes in this order:
                                        // read progress first, then the page switch itself.
                                        readerPresenter.readerController.publishUiChangeInfo(new ReadProgressChangeInfo(progressInfo));
                                        readerPresenter.readerController.publishUiChangeInfo(new PageSwitchChangeInfo());
                                    },
                                    Throwable::printStackTrace));
                    // Each statistic check publishes the read letters count as a debug change.
                    readerPresenter.disposables.add(openedBook.getStatisticCheckPublisher().subscribeOn(Schedulers.io())
                            .subscribe(readLettersCount -> readerPresenter.readerController.publishUiChangeInfo(new PageSwitchedStatisticDebugChangeInfo(readLettersCount)),
                                    Throwable::printStackTrace));
                }
            }

            ReaderFragment reader = readerFragment;
            // Two separate listeners are created: one kept by the reader fragment, one wrapped in
            // the callback it runs when a redraw shows the page info: the bookmark of the new page
            // is shown here and in the reader fragment.
            reader.settingsListener = animated -> updateBookmark(animated);
            ICallbackResultListener<Boolean> bookmarkCallback = animated -> updateBookmark(animated);
            // The callback is replaced under the reader fragment's lock. (Pushing it into the
            // reader's text controller is lost: no such controller is left.)
            synchronized (reader) {
                reader.pageNavigator = () -> {
                    reader.updateBackToLink();
                    bookmarkCallback.onResult(false);
                    reader.readProgressController.updateBookmarkIndicator();
                };
            }
            cachedReaderFragment = readerFragment;

            // The bookmark checkbox matches the current page from the start.
            updateBookmark(true);
            if (presenter.bookManager.getCurrentBook() != null && getActivity() != null) {
                // This is built only when a book is open. onStop and restartHideTimer skip
                // finishBookController while it is null.
                FinishBookDialogHelper finishBookHelper = new FinishBookDialogHelper(
                        getActivity(), finishBookLayout, presenter.bookManager.getCurrentBook(),
                        presenter.userSettings,
                        new ReaderInterfaceResultHandler(this, 2),
                        presenter.bookManager.getCurrentBook() != null ? presenter.bookManager.getCurrentBook().getBookInfo().getMaxReadPosition() : -1,
                        !presenter.bookManager.isGuide(getActivity(), presenter.bookManager.getCurrentBook().getBookInfo()),
                        new FinishBookDialogHelper.FinishBookClickListener() {
                            // Shop, guide and next book leave the reader through the navigation
                            // callbacks; close hides the panel and OK shows the congratulations.
                            final ReaderBackPressCallbacks navigation = new ReaderBackPressCallbacks(ReaderInterfaceFragment.this);

                            @Override
                            public void onClose() {
                                settingsLayoutController.hideFinishBookDialog(true);
                            }

                            @Override
                            public void onFinishBook() {
                                settingsLayoutController.changeStateFinishBookDialogToCongratulations();
                            }

                            @Override
                            public void onBookShop() {
                                navigation.openShopFromReader();
                            }

                            @Override
                            public void onHowToLoadBook() {
                                navigation.openReaderWithGuide();
                            }

                            @Override
                            public void onSelectNextBook(BookInfo bookInfo) {
                                navigation.openReaderWithBook(bookInfo);
                            }
                        });

                finishBookController = finishBookHelper;
            }
        }

        // The icon, status bar and panel colours are chosen from the stored background colour.
        applySettingsTheme(view);

        // The titles stay empty strings when there is no context.
        String tabContentsFragmentTitle = "";
        String tabSettingsFragmentTitle = "";

        if (getContext() != null) {
            Resources resources3 = getContext().getResources();
            tabSettingsFragmentTitle = resources3.getString(R.string.tabContainerSettings);
            tabContentsFragmentTitle = resources3.getString(R.string.tabContainerContents);
        }

        // The tab order is contents first, settings second. It must match the page order of
        // SettingsTabsAdapter.
        String[] tabs = {tabContentsFragmentTitle, tabSettingsFragmentTitle};

        SettingsTabsAdapter settingsPagerAdapter = new SettingsTabsAdapter(
                getChildFragmentManager(),
                tabs, getResources().getBoolean(R.bool.is_tablet), bookType);

        settingsPager.setAdapter(settingsPagerAdapter);

        // The tabs take their titles and selection from the pager's adapter.
        tabLayout.setupWithViewPager(settingsPager);

        // (The click body is lost.) The slider is set to automatic (-1) or back to the middle;
        // its progress listener applies the brightness.
        autoBrightCheckBox.setOnClickListener(v -> brightnessSlider.setValue(
                autoBrightCheckBox.isChecked() ? -1.0F : brightnessSlider.getMax() / 2, true));

        // (The touch body is lost.) While the panel is compact, a tap on a tab opens the full
        // panel on that tab; otherwise touches go on to the tabs.
        compactTouchView.setOnTouchListener((v, event) -> {
            // Outside compact mode the listener returns false, so the tabs underneath get the
            // touch.
            if (presenter.readerController.getCurrentSettingsMode() != ReaderInterfaceAnimationHelper.SettingsMode.COMPACT) {
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // The panel is switched first, then the tab whose on-screen rectangle contains the
                // raw touch point is selected.
                toggleSettingsPage();
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    android.graphics.Rect tab = new android.graphics.Rect();
                    tabLayout.getTabAt(i).view.getGlobalVisibleRect(tab);
                    if (tab.contains((int) event.getRawX(), (int) event.getRawY())) {
                        tabLayout.getTabAt(i).select();
                    }
                }
            }
            // Returning true also on ACTION_DOWN is what makes this view receive the later
            // ACTION_UP of the same gesture.
            return true;
        });

        settingsToggleButton.setOnClickListener(v -> toggleSettingsPage());

        // The tap field around the opened slider closes it through hideReaderSlider.
        sliderCloseView.setOnClickListener(v -> hideReaderSlider());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scroll mode is re-read on every resume, so a change made while paused shows up when
        // the settings button is shown.
        settingsLayoutController.setAlwaysHideButtonSettings(presenter.userSettings.loadPageSwitchType() == PageSwitchType.VERTICAL_TEXT_SCROLL);
        // The settings button is shown on every resume and hidden after a delay if the helper
        // needs that.
        settingsLayoutController.showButtonReaderSettingsAndHideAfterDelayIfNeed();
        // A tap on the settings area shows the button again, with the same delayed hiding.
        readerSettingsArea.setOnClickListener(v -> settingsLayoutController.showButtonReaderSettingsAndHideAfterDelayIfNeed());
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((IFullScreenSupportingActivity) activity).setFullscreenMode(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getActivity() != null) {
            ((IActivityCommonMethods) getActivity()).setEngineEventListener(this);
            ((ReaderActivity) getActivity()).setScreenAwake(true);
        }

        // A new page change listener is added on every start and removed on stop.
        // Selecting the settings page (1) of a non-PDF book while the settings are open shows the
        // slider or the more-settings advice, whichever the presenter allows first.
        settingsPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // Page 1 is the settings tab, given the tab order built in onCreateView.
                if (presenter.readerController.getCurrentState() == ReaderState.SETTINGS && page == 1 && bookType != BookType.PDF) {
                    AdviceType advice = findSupportedMode(AdviceType.SLIDER, AdviceType.MORE_SETTINGS);
                    if (advice != null) {
                        settingsLayoutController.updateAdvicesVisibility(advice, true);
                    }
                }
            }
        };
        settingsPager.addOnPageChangeListener(settingsPageChangeListener);

        // This also starts the countdown for the finish-book panel.
        restartHideTimer();
    }

    @Override
    public void onStop() {
        if (getActivity() != null) {
            ((IActivityCommonMethods) getActivity()).setEngineEventListener(null);
            ((ReaderActivity) getActivity()).setScreenAwake(false);
        }

        // Отключение автоматического скрытия экрана о завершении книги:
        // The countdown is cancelled and dropped, so it cannot fire while stopped.
        // restartHideTimer creates a fresh one on the next start.
        if (finishBookController != null) {
            finishBookController.onStop();
        }

        // This removes the instance added in onStart; the next onStart adds a new one.
        settingsPager.removeOnPageChangeListener(settingsPageChangeListener);

        super.onStop();
    }

    /**
     * At most one countdown exists: any running timer is cancelled before a new one starts. Away
     * from the book's end, the timer is only cancelled. When it fires, the finish-book panel is
     * shown.
     */
    public void restartHideTimer() {
        if (finishBookController != null) {
            // When the countdown fires, the finish-book panel opens with animation.
            finishBookController.requestToShowFinishBookDialog(() -> showFinishBookPanel(true));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Class[] activityInterfaces = {
                IFullScreenSupportingActivity.class, IActivityCommonMethods.class,
                IReaderMvpView.class, IReaderInterface.class,
                EngBookListener.class, IBackButtonPressDelegatesHolder.class
        };

        for (Class activityInterface : activityInterfaces) {
            // isAssignableFrom checks that the context's class implements the interface. The first
            // missing interface throws a RuntimeException that names it.
            if (activityInterface.isAssignableFrom(context.getClass())) {
                // Да, реализует
            } else {
                // нет, не реализует
                throw new RuntimeException(context.toString()
                        + " must implement "
                        + activityInterface.getSimpleName());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Panel and finish-book flags are written only when true; the restore code reads them with
        // a default of false.
        outState.putBoolean("is_reading_mode", isReadingMode);
        outState.putBoolean("new_settings_message_visibility", newSettingsMessageShown);

        if (isSettingsPanelVisible()) {
            outState.putBoolean("settings_panel_visibility", true);
        }

        if (finishBookLayout.getVisibility() == View.VISIBLE) {
            outState.putBoolean("finish_book_panel_visibility", true);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // The read-progress advice shows page numbers, so the text is refreshed before the
            // advice is made visible.
            if (presenter.readerController.getCurrentlyShownAdviceType() == AdviceType.READ_PROGRESS) {
                updateBookInfo();
            }
            // The advice that was showing before recreation reappears without animation.
            settingsLayoutController.updateAdvicesVisibility(presenter.readerController.getCurrentlyShownAdviceType(), false);
            // Example: saved is_reading_mode false, panel flag false and message false gives
            // setReadingModeState(false), then setControlsVisibility(true), which shows the
            // settings panel animated unless the finish-book dialog is visible.
            if (!savedInstanceState.getBoolean("is_reading_mode", true)) {
                newSettingsMessageShown = savedInstanceState.getBoolean("new_settings_message_visibility", false);
                if (!savedInstanceState.getBoolean("settings_panel_visibility", false) && !newSettingsMessageShown) {
                    setReadingModeState(false);
                } else {
                    // When the panel or the new-settings message was showing, the panel returns at
                    // once without animation.
                    isReadingMode = false;
                    showSettingsPanel(false);
                }
            } else if (presenter.readerController.getCurrentState() == ReaderState.VERTICAL_SLIDER && getActivity() != null && getView() != null
                    && presenter.readerController.getCurrentVerticalSliderParams() != null) {
                // The slider reopens from the controller's saved params without animation and is
                // then resized to the reader slider dimensions.
                settingsLayoutController.showReaderVerticalSlider(getActivity(), getView(), presenter.readerController.getCurrentVerticalSliderParams(), false);
                ViewUtils.setViewWidth(brightnessSlider, (int) getResources().getDimension(R.dimen.width_settings_vertical_slider));
                ViewUtils.setViewHeight(brightnessSlider, (int) getResources().getDimension(R.dimen.height_reader_vertical_slider));
            } else if (savedInstanceState.getBoolean("finish_book_panel_visibility", false)) {
                // The finish-book panel returns without animation.
                showFinishBookPanel(false);
            }
        } else if (!settingsLayoutController.alwaysHideButton
                && (presenter.tryShowAdvice(AdviceType.OPEN_SETTINGS) || presenter.tryShowAdvice(AdviceType.READ_PROGRESS) || presenter.tryShowAdvice(AdviceType.COLORED_PROGRESS))) {
            if (presenter.readerController.getCurrentlyShownAdviceType() == AdviceType.READ_PROGRESS) {
                updateBookInfo();
            }
            settingsLayoutController.updateAdvicesVisibility(presenter.readerController.getCurrentlyShownAdviceType(), true);
        }
    }

    public void updateSliderMode() {
        SettingType valueType = brightnessSlider.getValueType();
        // Only brightness has an automatic mode, so the checkbox is synced only for that type.
        if (valueType == SettingType.BRIGHTNESS) {
            // Отрицательное значение яркости означает автоматическую яркость
            if (brightnessSlider.getRawValue() < 0.0F) {
                autoBrightCheckBox.setChecked(true);
                brightnessSlider.hideProgress();
            } else {
                autoBrightCheckBox.setChecked(false);
                brightnessSlider.showProgress();
            }
        } else {
            // Other value types have no automatic state and always show their progress.
            brightnessSlider.showProgress();
        }
    }


    /**
     * Returns the first advice, in argument order, that the presenter allows, or null if none is
     * allowed or none is given.
     */
    public AdviceType findSupportedMode(AdviceType... modes) {
        for (AdviceType mode : modes) {
            if (presenter.tryShowAdvice(mode)) {
                return mode;
            }
        }
        return null;
    }


    public void showSettingsPanel(boolean showAnim) {
        ReaderFragment reader = readerFragment;
        // Any selection or other reading sub-mode ends first. The selection is cleared in the
        // touch listener, the viewer and the tap delegate, the delegate with an empty text.
        reader.restoreReadingMode();
        reader.pageTouchListener.clearSelectionIfAny();
        reader.bookViewer.clearSelection();
        reader.tapEventDelegate.onTextSelectionCleared("", false);

        readerSettingsImage.setVisibility(View.GONE);

        // Clearing the slider params and moving to SETTINGS keeps onViewStateRestored from
        // reopening the slider. onPageSelected relies on the SETTINGS state.
        presenter.readerController.setCurrentVerticalSliderParams(null);
        presenter.readerController.setCurrentState(ReaderState.SETTINGS);
        isReadingMode = false;

        presenter.statisticsHelper.logCurrentScreen("Настройки чтения");

        FragmentActivity activity = getActivity();
        View rootLayout = getView();

        if (activity != null && rootLayout != null) {
            Resources resources = getResources();
            boolean isTablet = resources.getBoolean(R.bool.is_tablet);
            boolean isLandscape = resources.getBoolean(R.bool.is_landscape);

            AdviceType menuMode;

            // Режим 4 допускается только на телефоне в портретной ориентации,
            // если по высоте помещается подсказка о закрытии настроек:
            if (!isTablet && !isLandscape && getContext() != null) {
                Resources res = getResources();

                int screenHeight = ViewUtils.getScreenHeight(getContext());
                int closeSettingsAdviceTopMargin = res.getDimensionPixelSize(
                        R.dimen.margin_top_close_settings_advice);
                int closeSettingsAdviceMargins = res.getDimensionPixelSize(
                        R.dimen.margin_bottom_close_settings_advice) + closeSettingsAdviceTopMargin;

                // The close-settings advice is tried only when the screen height fits the advice
                // height plus its top and bottom margins. For example, with a 200 px advice and 40
                // and 60 px margins, screens of at least 300 px qualify.
                if (screenHeight >= res.getDimensionPixelSize(R.dimen.height_close_settings_advice)
                        + closeSettingsAdviceMargins) {
                    // The close-settings advice is preferred; back-to-library is the fallback.
                    menuMode = findSupportedMode(AdviceType.CLOSE_SETTINGS, AdviceType.BACK_TO_LIBRARY);
                } else {
                    menuMode = findSupportedMode(AdviceType.BACK_TO_LIBRARY);
                }
            } else {
                menuMode = findSupportedMode(AdviceType.BACK_TO_LIBRARY);
            }

            // The panel reopens compact or full, as the controller last recorded.
            ReaderInterfaceAnimationHelper.SettingsMode previouslyOpenPage = presenter.readerController.getCurrentSettingsMode();
            settingsLayoutController.setReaderModeOff(previouslyOpenPage, showAnim, animated -> updateBookmark(animated), menuMode);
            // The tabs add their content once the panel is revealed.
            if (settingsPager.getAdapter() != null) {
                ((SettingsTabsAdapter) settingsPager.getAdapter()).onSettingsPanelRevealed();
            }

            ((IFullScreenSupportingActivity) activity).setFullscreenMode(false);

        }
    }

    /**
     * Reverses showSettingsPanel. Open pages are told the panel closed, the toggle and panel slide
     * back, and the container drops by its height. Immersive mode is turned back on.
     */
    public void hideSettingsPanel(boolean showAnim) {
        boolean settingsVisibility = !settingsLayoutController.alwaysHideButton;
        // The settings image comes back unless scroll mode keeps it always hidden.
        readerSettingsImage.setVisibility(settingsVisibility ? View.VISIBLE : View.GONE);

        isReadingMode = true;

        // Visibility is checked before setReaderModeOn hides the panel; after that call it could
        // no longer tell whether the pages need notifying.
        if (isSettingsPanelVisible() && settingsPager.getAdapter() instanceof SettingsTabsAdapter) {
            ((SettingsTabsAdapter) settingsPager.getAdapter()).onSettingsPanelClosed();
        }

        FragmentActivity activity = getActivity();
        View rootLayout = getView();

        // The toggle and panel slide back, the advices close, the container drops and the
        // settings button shows again.
        settingsLayoutController.setReaderModeOn(activity, rootLayout, showAnim);


        FragmentActivity activity2 = getActivity();
        if (activity2 != null) {
            ((IFullScreenSupportingActivity) activity2).setFullscreenMode(true);
        }
    }

    /**
     * The flag is inverted: true means hide the controls. Example: setReadingModeState(true) calls
     * setControlsVisibility(false), which leads to hideSettingsPanel. Full screen is turned on
     * first, and showSettingsPanel may turn it off again.
     */
    public void setReadingModeState(boolean showAnim) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((IFullScreenSupportingActivity) activity).setFullscreenMode(true);
        }

        setControlsVisibility(!showAnim);
    }

    public void showFinishBookPanel(boolean animate) {
        if (getContext() != null && presenter.getCurrentBook() != null) {
            FinishBookDialogHelper controller = finishBookController;
            BookInfo currentBook = presenter.getCurrentBook();
            // Shows the next-books layout for a finished book and the default one otherwise; true
            // while no adapter exists.
            boolean noBooksAdapter = controller.onShowDialog(currentBook);
            if (noBooksAdapter) {
                // Запрашиваем список книг для панели окончания чтения
                ReaderPresenter readerPresenter = presenter;
                Context context = getContext();
                BookInfo bookInfo = presenter.getCurrentBook();
                // The preloaded book list is read lazily, only when the zip subscribes on the io
                // scheduler.
                Single<List<BookInfo>> preloadedSource = Single.fromCallable(() -> readerPresenter.bookManager.getPreloadedBooks(context));
                // Candidates are the library's books, newest first, filtered against the
                // current book and the preloaded books, with a count of 10.
                Single<List<BookInfo>> limited = readerPresenter.bookManager.requestBookList(0, 0, BookListSortMode.BY_DATE_DESC, null, false, true, true)
                        .flattenAsObservable(books -> books)
                        .filter(book -> book.getId() != bookInfo.getId() && !readerPresenter.bookManager.preloadedBooksManager.isBookFromAssets(context, book))
                        .take(FinishBookDialogHelper.MAX_BOOKS_LIST_COUNT)
                        .toList();
                // The pair reaches the view as a loaded next-books list. (The error consumer's
                // body is lost; errors are only printed.)
                readerPresenter.disposables.add(Single.zip(limited, preloadedSource, (List<BookInfo> nextBooks, List<BookInfo> preloaded) -> new Pair<>(nextBooks, preloaded))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(bookListPair -> readerPresenter.readerController.publishUiChangeInfo(new LoadedBookListForNextInfo(bookListPair)),
                                Throwable::printStackTrace));
            }
            // 300 ms with animation, otherwise 0.
            settingsLayoutController.showFinishBookDialog(animate);
        }
    }

    public void toggleSettingsPage() {
        ReaderPresenter readerPresenter = presenter;
        ReaderController readerController = readerPresenter.readerController;
        // COMPACT becomes FULL; any other mode becomes COMPACT. The helper then animates to the
        // new mode.
        readerController.setCurrentSettingsMode(readerController.getCurrentSettingsMode() == ReaderInterfaceAnimationHelper.SettingsMode.COMPACT
                ? ReaderInterfaceAnimationHelper.SettingsMode.FULL : ReaderInterfaceAnimationHelper.SettingsMode.COMPACT);
        ReaderInterfaceAnimationHelper.SettingsMode page = readerController.getCurrentSettingsMode();
        settingsLayoutController.toggleSettings(page);
    }

    public void applySettingsTheme(View rootLayout) {
        if (getContext() == null) {
            return;
        }

        // The stored background colour decides which icon and status bar style are used.
        int color = presenter.userSettings.loadBackgroundColor(getResources());

        FragmentActivity activity = getActivity();
        // A rotated screen (landscape, even on a phone) selects the long variants of the settings icon.
        boolean isLandscapeOrientationEvenPhone = activity != null &&
                ViewUtils.getRotation(activity) > 0;
        int[] nightThemesColors = getResources().getIntArray(R.array.colors_theme_background);


        // The first two theme colours count as light themes and the next two as night themes. A
        // colour matching none of the four leaves the icon and status bars unchanged.
        if (color == nightThemesColors[0]
                || color == nightThemesColors[1]) {

            // Цвета для светлой темы
            readerSettingsImage.setImageResource(!isLandscapeOrientationEvenPhone ? R.drawable.ic_btn_reader_settings_for_bright :
                    R.drawable.ic_btn_reader_settings_for_bright_long);

            // Light status bar appearance gives dark status icons on a light page background.
            WindowCompat.getInsetsController(activity.getWindow(), rootLayout).setAppearanceLightStatusBars(true);

            settingsLayoutController.applyColorTheme(color);

        } else if (color == nightThemesColors[2]
                || color == nightThemesColors[3]) {

            // Цвета для ночной темы
            readerSettingsImage.setImageResource(!isLandscapeOrientationEvenPhone ? R.drawable.ic_btn_reader_settings_for_dark :
                    R.drawable.ic_btn_reader_settings_for_dark_long);

            // Light appearance is turned off so the status icons stay readable on a dark
            // background.
            WindowCompat.getInsetsController(activity.getWindow(), rootLayout).setAppearanceLightStatusBars(false);

            settingsLayoutController.applyColorTheme(color);
        }
    }

    public boolean isSettingsPanelVisible() {
        // An open vertical slider counts as a visible panel, so Back and setControlsVisibility
        // close it too.
        return bottomSettingsLayout.getVisibility() != View.GONE
                || isReaderSliderShown();
    }

    /**
     * The host sends engine messages here between onStart and onStop; they go on to the reader
     * fragment, then to the UI changes and the engine event stream.
     */
    @Override
    public void engBookGetMessage(EngBookMyType.TAL_NOTIFY_ID eventType, EngBookMyType.TAL_NOTIFY_RESULT eventMessage) {
        ReaderFragment cachedFrame = cachedReaderFragment;


        // Messages that arrive before onCreateView caches the reader fragment skip it but are
        // still published to the controller.
        if (cachedFrame != null) {
            cachedFrame.engBookGetMessage(eventType, eventMessage);
        }

        ReaderPresenter readerPresenter = presenter;
        // Separate EngineMessage instances go to the UI changes (ENGINE_MESSAGE) and to the
        // engine event stream.
        readerPresenter.readerController.publishUiChangeInfo(new EngineChangeInfo(new EngineMessage(eventType, eventMessage)));
        readerPresenter.readerController.onEngineMessageReceived(eventType, eventMessage);
    }

    @Override
    public boolean onVolumeDownPressed(int keyAction) {
        ReaderFragment fragment = readerFragment;

        if (fragment != null) {
            boolean handled = fragment.onVolumeDownPressed(keyAction);
            // A key the reader consumed while the controls were showing also returns to reading
            // mode: setReadingModeState(true) hides them, and page margins are reset.
            if (handled && !isReadingMode) {
                setReadingModeState(true);
                presenter.resetPageMargins();
            }
            // false lets the host handle the key itself.
            return handled;
        }

        return false;
    }

    @Override
    public boolean onVolumeUpPressed(int keyAction) {
        ReaderFragment fragment = readerFragment;

        if (fragment != null) {
            boolean handled = fragment.onVolumeUpPressed(keyAction);
            // Same handling as volume down: a consumed key while controls show switches back to
            // reading mode and resets margins.
            if (handled && !isReadingMode) {
                setReadingModeState(true);
                presenter.resetPageMargins();
            }
            return handled;
        }

        return false;
    }

    @Override
    public boolean isReadingMode() {
        return isReadingMode;
    }

    @Override
    public void setControlsVisibility(boolean lockControls) {
        // The branches run in order. Example: lockControls false with the panel visible logs the
        // reading screen and hides the panel. lockControls true while the finish-book dialog is
        // visible closes that dialog instead of opening settings.
        isReadingMode = !lockControls;

        if (!lockControls && isSettingsPanelVisible()) {
            presenter.statisticsHelper.logCurrentScreen("Чтение книги");
            hideSettingsPanel(true);

        } else if (!lockControls
                && finishBookLayout.getVisibility() == View.VISIBLE) {
            settingsLayoutController.hideFinishBookDialog(true);
            hideSettingsPanel(true);

        } else if (finishBookLayout.getVisibility() == View.VISIBLE) {
            settingsLayoutController.hideFinishBookDialog(true);
            hideSettingsPanel(true);

        } else if (!lockControls) {
            hideSettingsPanel(true);

        } else {
            // Only lockControls true with no finish-book dialog opens the settings panel.
            showSettingsPanel(true);

        }

        if (lockControls) {
            presenter.userSettings.loadPageSwitchType().ordinal();
        }
    }

    public void updateBookmark(boolean animated) {
        // The presenter refreshes the bookmark state first; the checkbox is then checked exactly
        // when a current bookmark exists.
        presenter.updateBookmark(animated);
        bookmarkCheckBox.setChecked(presenter.readerController.getCurrentBookmark() != null);
    }

    @Override
    public void onReaderParametersChanged() {
        // Same rebuild as onColorThemeChanged, run when the reader parameters change.
        if (readerFragment != null) {
            Resources resources = getResources();
            readerFragment.applyThemeSettings(resources, presenter.buildThemeSettings(resources));
        }
    }

    @Override
    public boolean isReaderSliderShown() {
        // The slider is tracked only through the controller's state, not through the view's
        // visibility.
        return presenter.readerController.getCurrentState() == ReaderState.VERTICAL_SLIDER;
    }

    @Override
    public void hideReaderSlider() {
        // Nothing happens unless the slider is open. Closing it also returns the controller to
        // reader mode.
        if (isReaderSliderShown()) {
            settingsLayoutController.hideReaderSlider();
            presenter.readerController.setReaderMode();
        }
    }

    @Override
    public boolean onMotionEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The flag is cleared before the forwarding check, so the ending UP or CANCEL event itself
        // is not passed to the slider.
        if (action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_UP) {
            sliderTouchActive = false;
        }

        if (brightnessSlider.getVisibility() == View.VISIBLE
                && sliderTouchActive) {

            // Получаем координаты ползунка на экране
            VerticalSlider slider = brightnessSlider;
            int[] sliderLocation = new int[2];
            slider.getLocationOnScreen(sliderLocation);

            // Переводим координаты события в координаты самого ползунка
            int eventX = (int) event.getX() - sliderLocation[0];
            int eventY = (int) event.getY() - sliderLocation[1];

            // Передаем событие самому ползунку
            MotionEvent copyEvent = MotionEvent.obtain(
                    event.getDownTime(),
                    event.getEventTime(),
                    event.getAction(),
                    eventX,
                    eventY,
                    event.getMetaState());
            boolean handled = slider.onTouchEvent(copyEvent);
            copyEvent.recycle();
            return handled;
        }


        return false;
    }

    @Override
    public void onSliderLongTap(VerticalSlider v) {
        if (getActivity() != null && getView() != null) {
            // The large slider opens with params taken from the long-tapped slider and with
            // animation.
            settingsLayoutController.showReaderVerticalSlider(
                    getActivity(), getView(), new VerticalSliderParams(v),
                    true);

            updateSliderMode();
            // Marking the touch active lets the rest of the same gesture drive the slider through
            // onMotionEvent.
            sliderTouchActive = true;
        }
        // This goes through setControlsVisibility(false), the path that hides the settings panel.
        setReadingModeState(true);
    }

    public void updateBookInfo() {
        Book updatedBook = presenter.bookManager.getCurrentBook();
        if (updatedBook != null) {
            // Example: page 12 of 340 gives the text "12 / 340".
            String pageNumberAdvice = updatedBook.getDocumentPageNumber() + " / "
                    + updatedBook.getDocumentPagesCount();

            pageInfoText.setText(pageNumberAdvice);
        }
        // The reader's extended page info switches to current and total pages even when no book is
        // open.
        readerFragment.pageInfoExtended.setDisplayMode(PageInfoView.PageInfoDisplayMode.CURRENT_AND_TOTAL_PAGES);
    }

    @Override
    public void updateUi(UiChangeInfo event) {
        // The case numbers are ordinals of the change type enum, so they depend on its declaration
        // order. Reordering that enum changes which branch runs.
        switch (event.getUiChangeType().ordinal()) {
            case 0:
                updateBookmark(true);
                break;
            case 2:
                // Only progress caused by a user tap restarts the finish-book countdown.
                if (((ReadProgressChangeInfo) event).progressInfo.getTypeInteraction() == TypeInteraction.BY_USER_TAP) {
                    restartHideTimer();
                }
                break;
            case 5:
                updateSliderMode();
                break;
            case 8:
                applySettingsTheme(getView());
                break;
            case 14: {
                PageSwitchTypeChangeInfo scrollModeEvent = (PageSwitchTypeChangeInfo) event;
                // The settings button is always hidden in vertical text scroll mode and allowed
                // again otherwise.
                settingsLayoutController.setAlwaysHideButtonSettings(
                        scrollModeEvent.pageSwitchType == PageSwitchType.VERTICAL_TEXT_SCROLL);
                break;
            }
            case 19:
                // While the book contents screen is visible the status bar uses the light style;
                // when it closes, the theme-based style is applied again.
                if (((BookContentOpenedInfo) event).isVisible) {
                    WindowCompat.getInsetsController(requireActivity().getWindow(), getView()).setAppearanceLightStatusBars(true);
                } else {
                    applySettingsTheme(getView());
                }
                break;
            case 20:
                settingsLayoutController.updateAdvicesVisibility(presenter.readerController.getCurrentlyShownAdviceType(), true);
                break;
            case 24:
                hideSettingsPanel(false);
                break;
            case 25: {
                LoadedBookListForNextInfo nextBooksEvent = (LoadedBookListForNextInfo) event;
                // Delivers the next-books pair loaded in showFinishBookPanel.
                finishBookController.setItems(nextBooksEvent.bookListPair);
                break;
            }
            case 27:
                // Only zooming in past scale 1 offers the back-to-default-scale advice, and only
                // if the presenter accepts it.
                if (((ScaleChangedChangeInfo) event).scale > 1.0F && presenter.tryShowAdvice(AdviceType.BACK_TO_DEFAULT_SCALE)) {
                    settingsLayoutController.updateAdvicesVisibility(presenter.readerController.getCurrentlyShownAdviceType(), true);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            // Request 2 always reports a book opened without error. RESULT_OK also returns
            // to reading mode.
            engBookGetMessage(EngBookMyType.TAL_NOTIFY_ID.OPENBOOK, EngBookMyType.TAL_NOTIFY_RESULT.OK);
            if (resultCode == Activity.RESULT_OK) {
                setReadingModeState(true);
            }
        }
    }

}
