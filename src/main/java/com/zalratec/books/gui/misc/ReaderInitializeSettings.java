package com.zalratec.books.gui.misc;

import com.zalratec.books.gui.views.PageInfoView;
import com.zalratec.books.gui.views.reader.PageSwitchType;
import com.zalratec.books.gui.views.reader.PagingSwitchMode;

/**
 * Mutable holder for the reader view settings. Fields are public and also have accessors, so
 * writes through either one are seen by both. Nothing is validated; until set, ints are 0 and
 * references are null.
 */
public class ReaderInitializeSettings {
    /**
     * Font's name.
     */
    public String fontName;
    /**
     * The type of a display mode for the view that displays the current page's number,
     * reading progress and other info
     */
    public PageInfoView.PageInfoDisplayMode displayMode;

    /**
     * Parameters that defines spaces around the texts
     */
    public int pageMarginType;

    /**
     * Page's background color.
     */
    public int backgroundColor;
    /**
     * Packed text color. Its description sits above getTextColor.
     */
    public int textColor;

    /**
     * Font's size.
     */
    public int fontSize;

    /**
     * This option indicates whether we can switch pages using volume buttons
     * on the Android device
     */
    public PagingSwitchMode switchPageWithVolumeButtons;

    /**
     * The way of switching pages
     */
    public PageSwitchType pageSwitchType;


    /**
     * Getters return fields exactly as stored, so fontName, displayMode and both enum settings may
     * be null.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public PageInfoView.PageInfoDisplayMode getDisplayMode() {
        return displayMode;
    }

    public String getFontName() {
        return fontName;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getPageMarginType() {
        return pageMarginType;
    }

    public PageSwitchType getPageSwitchType() {
        return pageSwitchType;
    }

    public PagingSwitchMode getSwitchPageWithVolumeButtons() {
        return switchPageWithVolumeButtons;
    }

    /**
     * Colors of the text.
     */

    public int getTextColor() {
        return textColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setDisplayMode(PageInfoView.PageInfoDisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setPageMarginType(int pageMarginType) {
        this.pageMarginType = pageMarginType;
    }

    public void setPageSwitchType(PageSwitchType pageSwitchType) {
        this.pageSwitchType = pageSwitchType;
    }

    public void setSwitchPageWithVolumeButtons(PagingSwitchMode switchPageWithVolumeButtons) {
        this.switchPageWithVolumeButtons = switchPageWithVolumeButtons;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
