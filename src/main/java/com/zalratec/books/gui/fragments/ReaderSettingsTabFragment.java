/*
 * Reader settings tab that builds a font selector from bundled and user fonts and fills sliders,
 * check boxes and side menus from the stored settings. It also wires each control to a handler
 * that records the choice in changedSettings and passes it to ReaderPresenter or to the
 * IReaderInterface activity. loadSettings does the whole rebuild on each resume and sets
 * fontsLoading while it runs. fonts, fontIndex and the font tabs are kept parallel, so tab i
 * stands for fonts.get(i). Incoming updateUi events move a control only when the event came from
 * another component, so a slider is not pushed back by its own change. The AdditionalSettingsPanel
 * created in bindViews holds the expanded state that is saved and restored with the instance
 * state.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.Group;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.zalratec.books.R;
import com.zalratec.books.gui.adapters.FontListAdapter.FontInfo;
import com.zalratec.books.gui.views.verticalslider.VerticalSliderParams;
import com.zalratec.books.mvp.views.IReaderMvpView;
import com.zalratec.books.mvp.views.state.BrightnessChangeInfo;
import com.zalratec.books.mvp.views.state.CancelUserFontChangeInfo;
import com.zalratec.books.mvp.views.state.FieldSizeChangeInfo;
import com.zalratec.books.mvp.views.state.FontSizeChangeInfo;
import com.zalratec.books.mvp.views.state.PageSwitchModeChangeInfo;
import com.zalratec.books.mvp.views.state.PageSwitchTypeChangeInfo;
import com.zalratec.books.mvp.views.state.RotateModeChangeInfo;
import com.zalratec.books.mvp.views.state.RowSpaceChangeInfo;
import com.zalratec.books.mvp.views.state.UiChangeInfo;
import com.zalratec.books.mvp.views.state.WordWrapChangeInfo;
import com.zalratec.books.utils.ViewUtils;
import com.zalratec.books.utils.files.FileUtils;
import com.zalratec.books.gui.views.AnimatedRadioButton;
import com.zalratec.books.gui.views.TextCheckableButton;
import com.zalratec.books.gui.views.verticalslider.BrightnessVerticalSlider;
import com.zalratec.books.gui.views.verticalslider.FieldSizeVerticalSlider;
import com.zalratec.books.gui.views.verticalslider.TwoSideSliderProgressBar;
import com.zalratec.books.gui.views.verticalslider.VerticalSlider;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import moxy.presenter.InjectPresenter;

import unnamed.AdditionalSettingsLayoutListener;
import com.zalratec.books.gui.views.reader.PageSwitchType;
import com.zalratec.books.gui.views.reader.PagingSwitchMode;
import com.zalratec.books.gui.views.reader.ScreenRotateMode;
import unnamed.SettingsTouchListener;
import unnamed.SystemUiVisibilityAdapter;
import unnamed.AdditionalSettingsPanel;
import unnamed.SwitchingTouchListener;
import unnamed.TouchListenerAdapter;
import unnamed.ToastClickListener;
import com.zalratec.books.gui.activities.IReaderInterface;

/**
 * Settings tab of the reader. loadSettings fills the controls from the user settings, and
 * updateUi later mirrors reader events back into the same controls.
 */
public class ReaderSettingsTabFragment extends SettingsChildPanelFragment implements IReaderMvpView {
    public View settingsToggleTapZone;
    public Space bottomSpace;
    public View swipeEventConsumer;
    public CheckBox cbOrientation;
    public CheckBox cbPager;
    public CheckBox cbSwitchVolumeButton;
    public CheckBox cbWordWrap;
    public RadioGroup rgColorThemes;
    public VerticalSlider vsFontSize;
    public FieldSizeVerticalSlider vsFieldsSize;
    public VerticalSlider vsRowsSpace;
    public BrightnessVerticalSlider vsBrightLevel;
    public TextCheckableButton cbTwoColumnsButton;
    public ScrollView rootScroll;
    public TextView tvFontNameTitle;
    public ImageView imgCancelFont;
    public View vFontClickable;
    public TabLayout tabLayoutFontPageIndicator;
    public Group grToggleArrow;
    public AppCompatCheckBox cbDisableMarginsMarker;

    /**
     * Created in bindViews, so bindViews must run before loadSettings, onHiddenChanged and the
     * state callbacks. Every show, hide, expand and collapse of the side menus goes through it.
     */
    public AdditionalSettingsPanel settingsPanelHelper;
    /**
     * Kept so that loadSettings can remove the listener it added on an earlier run before adding a
     * new one, which leaves a single listener on the anchor view.
     */
    private View.OnLayoutChangeListener arrowLayoutListener;

    public boolean fontsLoading;
    /**
     * Set by the presenter binder to the presenter tagged ReaderPresenter. Every handler that
     * changes a setting goes through it.
     */
    @InjectPresenter(tag = "ReaderPresenter") ReaderPresenter presenter;
    public TwoSideSliderProgressBar tdPrgBrightLevel;
    public TwoSideSliderProgressBar tdPrgFont;
    public TwoSideSliderProgressBar tdPrgFieldSize;
    public TwoSideSliderProgressBar tdPrgRowSize;

    /**
     * Bundled fonts come first in list order, then the user fonts that loaded. Index i matches
     * font tab i, and fontIndex points into this list.
     */
    public final ArrayList<FontInfo> fonts = new ArrayList<>();
    /**
     * Index of the current font in fonts. shiftFont wraps it at both ends, and loadSettings resets
     * it to the stored font or to 0.
     */
    public int fontIndex = 0;
    /**
     * Read from a boolean resource. When true the selector shows indicator dots plus one title in
     * the current font's typeface. When false it shows one named tab per font, with alpha marking
     * the current one.
     */
    public boolean compactFontsSelector;
    /**
     * Both alphas are read only in the non-compact branch of loadSettings, and showFont applies
     * them to the tab views.
     */
    public float activeFontAlpha;
    public float inactiveFontAlpha;
    public boolean scrollOnFontTabs = false;

    /**
     * Layout mode set near the end of loadSettings: 1 for tablet, 2 for phone portrait, 3 for
     * phone landscape. The toggle tap zone passes it to expand and collapse.
     */
    public int currentMode = 2;
    /**
     * bindViews replaces both lists with fixed-size Arrays.asList lists of the found buttons.
     * uncheckOthers walks them to leave at most one choice checked.
     */
    public List<RadioButton> orientationButtons = new ArrayList<>();
    public List<CheckBox> pagingButtons = new ArrayList<>();
    public ImageView imgCloseOrientationMenu;
    public ImageView imgClosePagerMenu;
    public ImageView imgClosePagingMenu;
    public AnimatedRadioButton arbPagerScroll;
    public AnimatedRadioButton arbPagerShift;
    public AnimatedRadioButton arbPagerStatic;
    public AnimatedRadioButton arbPagerWithdrawal;
    public AnimatedRadioButton arbPagerOverlay;
    public AnimatedRadioButton arbPagerTurnOver;
    public RadioButton rbOrientationMenuAuto;
    public RadioButton rbOrientationMenuLandscape;
    public RadioButton rbOrientationMenuPortrait;
    public CheckBox cbPagingStandard;
    public CheckBox cbPagingInvert;

    /**
     * Direction of the last scroll over the font name, 1 or -1, read when mainListener finishes.
     * It starts at 0.
     */
    public int lastSelectedIndex = 0;
    public View vDisableMarginsTapZone;
    public TextView cbDisableMarginsText;

    // Restarted by each scroll over the font name; when scrolling stops, the font moves one step
    // in the scroll's direction (lastSelectedIndex).
    public final CountDownTimer mainListener = new CountDownTimer(300L, 300L) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // shiftFont treats any non-negative direction as forward, so 1 and the initial 0 both
            // step forward and only -1 steps back.
            shiftFont(ReaderSettingsTabFragment.this, lastSelectedIndex);
        }
    };

    /**
     * Selecting a font tab makes its font the current one.
     */
    public final TabLayout.OnTabSelectedListener fontTabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The tab position is also the font's index, because loadSettings adds exactly one tab
            // per font in list order.
            fontIndex = tab.getPosition();
            showFont(fonts.get(fontIndex));
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    // Нажатие на слайдеры при которых активируется кастомная обработка
    public static boolean onSliderLongClick(ReaderSettingsTabFragment fragment, View v) {
        // Only slider views inside a reader activity are handled. Returning false leaves the long
        // click unconsumed.
        if (v instanceof VerticalSlider
                && fragment.getActivity() instanceof IReaderInterface) {
            // For the margin slider, this first calls presenter.disableMarginFields with 0 and
            // null, dims the disable-margins text to 0.5 and records the change, then continues
            // like the other sliders.
            if (v instanceof FieldSizeVerticalSlider) {
                FragmentActivity fragmentActivity = fragment.getActivity();
                if (fragmentActivity != null) {
                    fragment.presenter.disableMarginFields(fragmentActivity, 0, null);
                }
                fragment.cbDisableMarginsText.setAlpha(0.5F);
                fragment.changedSettings.put("Отключить поля и кнопки навигации", "Отменить");
            }
            IReaderInterface activity = (IReaderInterface) fragment.getActivity();
            VerticalSlider slider = (VerticalSlider) v;
            // The slider layout and the slider state are put on ReaderController before
            // onSliderLongTap hands the slider to the activity.
            fragment.presenter.readerController.setCurrentVerticalSliderParams(new VerticalSliderParams(slider));
            fragment.presenter.readerController.setCurrentState(ReaderState.VERTICAL_SLIDER);
            activity.onSliderLongTap(slider);
            // Returning true consumes the long click, so no further long-click handling runs for
            // the slider.
            return true;
        }
        return false;
    }

    // Переключение на соседний шрифт по кругу
    public static void shiftFont(ReaderSettingsTabFragment fragment, int direction) {
        // Any direction of 0 or more steps forward and a negative one steps back. For example,
        // with 5 fonts and fontIndex 4, a forward step gives 5, which wraps to 0. The list must
        // not be empty: an empty list gives index 0 and the get below throws.
        fragment.fontIndex += direction >= 0 ? 1 : -1;
        ArrayList<FontInfo> fonts = fragment.fonts;
        if (fragment.fontIndex >= fonts.size()) {
            fragment.fontIndex = 0;
        } else if (fragment.fontIndex < 0) {
            fragment.fontIndex = fonts.size() - 1;
        }
        // The name is recorded before the tab is selected. Selecting a new tab fires
        // fontTabListener, which calls showFont. If the tab is already selected, as with a single
        // font, only the empty onTabReselected runs and showFont is not called.
        fragment.changedSettings.put("Шрифт", fonts.get(fragment.fontIndex).name);
        TabLayout.Tab tab = fragment.tabLayoutFontPageIndicator.getTabAt(fragment.fontIndex);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Unchecks every button in the list except checkedOne. A null checkedOne unchecks all of them,
     * which the PAGING_NONE case uses.
     */
    public static void uncheckOthers(CompoundButton checkedOne, List<? extends CompoundButton> pagingButtons) {
        for (CompoundButton otherButton : pagingButtons) {
            if (checkedOne == null || otherButton != checkedOne) {
                otherButton.setChecked(false);
            }
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_settings_reader_tab;
    }

    @Override
    public final void bindViews(View rootView) {
        // super.bindViews runs first. The AdditionalSettingsPanel built here is used later by onHiddenChanged,
        // onSaveInstanceState and onViewStateRestored.
        super.bindViews(rootView);
        settingsPanelHelper = new AdditionalSettingsPanel(rootView);
        compactFontsSelector = getResources().getBoolean(R.bool.use_compact_fonts_selector);
        rootScroll = rootView.findViewById(R.id.rootScroll);
        cbOrientation = rootView.findViewById(R.id.cbOrientation);
        cbPager = rootView.findViewById(R.id.cbPager);
        cbSwitchVolumeButton = rootView.findViewById(R.id.cbSwitchVolumeButton);
        cbWordWrap = rootView.findViewById(R.id.cbWordWrap);
        vDisableMarginsTapZone = rootView.findViewById(R.id.vDisableMarginsTapZone);
        cbDisableMarginsMarker = rootView.findViewById(R.id.cbDisableMarginsMarker);
        cbDisableMarginsText = rootView.findViewById(R.id.cbDisableMarginsText);
        imgCloseOrientationMenu = rootView.findViewById(R.id.imgClosePanelOrientation);
        imgClosePagerMenu = rootView.findViewById(R.id.imgClosePanelPager);
        imgClosePagingMenu = rootView.findViewById(R.id.imgClosePanelPaging);
        swipeEventConsumer = rootView.findViewById(R.id.swipeEventConsumer);

        arbPagerScroll = rootView.findViewById(R.id.arbPagerScroll);
        arbPagerShift = rootView.findViewById(R.id.arbPagerShift);
        arbPagerStatic = rootView.findViewById(R.id.arbPagerStatic);
        arbPagerWithdrawal = rootView.findViewById(R.id.arbPagerWithdrawal);
        arbPagerOverlay = rootView.findViewById(R.id.arbPagerOverlay);
        arbPagerTurnOver = rootView.findViewById(R.id.arbPagerTurnOver);
        rbOrientationMenuAuto = rootView.findViewById(R.id.rbOrientationMenuAuto);
        rbOrientationMenuLandscape = rootView.findViewById(R.id.rbOrientationMenuLandscape);
        rbOrientationMenuPortrait = rootView.findViewById(R.id.rbOrientationMenuPortrait);
        orientationButtons = Arrays.asList(rbOrientationMenuAuto, rbOrientationMenuLandscape, rbOrientationMenuPortrait);
        cbPagingStandard = rootView.findViewById(R.id.cbPagingStandard);
        cbPagingInvert = rootView.findViewById(R.id.cbPagingInvert);
        pagingButtons = Arrays.asList(cbPagingStandard, cbPagingInvert);
        // Бэкграунд
        rgColorThemes = rootView.findViewById(R.id.rgColorThemes);
        // Шрифт
        tvFontNameTitle = rootView.findViewById(R.id.tvFontNameTitle);
        imgCancelFont = rootView.findViewById(R.id.imgCancelFont);
        vFontClickable = rootView.findViewById(R.id.vFontClickable);
        tabLayoutFontPageIndicator = rootView.findViewById(R.id.tabLayoutFontPageIndicator);
        // Общее
        grToggleArrow = rootView.findViewById(R.id.grToggleArrow);

        vsBrightLevel = rootView.findViewById(R.id.vsBrightLevel);
        vsFontSize = rootView.findViewById(R.id.vsFontSize);
        vsFieldsSize = rootView.findViewById(R.id.vsFieldsSize);
        vsRowsSpace = rootView.findViewById(R.id.vsRowsSpace);

        cbTwoColumnsButton = rootView.findViewById(R.id.cbTwoColumnsButton);

        bottomSpace = rootView.findViewById(R.id.moreSettingsAdditionalBottomSpace);
        settingsToggleTapZone = rootView.findViewById(R.id.settingsToggleTapZone);

        tdPrgFont = rootView.findViewById(R.id.tdPrgFont);
        tdPrgFieldSize = rootView.findViewById(R.id.tdPrgFieldSize);
        tdPrgBrightLevel = rootView.findViewById(R.id.tdPrgBrightLevel);
        tdPrgRowSize = rootView.findViewById(R.id.tdPrgRowSize);
    }

    public final void updateTwoColumnsButton() {
        if (getContext() == null) return;
        // Only landscape layouts touch the button. In portrait, or before bindViews has found it,
        // the button is left as it is.
        if (getResources().getBoolean(R.bool.is_landscape) && cbTwoColumnsButton != null) {
            boolean twoColumnsMode = settings.loadIsPageTwoColumn();
            // Checked means the stored two-column flag is set and the switch type is not vertical
            // text scroll. Vertical scroll always shows it unchecked, whatever was stored.
            boolean isEnabledTwoColumnsMode = twoColumnsMode
                    && settings.loadPageSwitchType() != PageSwitchType.VERTICAL_TEXT_SCROLL;

            // The enabled state is set to true before the check and to its final value afterwards,
            // which is false only for vertical text scroll.
            cbTwoColumnsButton.setButtonEnabledState(true);

            // The listener is removed while the stored value is applied, so this setChecked does
            // not reach ReaderSettingsListener as if the user had tapped the button.
            cbTwoColumnsButton.setOnCheckedChangeListener(null);
            cbTwoColumnsButton.setChecked(isEnabledTwoColumnsMode);
            cbTwoColumnsButton.setOnCheckedChangeListener(new ReaderSettingsListener(this, 4));

            boolean isEnabledControl = settings.loadPageSwitchType() != PageSwitchType.VERTICAL_TEXT_SCROLL;
            cbTwoColumnsButton.setButtonEnabledState(isEnabledControl);
        }
    }

    /**
     * Both checks are needed because the method reads resources and finds child views. Called from
     * onAttach, before the view exists, it returns at the view check.
     */
    public final void loadSettings() {
        if (getContext() == null) return;
        if (getView() == null) return;

        // While fontsLoading is true, showFont only updates the indicators. It does not write
        // font_name or call onReaderParametersChanged, so selecting the stored font during the load is not
        // treated as a change.
        fontsLoading = true;
        // Starts with the bundled font file names and gets each loaded user font's file name
        // appended in the loop below.
        ArrayList<String> mergedFontFilePaths = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.font_file_names)));
        // The font list is rebuilt from scratch on every call, and the tabs are rebuilt below to
        // match it.
        fonts.clear();
        fonts.addAll(getBundledFontItems());
        // A stored user path is skipped when its Typeface cannot be created or its file no longer
        // exists. Skipping leaves the stored list as it is.
        for (String path : presenter.userSettings.loadUserFontList()) {
            Typeface face = null;
            try {
                face = Typeface.createFromFile(path);
            } catch (Exception e) {
                e.getMessage();
            }
            if (face != null) {
                File f = new File(path);
                if (f.exists()) {
                    // For a user font, the trimmed file name is also its fileName, and that is the
                    // value showFont saves and the lookup below compares.
                    String fontFilePath = FileUtils.trimFileExtension(f.getName());
                    // Для пользовательских шрифтов в displayName передается название файла
                    fonts.add(new FontInfo(fontFilePath, fontFilePath, face, true));
                    mergedFontFilePaths.add(f.getName());
                }
            }
        }

        // All tabs are dropped and one is added per font in the same order, which keeps tab
        // position equal to font index.
        tabLayoutFontPageIndicator.removeAllTabs();
        for (int i = 0; i < fonts.size(); i++) {
            View tabView;
            if (compactFontsSelector) {
                ImageView v = new ImageView(getContext());
                tabView = v;
                // 12 or fewer fonts use the normal indicator drawable, and 13 or more use the mini
                // one. CANCEL_USER_FONT in updateUi applies the same threshold again after a
                // removal.
                if (fonts.size() < 13) {
                    v.setImageResource(R.drawable.selector_page_indicator);
                } else {
                    v.setImageResource(R.drawable.selector_page_indicator_mini);
                }
            } else {
                // Both alphas are reread from resources for every tab. They are set only when the
                // selector is not compact and at least one font exists.
                TypedValue outValue = new TypedValue();
                getResources().getValue(R.dimen.alpha_active_font_tab, outValue, true);
                activeFontAlpha = outValue.getFloat();
                getResources().getValue(R.dimen.alpha_inactive_font_tab, outValue, true);
                inactiveFontAlpha = outValue.getFloat();
                tabView = LayoutInflater.from(tabLayoutFontPageIndicator.getContext()).inflate(
                        R.layout.list_item_font_selection, tabLayoutFontPageIndicator, false);
                FontInfo fontItem = fonts.get(i);
                bindFontName((TextView) tabView.findViewById(R.id.tvFontNameTitle), fontItem);
            }
            TabLayout.Tab tab = tabLayoutFontPageIndicator.newTab();
            tab.setCustomView(tabView);
            // Only the first tab is added selected, and later tabs are added unselected.
            tabLayoutFontPageIndicator.addTab(tab, tabLayoutFontPageIndicator.getTabCount() == 0);
        }

        String fontFileName = settings.loadFontName();
        // Falls back to index 0, the first bundled font, when no font name is stored or none
        // matches. The stored name is compared with each fileName, as showFont stores it.
        // With an empty fonts list, the get below throws.
        fontIndex = 0;

        // A stored name equal to, say, the third font's fileName gives fontIndex 2. A null name
        // keeps 0.
        if (fontFileName != null) {
            for (int i = 0; i < fonts.size(); i++) {
                if (fontFileName.equals(fonts.get(i).fileName)) {
                    fontIndex = i;
                    break;
                }
            }
        }
        TabLayout.Tab tab = tabLayoutFontPageIndicator.getTabAt(fontIndex);
        if (tab != null) {
            tab.select();
        }
        // showFont is called directly because tab.select fires fontTabListener only for a tab that
        // is not already selected. Index 0 is already selected by addTab, so the listener would
        // not fire for it.
        showFont(fonts.get(fontIndex));

        int minSize = getResources().getDimensionPixelSize(R.dimen.font_size_min);
        int maxSize = getResources().getDimensionPixelSize(R.dimen.font_size_max);
        int defaultSize = getResources().getDimensionPixelSize(R.dimen.font_size_default);
        int fontSize = settings.loadFontSize();
        vsFontSize.setMin(minSize);
        vsFontSize.setMax(maxSize);
        // A stored size of 0 is read as unset and replaced by the default dimension. Any other
        // value is applied as stored, even outside min and max.
        vsFontSize.setValue(fontSize == 0 ? (float) defaultSize : fontSize, false);
        int fieldWidth = settings.loadPageMarginType();
        // The margin slider's progress listener is cleared here and reattached further down in
        // this method, after the stored width and the updateUi sync are done.
        vsFieldsSize.setOnProgressChangeListener(null);
        vsFieldsSize.setValue(fieldWidth, false);
        // Going through updateUi shows or hides the progress and caption icon and sets the
        // disable-margins marker for the stored width. A width of -1 counts as margins disabled.
        updateUi(new FieldSizeChangeInfo(fieldWidth, null));
        // initialSettings keeps the load-time values. Several keys, such as the font, animation,
        // paging and rotate-mode ones, are the same keys the handlers use in changedSettings.
        initialSettings.put("Поля", String.valueOf(fieldWidth));
        int rowsSpace = settings.loadExtraInterlineHeight();
        vsRowsSpace.setValue(rowsSpace, false);
        initialSettings.put("Межстрочные интервалы", String.valueOf(rowsSpace));
        int colorTheme = settings.loadColorThemeIndex(getResources());
        String theme = null;
        // Indices 0 to 3 each check one of the four theme buttons. Any other index clears the
        // group and stores null as the initial theme.
        switch (colorTheme) {
            case 0:
                rgColorThemes.check(R.id.rbThemeLight);
                theme = "Белый";
                break;
            case 1:
                rgColorThemes.check(R.id.rbThemeBook);
                theme = "Сепия";
                break;
            case 2:
                rgColorThemes.check(R.id.rbThemeDark);
                theme = "Темный";
                break;
            case 3:
                rgColorThemes.check(R.id.rbThemeBlack);
                theme = "Черный";
                break;
            default:
                rgColorThemes.clearCheck();
        }
        initialSettings.put("Цвет бэкграунда", theme);
        // -1 is the default when unset. A negative level hides the slider and shows the centre
        // caption icon in updateUi.
        int brightnessLevel = settings.loadBrightnessDiscreteValue();
        vsBrightLevel.setMax(100);
        vsBrightLevel.setValue(brightnessLevel, false);
        // The slider value comes from the discrete level, but the visibility handling in updateUi
        // uses loadBrightnessValue.
        updateUi(new BrightnessChangeInfo(settings.loadBrightnessValue(), null));
        initialSettings.put("Яркость", String.valueOf(brightnessLevel));
        String fontName = settings.loadFontName();
        initialSettings.put("Шрифт", fontName);
        // The stored rotate mode is read with a flag saying whether the open book is a PDF.
        ScreenRotateMode screenRotateMode = settings.loadScreenRotateMode(presenter.isPdfBook());
        updateUi(new RotateModeChangeInfo(screenRotateMode));
        initialSettings.put("Режим поворота экрана", String.valueOf(screenRotateMode));
        PageSwitchType pageThumbAnimation = settings.loadPageSwitchType();
        updateUi(new PageSwitchTypeChangeInfo(pageThumbAnimation));
        initialSettings.put("Анимация перелистывания", String.valueOf(pageThumbAnimation));
        PagingSwitchMode volumeButtonsMode = settings.loadSwitchPageWithVolumeButtons();
        updateUi(new PageSwitchModeChangeInfo(volumeButtonsMode));
        initialSettings.put("Листание кнопками громкости", String.valueOf(volumeButtonsMode));
        Boolean wordWrap = settings.loadIsWordWrap();
        updateUi(new WordWrapChangeInfo(wordWrap));
        initialSettings.put("Перенос слов", String.valueOf(wordWrap));

        initialSettings.toString();

        View rootView = getView();
        // swipeEventConsumer gets its own touch listener, and its generic motion listener returns
        // true, so those events are consumed there.
        swipeEventConsumer.setOnTouchListener(new SwitchingTouchListener(0));
        swipeEventConsumer.setOnGenericMotionListener((view, event) -> true);
        rootView.setOnTouchListener(new TouchListenerAdapter(this, 1));

        rootView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityAdapter(this, 0));
        // Tapping the orientation or pager box keeps it checked and opens its side menu. The box
        // itself only shows the current choice's icon, which updateUi sets.
        cbOrientation.setOnClickListener(v -> { ((CheckBox) v).setChecked(true); settingsPanelHelper.showView(settingsPanelHelper.orientationMenuRoot); });
        cbPager.setOnClickListener(v -> { ((CheckBox) v).setChecked(true); settingsPanelHelper.showView(settingsPanelHelper.pagerMenuRoot); });
        // A CheckBox flips itself before the click listener runs, so setChecked with the negated
        // state undoes the flip. The volume box therefore changes only through updateUi; the click
        // just opens the paging menu.
        cbSwitchVolumeButton.setOnClickListener(v -> { ((CheckBox) v).setChecked(!cbSwitchVolumeButton.isChecked()); settingsPanelHelper.showView(settingsPanelHelper.pagingMenuRoot); });
        cbWordWrap.setOnClickListener(new ReaderSettingsClickListener(this, 2));

        imgCloseOrientationMenu.setOnClickListener(v -> settingsPanelHelper.hideView(settingsPanelHelper.orientationMenuRoot, true));
        imgClosePagerMenu.setOnClickListener(v -> settingsPanelHelper.hideView(settingsPanelHelper.pagerMenuRoot, true));
        imgClosePagingMenu.setOnClickListener(v -> settingsPanelHelper.hideView(settingsPanelHelper.pagingMenuRoot, true));

        arbPagerScroll.setOnClickListener(v -> onAnimationSelected(R.id.arbPagerScroll));
        arbPagerShift.setOnClickListener(v -> onAnimationSelected(R.id.arbPagerShift));
        arbPagerStatic.setOnClickListener(v -> onAnimationSelected(R.id.arbPagerStatic));
        arbPagerWithdrawal.setOnClickListener(v -> onAnimationSelected(R.id.arbPagerWithdrawal));
        arbPagerOverlay.setOnClickListener(v -> onAnimationSelected(R.id.arbPagerOverlay));
        arbPagerTurnOver.setOnClickListener(v -> onAnimationSelected(R.id.arbPagerTurnOver));
        rbOrientationMenuAuto.setOnClickListener(v -> onOrientationSelected(R.id.rbOrientationMenuAuto));
        rbOrientationMenuLandscape.setOnClickListener(v -> onOrientationSelected(R.id.rbOrientationMenuLandscape));
        rbOrientationMenuPortrait.setOnClickListener(v -> onOrientationSelected(R.id.rbOrientationMenuPortrait));
        cbPagingStandard.setOnClickListener(v -> onPagingSelected(R.id.cbPagingStandard));
        cbPagingInvert.setOnClickListener(v -> onPagingSelected(R.id.cbPagingInvert));

        // Toggles the additional panel according to its expanded flag and passes the currentMode
        // found by the last loadSettings.
        settingsToggleTapZone.setOnClickListener(v -> { if (settingsPanelHelper.expanded) settingsPanelHelper.collapse(currentMode, true); else settingsPanelHelper.expand(currentMode, true); });

        rgColorThemes.setOnCheckedChangeListener(new ThemeRadioListener(this));
        // ReaderSettingsListener gets 0 for brightness, 1 for font size, 2 for margins and 3 for
        // row space. 4 is used for the two-column button.
        vsBrightLevel.setOnProgressChangeListener(new ReaderSettingsListener(this, 0));
        vsBrightLevel.setOnLongClickListener(v -> onSliderLongClick(this, v));
        // Pressing a slider fades out the side menus and scales the slider up 5% over 50 ms.
        // Release scales it back to 1.
        vsBrightLevel.setOnDownClickListener(v -> { settingsPanelHelper.hideMenus(true); v.animate().scaleX(1.05f).scaleY(1.05f).setDuration(50L); });
        vsBrightLevel.setOnUpClickListener(v -> v.animate().scaleX(1.0f).scaleY(1.0f));
        vsBrightLevel.setTapProgressIndicator(tdPrgBrightLevel);

        vsFontSize.setOnProgressChangeListener(new ReaderSettingsListener(this, 1));
        vsFontSize.setOnLongClickListener(v -> onSliderLongClick(this, v));
        vsFontSize.setOnDownClickListener(v -> { settingsPanelHelper.hideMenus(true); v.animate().scaleX(1.05f).scaleY(1.05f).setDuration(50L); });
        vsFontSize.setOnUpClickListener(v -> v.animate().scaleX(1.0f).scaleY(1.0f));
        vsFontSize.setTapProgressIndicator(tdPrgFont);

        vsFieldsSize.setOnProgressChangeListener(new ReaderSettingsListener(this, 2));
        vsFieldsSize.setOnLongClickListener(v -> onSliderLongClick(this, v));
        vsFieldsSize.setOnDownClickListener(v -> { settingsPanelHelper.hideMenus(true); v.animate().scaleX(1.05f).scaleY(1.05f).setDuration(50L); });
        vsFieldsSize.setOnUpClickListener(v -> v.animate().scaleX(1.0f).scaleY(1.0f));
        vsFieldsSize.setTapProgressIndicator(tdPrgFieldSize);

        vsRowsSpace.setOnProgressChangeListener(new ReaderSettingsListener(this, 3));
        vsRowsSpace.setOnLongClickListener(v -> onSliderLongClick(this, v));
        vsRowsSpace.setOnDownClickListener(v -> { settingsPanelHelper.hideMenus(true); v.animate().scaleX(1.05f).scaleY(1.05f).setDuration(50L); });
        vsRowsSpace.setOnUpClickListener(v -> v.animate().scaleX(1.0f).scaleY(1.0f));
        vsRowsSpace.setTapProgressIndicator(tdPrgRowSize);

        imgCancelFont.setOnClickListener(new ReaderSettingsClickListener(this, 0));
        // loadSettings runs on every resume, so the tab listener is added only when the same one
        // is not already registered (addOnTabSelectedListener checks that).
        tabLayoutFontPageIndicator.addOnTabSelectedListener(fontTabListener);

        if (compactFontsSelector) {
            // In compact mode the font area also gets a ToastClickListener. The gesture touch
            // listener set below is on the same view.
            vFontClickable.setOnClickListener(new ToastClickListener(2));
        }
        // Gestures on the font name: a tap or a fling shifts the font at once (a fling by its
        // horizontal direction), a scroll through mainListener.
        GestureDetectorCompat fontGestures = new GestureDetectorCompat(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        mainListener.cancel();
                        // velocityX is cast to int, so a leftward fling steps back and a rightward
                        // one steps forward. A fling slower than 1 px/s, such as -0.5, truncates
                        // to 0 and also steps forward.
                        shiftFont(ReaderSettingsTabFragment.this, (int) velocityX);
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        // A zero or negative x distance gives 1, a positive one -1.
                        lastSelectedIndex = distanceX <= 0.0f ? 1 : -1;
                        // The 300 ms timer is restarted on every scroll event, so a scroll gesture
                        // shifts the font once, 300 ms after its last event, rather than once per
                        // event.
                        mainListener.cancel();
                        mainListener.start();
                        return super.onScroll(e1, e2, distanceX, distanceY);
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        mainListener.cancel();
                        // A tap always steps forward, because a direction of 0 counts as
                        // non-negative.
                        shiftFont(ReaderSettingsTabFragment.this, 0);
                        return true;
                    }
                });
        vFontClickable.setOnTouchListener((v, event) -> fontGestures.onTouchEvent(event));

        vDisableMarginsTapZone.setOnClickListener(new ReaderSettingsClickListener(this, 1));
        // The marker and text alpha are set again here from the stored disable flag, after
        // updateUi set them from the margin width: 0.75 when disabled, 0.5 otherwise.
        boolean marginsDisabled = settings.loadIsDisablePageMarginsActive();
        cbDisableMarginsMarker.setChecked(marginsDisabled);
        cbDisableMarginsText.setAlpha(marginsDisabled ? 0.75F : 0.5F);

        Resources resources = getResources();
        int currentMode;
        // Tablet wins over landscape. A landscape tablet is mode 1, a landscape phone is mode 3,
        // and anything else is mode 2.
        if (resources.getBoolean(R.bool.is_tablet)) {
            currentMode = 1;
        } else if (getContext() != null && resources.getBoolean(R.bool.is_landscape)) {
            currentMode = 3;
        } else {
            currentMode = 2;
        }

        updateTwoColumnsButton();

        this.currentMode = currentMode;
        // Subtracting 1 maps modes 1, 2 and 3 to cases 0, 1 and 2, that is tablet, phone portrait
        // and phone landscape.
        switch (currentMode - 1) {
            case 0:
                rootScroll.setVerticalScrollBarEnabled(false);
                // Tablet and phone portrait both put a SwitchingTouchListener on the scroll view
                // and hide its scrollbar. Only the tablet also hides the toggle arrow group.
                rootScroll.setOnTouchListener(new SwitchingTouchListener(0));
                grToggleArrow.setVisibility(View.GONE);
                break;
            case 1:
                rootScroll.setVerticalScrollBarEnabled(false);
                rootScroll.setOnTouchListener(new SwitchingTouchListener(0));
                break;
            case 2: {
                if (getContext() != null) {
                    // Вернуть слушатель отделяющий основной ScrollView от событий в кобласти
                    // вертикального скроллбара
                    // Вычисляем ширину скроллбара + паддинг
                    int paddingSettingsMenu = getResources().getDimensionPixelSize(R.dimen.padding_scrollbar_settings_tab);
                    int widthScrollbar = getResources()
                            .getDimensionPixelSize(R.dimen.width_settings_scrollbar_tab) + paddingSettingsMenu;
                    int screenWidth = ViewUtils.getScreenWidth(getContext());
                    // Всегда максимум, х равен максимуму экрана за вычетом ширины скроллбара + паддинг
                    int maxThresholdTouch = screenWidth - widthScrollbar;
                    rootScroll.setVerticalScrollBarEnabled(true);
                    rootScroll.setOnTouchListener(new SettingsTouchListener(this, maxThresholdTouch, 0));
                }

                if (bottomSpace != null) {
                    bottomSpace.setVisibility(View.GONE);
                }
                grToggleArrow.setVisibility(View.GONE);
                break;
            }
        }

        AdditionalSettingsPanel panelHelper = settingsPanelHelper;
        Resources panelResources = getResources();
        int mode = this.currentMode;
        // On a phone in portrait, the arrow follows the layout of the disable-margins anchor
        // through a layout listener. Every other layout sets the arrow group's visibility
        // directly.
        if (!panelResources.getBoolean(R.bool.is_tablet)
                && !panelResources.getBoolean(R.bool.is_landscape)) {
            View anchorView = panelHelper.disableMarginsCheckBox;
            if (anchorView != null) {
                if (arrowLayoutListener != null) {
                    // The listener from an earlier loadSettings is removed first, so repeated
                    // resumes do not pile up listeners on the anchor.
                    anchorView.removeOnLayoutChangeListener(arrowLayoutListener);
                }
                arrowLayoutListener = new AdditionalSettingsLayoutListener(panelHelper, panelResources, mode);
                anchorView.addOnLayoutChangeListener(arrowLayoutListener);
            }
        } else {
            // Visibility is written only when it differs from the current value.
            Group arrowGroup = panelHelper.additionalSettingsGroup;
            if (mode == 2) {
                int visibility = panelHelper.expanded ? View.VISIBLE : View.INVISIBLE;
                if (arrowGroup.getVisibility() != visibility) {
                    arrowGroup.setVisibility(visibility);
                }
            } else if (arrowGroup.getVisibility() != View.VISIBLE) {
                arrowGroup.setVisibility(View.VISIBLE);
            }
        }
        // Cleared only at the very end. From here on, a font tab selection saves the font, sets it
        // on the engine and notifies the activity.
        fontsLoading = false;
    }

    /**
     * Builds FontInfos from two parallel resource arrays: font_names gives the display names and
     * font_file_names the entry at the same index. The second array needs at least as many
     * entries. Without a context the list is empty.
     */
    private List<FontInfo> getBundledFontItems() {
        Context context = getContext();
        if (context == null) {
            return Collections.emptyList();
        }

        ArrayList<String> fontNames = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.font_names)));
        String fontFileExtension = context.getString(R.string.assets_font_file_extension);
        ArrayList<String> fontPaths = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.font_file_names)));
        List<FontInfo> result = new ArrayList<>();
        for (int i = 0; i < fontNames.size(); i++) {
            Typeface typeface;
            String path = fontPaths.get(i);
            // Entries that end in the asset extension are loaded from assets and cut down to a
            // bare name. Other entries are passed to Typeface.create as family names.
            if (path.endsWith(fontFileExtension)) {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
                // The cut also drops the one character before the extension. With the extension
                // "ttf", "fonts/Serif.ttf" becomes "fonts/Serif", and the separator cut then gives
                // "Serif".
                String normalizedPath = path.substring(0, (path.lastIndexOf(fontFileExtension)) - 1);
                int undrscrIndx = normalizedPath.lastIndexOf(File.separatorChar);
                if (undrscrIndx >= 0) {
                    normalizedPath = normalizedPath.substring(undrscrIndx + 1);
                }
                path = normalizedPath;
            } else {
                typeface = Typeface.create(path, Typeface.NORMAL);
            }
            // The fileName is the shortened name for asset fonts and the family name otherwise.
            // loadSettings matches that value against the stored font name.
            result.add(new FontInfo(fontNames.get(i), path, typeface, false));
        }
        return result;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The fragment has no view when onAttach runs, so loadSettings returns at its view check.
        // onResume does the real load.
        loadSettings();
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // The side menus are faded out every time the tab is hidden or shown.
        super.onHiddenChanged(hidden);
        settingsPanelHelper.hideMenus(true);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each resume rebuilds the fonts and tabs and reapplies every stored value before
        // setPageOrientation is called with SETTINGS_FRAGMENT.
        loadSettings();
        presenter.setPageOrientation(LoadedFragmentType.SETTINGS_FRAGMENT);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AdditionalSettingsPanel panelHelper = settingsPanelHelper;
        Context context = panelHelper.parentView.getContext();
        if (context != null) {
            Resources resources = context.getResources();
            // expanded is recomputed from the scroll position before it is saved, but only when
            // the panel's parent view has a context.
            panelHelper.updateExpandedFromScroll(resources);
        }
        outState.putBoolean("more_settings_panel_visible", panelHelper.expanded);
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        AdditionalSettingsPanel panelHelper = settingsPanelHelper;
        if (savedInstanceState != null
                && (panelHelper.expanded = savedInstanceState.getBoolean("more_settings_panel_visible"))) {
            panelHelper.animateArrow(false, true);
            Context context = panelHelper.parentView.getContext();
            if (context != null) {
                String text = context.getResources().getString(R.string.tvLessSettings);
                panelHelper.arrowToggleText.setText(text);
            }
        }
    }

    /**
     * Marks fontItem as the current font. A font not in fonts has index -1, so every tab then gets
     * the inactive alpha. The choice is stored and passed to the renderer only outside
     * loadSettings and only when the activity implements IReaderInterface.
     */
    public final void showFont(FontInfo fontItem) {
        // Compact mode writes the font's name and typeface into the single title. bindFontName
        // also sets the cancel button's visibility there.
        if (compactFontsSelector) {
            if (tvFontNameTitle != null) {
                bindFontName(tvFontNameTitle, fontItem);
            }
        } else {
            int selectedFontIndex = fonts.indexOf(fontItem);
            for (int i = 0; i < fonts.size(); i++) {
                TabLayout.Tab tab = tabLayoutFontPageIndicator.getTabAt(i);
                if (tab != null) {
                    View v = tab.getCustomView();
                    if (v != null) {
                        v.setAlpha(i == selectedFontIndex ? activeFontAlpha : inactiveFontAlpha);
                    }
                }
            }
            // In tab mode the cancel button is shown only for user fonts.
            imgCancelFont.setVisibility(fontItem.isUserFont ? View.VISIBLE : View.GONE);
        }
        if (!fontsLoading && getActivity() instanceof IReaderInterface) {
            IReaderInterface activity = (IReaderInterface) getActivity();
            String fileName = fontItem.fileName;
            // The engine lays the book out in the font; the saved name is the one the next start
            // hands it.
            presenter.bookManager.getReaderEngineManager().setFont(fileName);
            presenter.userSettings.saveFontName(fileName);
            if (activity != null) {
                activity.onReaderParametersChanged();
            }
        }
    }

    // Обработчик нажатий типов анимации перелистывания
    public final void onAnimationSelected(int id) {
        // An unknown id returns without any change. The presenter is told only when the activity
        // implements IReaderInterface.
        PageSwitchType animation;
        // Each known id maps to one PageSwitchType and a Russian label. The label is recorded in
        // changedSettings even when no reader activity is attached.
        switch (id) {
            case R.id.arbPagerOverlay:
                animation = PageSwitchType.HORIZONTAL_THUMB_NEXT_PAGE_ABOVE_CURRENT;
                changedSettings.put("Анимация перелистывания", "Наложение");
                break;
            case R.id.arbPagerScroll:
                animation = PageSwitchType.VERTICAL_TEXT_SCROLL;
                changedSettings.put("Анимация перелистывания", "Прокрутка");
                break;
            case R.id.arbPagerShift:
                animation = PageSwitchType.HORIZONTAL_THUMB_MOVE_BOTH_PAGES;
                changedSettings.put("Анимация перелистывания", "Сдвиг");
                break;
            case R.id.arbPagerStatic:
                animation = PageSwitchType.NO_ANIMATION;
                changedSettings.put("Анимация перелистывания", "Без анимации");
                break;
            case R.id.arbPagerTurnOver:
                animation = PageSwitchType.HORIZONTAL_TURN_OVER_PAGE;
                changedSettings.put("Анимация перелистывания", "Листание");
                break;
            case R.id.arbPagerWithdrawal:
                animation = PageSwitchType.HORIZONTAL_THUMB_NEXT_PAGE_BELOW_CURRENT;
                changedSettings.put("Анимация перелистывания", "Снятие");
                break;
            default:
                return;
        }
        if (getActivity() instanceof IReaderInterface) {
            presenter.setPageThumbAnimation((IReaderInterface) getActivity(), animation);
        }
    }

    // Обработчик нажатий изменения режима листания
    public final void onPagingSelected(int id) {
        // Modes: off, standard, inverted. Unchecking the pressed box, or any other id, sends
        // PAGING_NONE. Checking one box unchecks the other, so at most one is on.
        PagingSwitchMode volumeButtonMode = PagingSwitchMode.PAGING_NONE;
        switch (id) {
            case R.id.cbPagingStandard:
                // The CheckBox has already flipped when the click listener runs, so isChecked true
                // means the user just turned this mode on.
                if (cbPagingStandard.isChecked()) {
                    volumeButtonMode = PagingSwitchMode.PAGING_STANDARD;
                    changedSettings.put("Листание кнопками громкости", "Стандартный");
                    uncheckOthers(cbPagingStandard, pagingButtons);
                } else {
                    changedSettings.put("Листание кнопками громкости", "Выключено");
                }
                break;
            case R.id.cbPagingInvert:
                if (cbPagingInvert.isChecked()) {
                    // Листание назад вперед
                    volumeButtonMode = PagingSwitchMode.PAGING_INVERT;
                    changedSettings.put("Листание кнопками громкости", "Обратный");
                    uncheckOthers(cbPagingInvert, pagingButtons);
                } else {
                    changedSettings.put("Листание кнопками громкости", "Выключено");
                }
                break;
        }
        // The side menus are faded out after any paging choice.
        settingsPanelHelper.hideMenus(true);
        if (getActivity() instanceof IReaderInterface) {
            presenter.setVolumeButtonsPaging((IReaderInterface) getActivity(), volumeButtonMode);
        }
    }

    // Обработчик нажатий поворота экрана в меню
    public final void onOrientationSelected(int id) {
        // Rotate modes: auto, portrait, landscape. Unknown ids return before the arrow or the
        // presenter is touched.
        ScreenRotateMode rotateMode;
        switch (id) {
            case R.id.rbOrientationMenuAuto:
                changedSettings.put("Режим поворота экрана", "Автоповорот");
                rotateMode = ScreenRotateMode.AUTOROTATE;
                break;
            case R.id.rbOrientationMenuLandscape:
                changedSettings.put("Режим поворота экрана", "Горизонтальный");
                rotateMode = ScreenRotateMode.LANDSCAPE;
                break;
            case R.id.rbOrientationMenuPortrait:
                changedSettings.put("Режим поворота экрана", "Вертикальный");
                rotateMode = ScreenRotateMode.PORTRAIT;
                break;
            default:
                return;
        }
        // Only known ids get here, so an unknown id leaves the menus open, unlike the paging
        // handler, which hides them for any id.
        settingsPanelHelper.hideMenus(true);
        if (getActivity() instanceof IReaderInterface) {
            presenter.setScreenRotateMode((IReaderInterface) getActivity(), rotateMode);
        }
    }

    @Override
    public final void updateUi(UiChangeInfo event) {
        // Each case casts event to the info class of its change type, so an event whose type and
        // class do not match throws ClassCastException.
        switch (event.getUiChangeType()) {
            case FIELD_SIZE_UPDATE: {
                FieldSizeChangeInfo marginEvent = (FieldSizeChangeInfo) event;
                int roundedProgressValue = vsFieldsSize.getRoundedProgressValue();
                int margin = marginEvent.getFieldSize();
                // The slider is moved only when the event did not come from this slider (its
                // hashCode is the source id). The margin must also differ from the rounded value,
                // or be negative while the slider is not at 0. Margin 3 from elsewhere with the
                // slider at 2 sets 3, and margin -1 with the slider at 0 leaves it.
                if ((roundedProgressValue != margin && margin >= 0
                        || margin < 0 && vsFieldsSize.getProgressValue() != 0.0F)
                        && marginEvent.isOtherComponentSource(vsFieldsSize.hashCode())) {
                    vsFieldsSize.setValue(margin, false);
                }
                // Only -1 counts as disabled. Another negative margin can still be set on the
                // slider but keeps the progress visible.
                boolean marginsDisabled = margin == -1;
                if (marginsDisabled) {
                    vsFieldsSize.hideProgress();
                    vsFieldsSize.captionIcon.setVisibility(View.VISIBLE);
                } else {
                    vsFieldsSize.showProgress();
                    vsFieldsSize.captionIcon.setVisibility(View.GONE);
                }
                cbDisableMarginsMarker.setChecked(marginsDisabled);
                cbDisableMarginsText.setAlpha(marginsDisabled ? 0.75F : 0.5F);
                break;
            }
            case ROWSPACE_UPDATE:
                RowSpaceChangeInfo interlineEvent = (RowSpaceChangeInfo) event;
                // Same own-source check as the margin case, but without the negative-value branch.
                if (vsRowsSpace.getRoundedProgressValue() != interlineEvent.getInterline()
                        && interlineEvent.isOtherComponentSource(vsRowsSpace.hashCode())) {
                    vsRowsSpace.setValue(interlineEvent.getInterline(), false);
                }
                break;
            case BRIGHTNESS_UPDATE:
                BrightnessChangeInfo brightnessEvent = (BrightnessChangeInfo) event;
                if (brightnessEvent.getBrightnessPercent() < 0) {
                    vsBrightLevel.hideProgress();
                    vsBrightLevel.setCaptionVisible(true);
                } else {
                    vsBrightLevel.showProgress();
                    vsBrightLevel.setCaptionVisible(false);
                }
                // Если фоновая яркость отключается, то ставим слайдеру значение меньше ноля,
                // чтобы произошло изменение
                if (vsBrightLevel.getRoundedProgressValue() != brightnessEvent.getBrightnessPercent()
                                && brightnessEvent.getBrightnessPercent() >= 0.0F
                        || brightnessEvent.getBrightnessPercent() < 0.0F
                                && vsBrightLevel.getProgressValue() != 0.0F) {
                    // Examples: 40% with the slider already at 40 does nothing, -1 with the slider
                    // at 30 sets -1, and -1 with the slider at 0 does nothing. The source check
                    // applies in every case.
                    if (brightnessEvent.isOtherComponentSource(vsBrightLevel.hashCode())) {
                        vsBrightLevel.setValue(brightnessEvent.getBrightnessPercent(), false);
                    }
                }
                break;
            case FONT_SIZE_UPDATE:
                FontSizeChangeInfo e = (FontSizeChangeInfo) event;
                // Moves the font slider only to a differing size that came from another component.
                if (vsFontSize.getRoundedProgressValue() != e.getFontSize() && e.isOtherComponentSource(vsFontSize.hashCode())) {
                    vsFontSize.setValue(e.getFontSize(), false);
                }
                break;
            case CANCEL_USER_FONT:
                CancelUserFontChangeInfo fontRemovedEvent = (CancelUserFontChangeInfo) event;
                // The removal uses FontInfo equality, and when nothing matches, the tabs and
                // fontIndex stay as they are. The tab removed is the one at fontIndex, not the
                // position the font had in the list.
                if (fonts.remove(fontRemovedEvent.getFont())) {
                    removeTab(fontIndex);
                    // After the removal, fontIndex points at the next font. If the last font was
                    // removed, fontIndex equals fonts.size() and this block is skipped.
                    if (fontIndex < fonts.size()) {
                        showFont(fonts.get(fontIndex));
                        if (compactFontsSelector) {
                            for (int pos = 0; pos < fonts.size(); pos++) {
                                TabLayout.Tab tab = tabLayoutFontPageIndicator.getTabAt(pos);
                                if (tab != null) {
                                    View v = tab.getCustomView();
                                    if (v instanceof ImageView) {
                                        // The indicator size is chosen again because the count may
                                        // cross the threshold. Going from 13 fonts to 12 switches
                                        // from the mini drawable to the normal one.
                                        if (fonts.size() < 13) {
                                            ((ImageView)v).setImageResource(R.drawable.selector_page_indicator);
                                        } else {
                                            ((ImageView)v).setImageResource(R.drawable.selector_page_indicator_mini);
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case PAGE_SWITCH_USE_VOLUME:
                // The matching paging box is checked and the other unchecked. The main volume box
                // is checked for either mode and shows the invert icon only for PAGING_INVERT. Any
                // other mode unchecks all three.
                switch (((PageSwitchModeChangeInfo) event).getSwitchUseVolume()) {
                    case PAGING_STANDARD:
                        if (!cbPagingStandard.isChecked())
                            cbPagingStandard.setChecked(true);
                        uncheckOthers(cbPagingStandard, pagingButtons);
                        cbSwitchVolumeButton.setChecked(true);
                        cbSwitchVolumeButton.setButtonDrawable(R.drawable.selector_settings_paging_blue);
                        break;
                    case PAGING_INVERT:
                        if (!cbPagingInvert.isChecked())
                            cbPagingInvert.setChecked(true);
                        uncheckOthers(cbPagingInvert, pagingButtons);
                        cbSwitchVolumeButton.setChecked(true);
                        cbSwitchVolumeButton.setButtonDrawable(R.drawable.selector_settings_paging_invert_blue);
                        break;
                    default:
                        uncheckOthers(null, pagingButtons);
                        cbSwitchVolumeButton.setChecked(false);
                        cbSwitchVolumeButton.setButtonDrawable(R.drawable.selector_settings_paging_blue);
                        break;
                }
                break;
            case PAGE_SWITCH_TYPE: {
                PageSwitchType animation = ((PageSwitchTypeChangeInfo) event).getPageSwitchType();
                int resId = R.drawable.selector_settings_pager_scroll;
                // Cases follow the declaration order of PageSwitchType, so reordering the enum
                // changes the mapping. Scroll keeps the default scroll icon. The two-column button
                // is refreshed afterwards because it depends on the animation.
                switch (animation.ordinal()) {
                    case 0:
                        if (!arbPagerTurnOver.checked)
                            arbPagerTurnOver.setChecked(true);
                        resId = R.drawable.selector_settings_pager_roll_over;
                        break;
                    case 1:
                        if (!arbPagerOverlay.checked)
                            arbPagerOverlay.setChecked(true);
                        resId = R.drawable.selector_settings_pager_overlay;
                        break;
                    case 2:
                        if (!arbPagerWithdrawal.checked)
                            arbPagerWithdrawal.setChecked(true);
                        resId = R.drawable.selector_settings_pager_withdrawal;
                        break;
                    case 3:
                        if (!arbPagerShift.checked)
                            arbPagerShift.setChecked(true);
                        resId = R.drawable.selector_settings_pager_shift;
                        break;
                    case 4:
                        if (!arbPagerScroll.checked)
                            arbPagerScroll.setChecked(true);
                        break;
                    case 5:
                        if (!arbPagerStatic.checked)
                            arbPagerStatic.setChecked(true);
                        resId = R.drawable.selector_settings_pager_static;
                        break;
                    default:
                        animation.toString();
                }
                // The pager box shows the icon of the chosen animation. Scroll and any unlisted
                // ordinal keep the scroll icon.
                cbPager.setButtonDrawable(resId);
                updateTwoColumnsButton();
                syncInvertTapZonesButton();
                break;
            }
            case ROTATE_MODE: {
                ScreenRotateMode mode = ((RotateModeChangeInfo) event).getRotateMode();
                // Auto keeps the default auto icon, while portrait and landscape swap it. In each
                // case the chosen menu button is the only one left checked.
                int resId = R.drawable.selector_settings_orient_auto;

                switch (mode) {
                    case AUTOROTATE:
                        if (!rbOrientationMenuAuto.isChecked())
                            rbOrientationMenuAuto.setChecked(true);
                        uncheckOthers(rbOrientationMenuAuto, orientationButtons);
                        break;
                    case PORTRAIT:
                        if (!rbOrientationMenuPortrait.isChecked())
                            rbOrientationMenuPortrait.setChecked(true);
                        uncheckOthers(rbOrientationMenuPortrait, orientationButtons);
                        resId = R.drawable.selector_settings_orient_portrait;
                        break;
                    case LANDSCAPE:
                        if (!rbOrientationMenuLandscape.isChecked())
                            rbOrientationMenuLandscape.setChecked(true);
                        uncheckOthers(rbOrientationMenuLandscape, orientationButtons);
                        resId = R.drawable.selector_settings_orient_landscape;
                        break;
                    default:
                        String.valueOf(mode);
                }
                cbOrientation.setButtonDrawable(resId);
                break;
            }
            case SETTINGS_MODE_CHANGING:
                // This event hides the side menus at once; the paging, orientation and
                // hidden-state handlers fade them out.
                settingsPanelHelper.hideMenus(false);
                break;
            case WORD_WRAP:
                WordWrapChangeInfo wordWrapEvent = (WordWrapChangeInfo) event;
                // A true flag checks the box if it is unchecked, and false or null unchecks it.
                // Null with the box checked gives unchecked, and true with the box checked changes
                // nothing.
                if ((wordWrapEvent.getWordWrap() != null && wordWrapEvent.getWordWrap()) || !cbWordWrap.isChecked()) {
                    if ((wordWrapEvent.getWordWrap() != null && wordWrapEvent.getWordWrap())
                            && !cbWordWrap.isChecked()) {
                        cbWordWrap.setChecked(true);
                    }
                } else {
                    cbWordWrap.setChecked(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes the tab at position. If the selected tab was removed, the one before it is
     * selected, or the first when position was 0.
     */
    private void removeTab(int position) {
        tabLayoutFontPageIndicator.removeTabAt(position);
    }

    /**
     * Sets the name and typeface on the given view and shows the cancel button only for user
     * fonts, writing visibility only when it changes. When loadSettings binds every tab, the
     * button ends up matching the last font bound until showFont sets it for the current font.
     */
    public final void bindFontName(TextView textView, FontInfo fontItem) {
        textView.setText(fontItem.name);
        textView.setTypeface(fontItem.typeface);
        if (fontItem.isUserFont && imgCancelFont.getVisibility() != View.VISIBLE) {
            imgCancelFont.setVisibility(View.VISIBLE);
        } else if (!fontItem.isUserFont && imgCancelFont.getVisibility() != View.GONE) {
            imgCancelFont.setVisibility(View.GONE);
        }
    }
}
