/*
 * Builds the reader's appearance panel and applies each choice at once: font size, page margins,
 * line spacing, font face, colour theme and screen brightness. onCreateView binds the widgets,
 * reads the option tables from resources, loads the saved values from userSettings, selects the
 * matching controls and records them in initialSettings, then calls setupFonts. Every later user
 * action goes through one handler that sends the value to bookManager's reader engine, saves it in
 * userSettings, records a label in changedSettings and tells the host activity through
 * IReaderInterface. The initializing flag stops handlers from applying or recording anything while
 * the saved state is being loaded into the controls.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalratec.books.R;
import com.zalratec.books.data.AssetsFontsManager;
import com.zalratec.books.gui.activities.IReaderInterface;
import com.zalratec.books.gui.adapters.FontListAdapter;
import com.zalratec.books.gui.views.reader.PageMarginCalculator;
import com.zalratec.books.utils.DrawableUtils;
import com.zalratec.books.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Фрагмент с настройками внешнего вида ридера.
 * В частности - это размер текста, настройки полей, межстрочного интервала, выбор гарнитур,
 * цветовых тем и яркость экрана.
 */
public class ReaderViewSettingsFragment extends SettingsChildPanelFragment {

    /**
     * Turns the stored main margin into the horizontal margin for the current screen orientation
     * when the margin option changes.
     */
    private final PageMarginCalculator pageMarginCalculator = new PageMarginCalculator();
    /**
     * Changed only by changeFontSize in whole fontSizeAdjustStep increments, so dividing it by the
     * step gives the signed size level used for the limits and the recorded label.
     */
    private int fontSizeAdjustValue = 0; // уровень увеличения/уменьшения относительно базового значения, в экранных px
    private CheckBox autoBrightnessCheckBox;
    private SeekBar brightnessSeekBar;
    private RadioGroup pageMarginGroup;
    private RadioGroup colorThemesGroup;
    private RadioGroup interlineGroup;
    private TabLayout fontPageIndicator;
    private TextView fontNameTitle;
    private TextView fontLetterExample;
    private RelativeLayout fontSelectionItem;
    private ImageView increaseFontSizeButton;
    private ImageView decreaseFontSizeButton;
    /**
     * Read from dimension resources only in the non-compact font selector, because only that mode
     * fades the unselected tabs.
     */
    private float alphaActiveTab;
    private float alphaInactiveTab;
    /**
     * Both tables hold the small, medium and large values at indices 0, 1 and 2, matching the
     * radio buttons in that order.
     */
    private int[] interlineValues;
    private int[] pageMarginValues;
    /**
     * Largest number of steps the font size may move above or below the base size; read from
     * integer resources in onCreateView.
     */
    private int maxIncreaseSteps;
    private int maxDecreaseSteps;
    private int fontSizeAdjustStep;
    /**
     * The theme colour tables are indexed by theme: 0 light, 1 book, 2 dark, 3 black, the same
     * order used when matching the saved background and when applying a chosen theme.
     */
    @ColorInt
    private int[] backgroundColors;
    @ColorInt
    private int[] textColors;
    @ColorInt
    private int[] selectionMarkerColors;
    @ColorInt
    private int[] quoteHighlightColors;
    @ColorInt
    private int[] imageViewerBackgroundColors;

    /**
     * Вспомогательный список для хранения вариантов шрифтов (списка доступных шрифтов).
     * Формируется в {@link #setupFonts()}.
     */
    private final ArrayList<FontListAdapter.FontInfo> fontInfos = new ArrayList<>();
    private int selectedFontIndex = 0;
    /**
     * При инициализации, когда выбирается текущий шрифт, изменения не должны
     * применяться.
     */
    private boolean initializing;
    /**
     * Флаг, показывающий, нужно ли использовать компактный переключатель шрифтов.
     * Чтоб отображался не список шрифтов, а по одному шрифту, с возможностью перелистывания.
     */
    private boolean useCompactFontsSelector = false;

    /**
     * TAG is set here for the parent class; the fragment needs no arguments.
     */
    public ReaderViewSettingsFragment() {
        TAG = "ReaderViewSettingsFragment";
    }

    /**
     * The host activity must implement IReaderInterface, since the handlers wired here cast it to
     * that interface.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View result = inflater.inflate(R.layout.fragment_wrapper_reader_view_settings, container, false);

        decreaseFontSizeButton = result.findViewById(R.id.imgDecreaseFontSize);
        increaseFontSizeButton = result.findViewById(R.id.imgIncreaseFontSize);
        brightnessSeekBar = result.findViewById(R.id.seekBarBrightness);
        autoBrightnessCheckBox = result.findViewById(R.id.chkAutoBrightness);
        pageMarginGroup = result.findViewById(R.id.rgroupPageMargin);
        colorThemesGroup = result.findViewById(R.id.rgroupColorThemes);
        interlineGroup = result.findViewById(R.id.rgroupInterlineSettings);
        fontSelectionItem = result.findViewById(R.id.layoutFontSelectionItem);
        fontLetterExample = result.findViewById(R.id.tvFontLetterExample);
        fontNameTitle = result.findViewById(R.id.tvFontNameTitle);
        fontPageIndicator = result.findViewById(R.id.tabLayoutFontPageIndicator);
        // Chosen by a boolean resource, so different screen configurations can switch between the
        // paged selector and the full tab strip.
        useCompactFontsSelector = getResources().getBoolean(R.bool.use_compact_fonts_selector);
        // Set before any listener is attached and before any control is checked, because check()
        // and tab selection fire the listeners; without it, loading saved values would push them
        // back to the engine and record them as user changes.
        initializing = true;

        decreaseFontSizeButton.setOnClickListener(this::onDecreaseFontSizeClick);
        increaseFontSizeButton.setOnClickListener(this::onIncreaseFontSizeClick);
        pageMarginGroup.setOnCheckedChangeListener(this::onPageMarginChanged);
        colorThemesGroup.setOnCheckedChangeListener(this::onColorThemeSelected);
        interlineGroup.setOnCheckedChangeListener(this::onInterlineSelected);
        autoBrightnessCheckBox.setOnClickListener(this::onAutoBrightnessClick);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user count: a drag turns auto-brightness off and applies the
                // new level, while setProgress calls from code report fromUser false and are
                // ignored here.
                if (fromUser) {
                    autoBrightnessCheckBox.setChecked(false);
                    setBrightness(progress);
                }
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        setRadioButtonIcon(pageMarginGroup.findViewById(R.id.rbPageMarginsSmall), R.drawable.ic_margins_s);
        setRadioButtonIcon(pageMarginGroup.findViewById(R.id.rbPageMarginsMedium), R.drawable.ic_margins_m);
        setRadioButtonIcon(pageMarginGroup.findViewById(R.id.rbPageMarginsLarge), R.drawable.ic_margins_l);

        setRadioButtonIcon(interlineGroup.findViewById(R.id.rbInterlineSmall), R.drawable.ic_lineheight_s);
        setRadioButtonIcon(interlineGroup.findViewById(R.id.rbInterlineMedium), R.drawable.ic_lineheight_m);
        setRadioButtonIcon(interlineGroup.findViewById(R.id.rbInterlineLarge), R.drawable.ic_lineheight_l);

        Context context = getContext();
        if (context != null) {
            DrawableUtils drawableUtils = new DrawableUtils();
            increaseFontSizeButton.setImageDrawable(drawableUtils.prepareTintedDrawableSelector(
                    context, R.drawable.ic_font_l, R.color.selector_clickable_button));
            decreaseFontSizeButton.setImageDrawable(drawableUtils.prepareTintedDrawableSelector(
                    context, R.drawable.ic_font_s, R.color.selector_clickable_button));
            ((ImageView) result.findViewById(R.id.imgMaximumBrightness)).setImageDrawable(
                    drawableUtils.prepareTintedDrawableSelector(context,
                            R.drawable.ic_bright_max, R.color.text_reader_bottom_panels));
        }

        // The option tables and colour arrays are read once per view creation and keep their
        // resource order, which the index-based lookups below rely on.
        Context inflaterContext = inflater.getContext();
        pageMarginValues = inflaterContext.getResources().getIntArray(R.array.int_margin_page);
        interlineValues = inflaterContext.getResources().getIntArray(R.array.int_height_interline);
        backgroundColors = inflaterContext.getResources().getIntArray(R.array.colors_theme_background);
        textColors = inflaterContext.getResources().getIntArray(R.array.colors_theme_text);
        selectionMarkerColors = inflaterContext.getResources().getIntArray(R.array.colors_theme_selection_marker);
        quoteHighlightColors = inflaterContext.getResources().getIntArray(R.array.colors_theme_quote_highlight);
        imageViewerBackgroundColors = inflaterContext.getResources().getIntArray(R.array.colors_theme_image_viewer_background_color);
        maxIncreaseSteps = getResources().getInteger(R.integer.max_steps_count_increase_font_size);
        maxDecreaseSteps = getResources().getInteger(R.integer.max_steps_count_decrease_font_size);
        fontSizeAdjustStep = getResources().getDimensionPixelSize(R.dimen.font_size_adjust_step);

        // The level recorded for the initial state is the saved pixel offset divided by the step;
        // with a 2 px step and a saved offset of -6 the level is -3.
        fontSizeAdjustValue = userSettings.loadFontSizeAdjustValue();
        // The same key is written by changeFontSize, so the initial and changed maps can be
        // compared entry by entry.
        initialSettings.put("\u0420\u0430\u0437\u043c\u0435\u0440 \u0448\u0440\u0438\u0444\u0442\u0430",
                String.valueOf(fontSizeAdjustValue / fontSizeAdjustStep));

        int pageMargin = userSettings.loadPageMargin();
        int interlineHeight = userSettings.loadExtraInterlineHeight();
        int brightnessValue = userSettings.loadBrightnessDiscreteValue();
        int bgTextColor = userSettings.loadBackgroundColor();

        String selectedMargin = null;
        // The saved margin must equal one of the three table values exactly; any other value
        // leaves no button checked and records a null label.
        if (pageMargin == pageMarginValues[0]) {
            selectedMargin = "\u041c\u0430\u043b\u044b\u0435";
            pageMarginGroup.check(R.id.rbPageMarginsSmall);
        } else if (pageMargin == pageMarginValues[1]) {
            selectedMargin = "\u0421\u0440\u0435\u0434\u043d\u0438\u0435";
            pageMarginGroup.check(R.id.rbPageMarginsMedium);
        } else if (pageMargin == pageMarginValues[2]) {
            selectedMargin = "\u0411\u043e\u043b\u044c\u0448\u0438\u0435";
            pageMarginGroup.check(R.id.rbPageMarginsLarge);
        }else {
            // Clearing the check reports id -1 to onPageMarginChanged, which is ignored both
            // because initializing is set and because -1 falls to its default branch.
            pageMarginGroup.clearCheck();
        }
        initialSettings.put("\u041f\u043e\u043b\u044f", selectedMargin);

        String selectedInterline = null;
        if (interlineHeight == interlineValues[0]) {
            selectedInterline = "\u041c\u0430\u043b\u044b\u0435";
            interlineGroup.check(R.id.rbInterlineSmall);
        } else if (interlineHeight == interlineValues[1]) {
            selectedInterline = "\u0421\u0440\u0435\u0434\u043d\u0438\u0435";
            interlineGroup.check(R.id.rbInterlineMedium);
        } else if (interlineHeight == interlineValues[2]) {
            selectedInterline = "\u0411\u043e\u043b\u044c\u0448\u0438\u0435";
            interlineGroup.check(R.id.rbInterlineLarge);
        }else {
            interlineGroup.clearCheck();
        }
        initialSettings.put("\u041c\u0435\u0436\u0441\u0442\u0440\u043e\u0447\u043d\u044b\u0435 \u0438\u043d\u0442\u0435\u0440\u0432\u0430\u043b\u044b",
                selectedInterline);

        String selectedColorTheme = null;
        // The theme is found by its background colour alone, in table order; a saved colour
        // matching none of the four leaves the theme group unchecked.
        if (bgTextColor == backgroundColors[0]) {
            selectedColorTheme = "\u0411\u0435\u043b\u044b\u0439";
            colorThemesGroup.check(R.id.rbThemeLight);
        } else if (bgTextColor == backgroundColors[1]) {
            selectedColorTheme = "\u0421\u0435\u043f\u0438\u044f";
            colorThemesGroup.check(R.id.rbThemeBook);
        } else if (bgTextColor == backgroundColors[2]) {
            selectedColorTheme = "\u0422\u0435\u043c\u043d\u044b\u0439";
            colorThemesGroup.check(R.id.rbThemeDark);
        } else if (bgTextColor == backgroundColors[3]) {
            selectedColorTheme = "\u0427\u0435\u0440\u043d\u044b\u0439";
            colorThemesGroup.check(R.id.rbThemeBlack);
        } else {
            colorThemesGroup.clearCheck();
        }
        initialSettings.put("\u0426\u0432\u0435\u0442 \u0431\u044d\u043a\u0433\u0440\u0430\u0443\u043d\u0434\u0430",
                selectedColorTheme);

        // With a maximum of 100 the discrete brightness is a percentage and setBrightness divides
        // it by 100 for the window.
        brightnessSeekBar.setMax(100);
        int newBrightness;
        String brightnessText;
        // -1 означает автоматическую яркость
        if (brightnessValue == -1) {
            // In auto mode the slider is parked in the middle, 100 / 2 = 50, so it has a sensible
            // start point if the user later drags it.
            newBrightness = Math.round(brightnessSeekBar.getMax() / 2);
            autoBrightnessCheckBox.setChecked(true);
            brightnessText = "\u0410\u0432\u0442\u043e";
        } else {
            newBrightness = brightnessValue;
            autoBrightnessCheckBox.setChecked(false);
            brightnessText = String.valueOf(newBrightness);
        }
        brightnessSeekBar.setProgress(newBrightness);
        initialSettings.put("\u042f\u0440\u043a\u043e\u0441\u0442\u044c", brightnessText);

        String fontName = userSettings.loadFontName();
        initialSettings.put("\u0428\u0440\u0438\u0444\u0442", fontName);
        StringBuilder builder = new StringBuilder("(onCreateView) Initial settings: ");
        builder.append(initialSettings.toString());

        // setupFonts runs while initializing is still true, so selecting the saved font's tab only
        // updates the selector and does not write the font back.
        setupFonts();
        // From here on every listener applies and records changes.
        initializing = false;

        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the tab listener added in setupFonts, so the fragment is no longer reached
        // through the tab strip after its view is gone.
        if (fontPageIndicator != null) {
            fontPageIndicator.clearOnTabSelectedListeners();
        }
    }

    private void onDecreaseFontSizeClick(View v) {
        int currentFontSizeLevel = fontSizeAdjustValue / fontSizeAdjustStep;
        // A decrease is allowed while the level is at or above zero, or while it is still fewer
        // than maxDecreaseSteps below zero; with maxDecreaseSteps 4, level -3 may go to -4, and at
        // -4 further clicks do nothing.
        if (currentFontSizeLevel >= 0 || Math.abs(currentFontSizeLevel) < maxDecreaseSteps) {
            changeFontSize(-fontSizeAdjustStep);
        }
    }

    private void onIncreaseFontSizeClick(View v) {
        int currentFontSizeLevel = fontSizeAdjustValue / fontSizeAdjustStep;
        // Mirror of the decrease check: below zero an increase is always allowed, above it only
        // while the level is under maxIncreaseSteps; with a maximum of 3, level 2 may reach 3 and
        // then stops.
        if (currentFontSizeLevel < 0 || Math.abs(currentFontSizeLevel) < maxIncreaseSteps) {
            changeFontSize(getResources().getDimensionPixelSize(R.dimen.font_size_adjust_step));
        }
    }

    private void onAutoBrightnessClick(View v) {
        if (autoBrightnessCheckBox.isChecked()) {
            // Turning auto on parks the slider at 50 and stores -1; setProgress from code does not
            // trigger the slider listener, so the checkbox stays checked.
            brightnessSeekBar.setProgress(brightnessSeekBar.getMax() / 2);
            setBrightness(-1);
        } else {
            setBrightness(brightnessSeekBar.getMax() / 2);
        }
    }

    /**
     * Установить иконку для заданного RadioButton.
     * @param radioButton RadioButton, который нужно обновить.
     * @param iconResource - идентификатор ресурса с иконкой.
     */
    private void setRadioButtonIcon(@NonNull RadioButton radioButton, @DrawableRes int iconResource) {
        // Without a context the button's drawable is set to null instead of a tinted selector.
        radioButton.setButtonDrawable(
                getContext() == null
                        ? null
                        : new DrawableUtils().prepareTintedDrawableSelector(getContext(),
                        iconResource, R.color.selector_checkable_tint));
    }

    /**
     * Добавить шрифты в меню выбора шрифтов.
     */
    private void setupFonts() {
        // The display names, file names and resulting fontInfos are matched by index, so both
        // resource arrays must list the fonts in the same order and with the same length.
        ArrayList<String> fontNamesList =
                new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.font_names)));
        ArrayList<String> fontFileNamesList =
                new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.font_file_names)));
        String fontFileExtension = getString(R.string.assets_font_file_extension);
        fontInfos.clear();
        // With no context no FontInfo is built, so fontInfos stays empty after the clear above.
        if (getContext() != null) {
            for (int i = 0; i < fontFileNamesList.size(); i++) {
                String fileName = fontFileNamesList.get(i);
                Typeface typeface;
                // Entries ending with the asset extension are loaded from assets and reduced to a
                // bare file name; other entries are treated as a family name for Typeface.create.
                if (fileName.endsWith(fontFileExtension)) {
                    typeface = Typeface.createFromAsset(getContext().getAssets(), fileName);
                    // The cut also drops the single character before the extension; with extension
                    // ttf, fonts/Foo.ttf becomes fonts/Foo here and Foo after the separator step
                    // below.
                    fileName = fileName.substring(0,
                            fileName.lastIndexOf(fontFileExtension) - 1);
                    // теперь в fileName лежит путь к файлу без расширения. Нужно удалить путь
                    int lastSeparatorIndex = fileName.lastIndexOf(File.separatorChar);
                    if (lastSeparatorIndex >= 0) {
                        fileName = fileName.substring(lastSeparatorIndex + 1);
                    }
                } else {
                    // Creates a normal-style typeface from the entry taken as a font family name;
                    // the name is kept unchanged as the file name.
                    typeface = Typeface.create(fileName, Typeface.NORMAL);
                }
                fontInfos.add(new FontListAdapter.FontInfo(
                        fontNamesList.get(i), fileName, typeface));
            }
        }

        // Tabs from an earlier call are removed so each font has exactly one tab and tab positions
        // equal fontInfos indices.
        fontPageIndicator.removeAllTabs();

        for (int i = 0; i < fontInfos.size(); i++) {
            View customView;
            // In compact mode each tab is only a dot, and the current font's name and sample are
            // shown in the separate fontNameTitle and fontLetterExample views by applyFont.
            if (useCompactFontsSelector) {
                // Если используем упрощённый (компактный) вид выбора шрифтов
                // Тогда выбор будет посредством нажатия на элемент и по одному шрифту на экране
                // Все вкладки-tab будут заполнены просто иконками-точками одного цвета
                // После выбора шрифта - он меняется в TextView 'fontNameTitle'
                customView = new ImageView(getContext());
                ((ImageView) customView).setImageResource(R.drawable.selector_page_indicator);

            } else {
                // во вкладке отображаем название шрифта и пример написания этим шрифтом
                TypedValue typedFloatValue = new TypedValue();
                // The alpha values are read inside the loop on each pass; they are constants, so
                // the last read is what applyFont uses.
                getResources().getValue(R.dimen.alpha_active_font_tab, typedFloatValue, true);
                alphaActiveTab = typedFloatValue.getFloat();
                getResources().getValue(R.dimen.alpha_inactive_font_tab, typedFloatValue, true);
                alphaInactiveTab = typedFloatValue.getFloat();
                customView = (View) LayoutInflater.from(fontPageIndicator.getContext())
                        .inflate(R.layout.list_item_font_selection, fontPageIndicator, false);
                FontListAdapter.FontInfo fontInfo = fontInfos.get(i);
                bindFontInfo((TextView) customView.findViewById(R.id.tvFontNameTitle),
                        (TextView) customView.findViewById(R.id.tvFontLetterExample), fontInfo);

            }
            // Tabs are added before the listener below exists, so the automatic selection of the
            // first added tab does not call applyFont.
            fontPageIndicator.addTab(fontPageIndicator.newTab().setCustomView(customView));
        }
        // Selecting a tab, by touch, by onFontSelectionItemClick or by the restore below, makes
        // that tab's font current through applyFont.
        fontPageIndicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            private int previousPosition = -1;

            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // The size check keeps the index inside fontInfos before it is read.
                if (previousPosition != position && fontInfos.size() > position) {
                    selectedFontIndex = position;
                    applyFont(fontInfos.get(selectedFontIndex));
                }
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public final void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // In compact mode tapping the font area steps to the next font, since the dots alone give
        // the user little to aim at.
        if (useCompactFontsSelector) {
            if (fontSelectionItem != null) {
                fontSelectionItem.setOnClickListener(this::onFontSelectionItemClick);
            }
        }

        // The saved font is located by comparing it with the name AssetsFontsManager derives from
        // each file path; a null or unmatched name falls back to the first font.
        String savedFontName = userSettings.loadFontName();
        int selectedFontIndex = 0;
        if (savedFontName != null) {
            for (int i = 0; i < fontFileNamesList.size(); i++) {
                String fileName = fontFileNamesList.get(i);
                if (savedFontName.equals(AssetsFontsManager.getFontNameFromFontFilePath(fileName))) {
                    selectedFontIndex = i;
                    break;
                }
            }
        }
        this.selectedFontIndex = selectedFontIndex;
        // Selecting the saved tab fires onTabSelected only if it differs from the tab already
        // selected; selecting the current tab counts as a reselection, which is ignored.
        TabLayout.Tab tabByIndex = fontPageIndicator.getTabAt(this.selectedFontIndex);
        if (tabByIndex != null) {
            tabByIndex.select();
        }
        // Called directly so the title, sample or tab alphas match the chosen font even when tab
        // selection did not reach applyFont; initializing is still true, so nothing is saved.
        applyFont(fontInfos.get(this.selectedFontIndex));
    }

    /**
     * Steps through the fonts in a loop; with 3 fonts index 2 wraps to 0.
     */
    private void onFontSelectionItemClick(View v) {
        selectedFontIndex++;
        // Selecting the tab lets the tab listener call applyFont, which applies and saves the new
        // font.
        if (selectedFontIndex >= fontInfos.size()) {
            selectedFontIndex = 0;
        }
        TabLayout.Tab tabByIndex = fontPageIndicator.getTabAt(selectedFontIndex);
        if (tabByIndex != null) {
            tabByIndex.select();
        }
    }

    /**
     * Изменить размер шрифта текущей страницы книги.
     * @param value приращение размера (может быть как плюсом, так и минусом)
     *              для того, чтобы уменьшить или увеличить размер шрифта текущей страницы книги.
     */
    private void changeFontSize(int value) {
        // The engine receives only the pixel delta, while the running total is kept here and saved
        // so it can be restored on the next open.
        bookManager.getReaderEngineManager().adjustFontSizeBy(value);
        // After two increases of a 2 px step from 0 the total is 4, and the level recorded below
        // is 4 / 2 = 2.
        fontSizeAdjustValue += value;
        userSettings.saveFontSizeAdjustValue(fontSizeAdjustValue);
        changedSettings.put("\u0420\u0430\u0437\u043c\u0435\u0440 \u0448\u0440\u0438\u0444\u0442\u0430",
                String.valueOf(fontSizeAdjustValue / fontSizeAdjustStep));
        notifyReaderParametersChanged();
    }

    /**
     * Уведомить активность ридера об изменении параметров отображения.
     */
    private void notifyReaderParametersChanged() {
        // Skipped when the fragment has no activity; otherwise the activity must implement
        // IReaderInterface or the cast fails.
        if (getActivity() != null) {
            ((IReaderInterface) getActivity()).onReaderParametersChanged();
        }
    }

    /**
     * Установить шрифт для текущего отображения текста и отметить его
     * в селекторе шрифтов.
     * @param fontInfo объект {@link FontListAdapter.FontInfo} с информацией о текущем шрифте.
     */
    private void applyFont(@NonNull FontListAdapter.FontInfo fontInfo) {
        // Compact mode shows the chosen font in the single title and sample views; the full mode
        // instead marks it by raising its tab's alpha and dimming the rest.
        if (useCompactFontsSelector) {
            if (fontNameTitle != null && fontLetterExample != null) {
                bindFontInfo(fontNameTitle, fontLetterExample, fontInfo);
            }
        } else {
            // Position of the font in fontInfos, which equals its tab position because tabs are
            // built in the same order.
            int currentposition = fontInfos.indexOf(fontInfo);
            for (int i = 0; i < fontInfos.size(); i++) {
                TabLayout.Tab tab = fontPageIndicator.getTabAt(i);
                if (tab != null) {
                    View customView = tab.getCustomView();
                    if (customView != null) {
                        customView.setAlpha(i == currentposition ? alphaActiveTab : alphaInactiveTab);
                    }
                }
            }
        }
        // During initialization only the selector is updated; afterwards the engine gets the font
        // file name and the same name is saved and recorded.
        if (!initializing) {
            bookManager.getReaderEngineManager().setFont(fontInfo.fileName);
            userSettings.saveFontName(fontInfo.fileName);
            changedSettings.put("\u0428\u0440\u0438\u0444\u0442", fontInfo.fileName);
            notifyReaderParametersChanged();
        }
    }

    /**
     * Заполнить заданные поля в заданной вкладке {@link TabLayout.Tab}
     * для соответствующего шрифта {@link FontListAdapter.FontInfo}: название шрифта и отображение
     * примера написания.
     * @param fontNameTitleLabel View с надписью в TabLayout.Tab
     * @param fontLetterExampleLabel View для вывода примера строки, напечатанной выбранным шрифтом.
     * @param fontInfo информация о шрифте (обобщённый объект).
     */
    private static void bindFontInfo(@NonNull TextView fontNameTitleLabel,
                                     @NonNull TextView fontLetterExampleLabel,
                                     @NonNull FontListAdapter.FontInfo fontInfo) {

        // The title is drawn in its own typeface, so the font name also works as a sample.
        fontNameTitleLabel.setText(fontInfo.name);
        fontLetterExampleLabel.setTypeface(fontInfo.typeface);
        fontNameTitleLabel.setTypeface(fontInfo.typeface);
    }

    /**
     * Установить яркость экрана и сохранить в настройках приложения.
     * @param brightnessValue дискретное значение яркости или -1 для использования
     *                     автоматической яркости.
     */
    private void setBrightness(int brightnessValue) {
        // -1 is passed through unchanged for automatic brightness; any other value is scaled to
        // 0..1, for example 40 out of 100 becomes 0.4.
        float brightnessForScreen;
        if (brightnessValue == -1) {
            brightnessForScreen = -1f;
        } else {
            // The float cast keeps the fraction; integer division would give 0 for every value
            // below the maximum.
            brightnessForScreen = ((float) brightnessValue) / brightnessSeekBar.getMax();
        }
        // Applies the level to the window only when an activity with a window is attached, while
        // the value is still saved and recorded below.
        if (getActivity() != null && getActivity().getWindow() != null) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            StringBuilder builder = new StringBuilder("setBrightness: lp.screenBrightness = ");
            builder.append(lp.screenBrightness);
            builder.append("; ");
            builder.append("new brightness = ");
            builder.append(brightnessForScreen);
            ViewUtils.setCustomBrightness(getActivity().getWindow(), brightnessForScreen);
        }
        // The discrete value, not the scaled fraction, is saved, so onCreateView can put it
        // straight back on the 0..100 slider.
        userSettings.saveBrightnessDiscreteValue(brightnessValue);
        String brightnessValueStr = brightnessValue == -1 ? "\u0410\u0432\u0442\u043e" : String.valueOf(brightnessValue);
        changedSettings.put("\u042f\u0440\u043a\u043e\u0441\u0442\u044c", brightnessValueStr);
    }

    /** Вызывается при изменении межстрочного интервала
     * - когда пользователь устанавливает настройки в Reader View Settings.
     */
    private void onInterlineSelected(RadioGroup radioGroup,int checkedId) {
        // Ignored during initialization so restoring the saved spacing is not saved again or
        // reported as a change.
        if (!initializing) {
            int interlineHeight;
            switch (checkedId) {
                case R.id.rbInterlineSmall: {
                    interlineHeight = interlineValues[0];
                    changedSettings.put("\u041c\u0435\u0436\u0441\u0442\u0440\u043e\u0447\u043d\u044b\u0435 \u0438\u043d\u0442\u0435\u0440\u0432\u0430\u043b\u044b",
                            "\u041c\u0430\u043b\u044b\u0435");
                    break;
                }
                case R.id.rbInterlineMedium: {
                    interlineHeight = interlineValues[1];
                    changedSettings.put("\u041c\u0435\u0436\u0441\u0442\u0440\u043e\u0447\u043d\u044b\u0435 \u0438\u043d\u0442\u0435\u0440\u0432\u0430\u043b\u044b",
                            "\u0421\u0440\u0435\u0434\u043d\u0438\u0435");
                    break;
                }
                case R.id.rbInterlineLarge: {
                    interlineHeight = interlineValues[2];
                    changedSettings.put("\u041c\u0435\u0436\u0441\u0442\u0440\u043e\u0447\u043d\u044b\u0435 \u0438\u043d\u0442\u0435\u0440\u0432\u0430\u043b\u044b",
                            "\u0411\u043e\u043b\u044c\u0448\u0438\u0435");
                    break;
                }
                // Unknown ids, including -1 from clearCheck, leave the spacing unchanged.
                default:
                    return;
            }

            // The engine, the stored setting and the activity are updated in that order with the
            // value from interlineValues.
            bookManager.getReaderEngineManager().setExtraInterlineHeight(interlineHeight);
            userSettings.saveExtraInterlineHeight(interlineHeight);
            notifyReaderParametersChanged();
        }
    }

    private void onColorThemeSelected(RadioGroup radioGroup, int checkedId) {
        // Needs an activity because the theme change is reported through onColorThemeChanged
        // rather than notifyReaderParametersChanged.
        if (!initializing &&  getActivity() != null) {
            int themeIndex;
            switch (checkedId) {
                case R.id.rbThemeLight:
                    themeIndex = 0;
                    changedSettings.put("\u0426\u0432\u0435\u0442 \u0431\u044d\u043a\u0433\u0440\u0430\u0443\u043d\u0434\u0430",
                            "\u0411\u0435\u043b\u044b\u0439");
                    break;
                case R.id.rbThemeDark:
                    themeIndex = 2;
                    changedSettings.put("\u0426\u0432\u0435\u0442 \u0431\u044d\u043a\u0433\u0440\u0430\u0443\u043d\u0434\u0430",
                            "\u0422\u0435\u043c\u043d\u044b\u0439");
                    break;
                case R.id.rbThemeBlack:
                    themeIndex = 3;
                    changedSettings.put("\u0426\u0432\u0435\u0442 \u0431\u044d\u043a\u0433\u0440\u0430\u0443\u043d\u0434\u0430",
                            "\u0427\u0435\u0440\u043d\u044b\u0439");
                    break;
                case R.id.rbThemeBook:
                    themeIndex = 1;
                    changedSettings.put("\u0426\u0432\u0435\u0442 \u0431\u044d\u043a\u0433\u0440\u0430\u0443\u043d\u0434\u0430",
                            "\u0421\u0435\u043f\u0438\u044f");
                    break;
                default:
                    return;
            }

            // One theme index selects matching entries from each colour table, so all tables must
            // keep the same theme order.
            int textColor = textColors[themeIndex];
            int backgroundColor = backgroundColors[themeIndex];
            int selectionMarkerColor = selectionMarkerColors[themeIndex];
            int quoteBgColor = quoteHighlightColors[themeIndex];
            bookManager.getReaderEngineManager().setColors(textColor,
                    backgroundColor, selectionMarkerColor, quoteBgColor);
            userSettings.saveBackgroundColor(backgroundColor);
            userSettings.saveTextColor(textColor);
            userSettings.saveSelectionMarkerColor(selectionMarkerColor);
            userSettings.saveQuoteBackgroundColor(quoteBgColor);
            // The length check lets the image viewer table hold fewer entries than the themes; a
            // theme without an entry keeps the previously saved image viewer colour before the
            // activity is told of the change.
            if (themeIndex < imageViewerBackgroundColors.length) {
                userSettings.saveImageViewerBackgroundColor(imageViewerBackgroundColors[themeIndex]);
            }
            ((IReaderInterface) getActivity()).onColorThemeChanged();
        }
    }

    /**
     * Обработчик события изменения размера полей текста.
     */
    private void onPageMarginChanged(RadioGroup radioGroup, int checkedId) {
        // Ignored during initialization, like the other group handlers, so restoring the saved
        // margin has no side effects.
        if (!initializing) {
            int mainMargin;
            switch (checkedId) {
                case R.id.rbPageMarginsSmall: {
                    mainMargin = pageMarginValues[0];
                    changedSettings.put("\u041f\u043e\u043b\u044f", "\u041c\u0430\u043b\u044b\u0435");
                    break;
                }
                case R.id.rbPageMarginsMedium: {
                    mainMargin = pageMarginValues[1];
                    changedSettings.put("\u041f\u043e\u043b\u044f", "\u0421\u0440\u0435\u0434\u043d\u0438\u0435");
                    break;
                }
                case R.id.rbPageMarginsLarge: {
                    mainMargin = pageMarginValues[2];
                    changedSettings.put("\u041f\u043e\u043b\u044f", "\u0411\u043e\u043b\u044c\u0448\u0438\u0435");
                    break;
                }
                // Unknown ids, including -1 from clearCheck, leave the margin unchanged.
                default:
                    return;
            }
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // The engine gets the orientation-dependent side margin, but the main table value
                // is saved so the next open can match it against pageMarginValues.
                int sideMargin =
                        pageMarginCalculator.getPageHorizontalMarginForCurrentScreenOrientation(activity, mainMargin);
                bookManager.getReaderEngineManager().setPageMarginHorizontal(sideMargin);
                userSettings.savePageMargin(mainMargin);
            }
            // The activity is notified even when no activity was present to apply the margin, in
            // which case the notify call itself does nothing.
            notifyReaderParametersChanged();
        }
    }
}
