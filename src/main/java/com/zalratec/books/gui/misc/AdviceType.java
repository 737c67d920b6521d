/*
 * Lists the kinds of in-app advice, each with a fixed human-readable label. getName returns that
 * label, not the constant's name(), so OPEN_SETTINGS gives "Open settings advice".
 */
package com.zalratec.books.gui.misc;

public enum AdviceType {
    OPEN_SETTINGS("Open settings advice"),
    BACK_TO_LIBRARY("Back to library advice"),
    READ_PROGRESS("Read progress advice compact progress"),
    CLOSE_SETTINGS("Close settings advice"),
    SLIDER("Slider advice"),
    MORE_SETTINGS("More settings advice"),
    COLOR_PICKER("Color picker advice"),
    WRITE_COMMENT("Write comment advice"),
    BACK_TO_DEFAULT_SCALE("Back to default scale"),
    COLORED_PROGRESS("Colored progress advice"),
    SYNC_MAIN_DRAWER("Sync main drawer advice");

    public final String label;

    AdviceType(String label) {
        this.label = label;
    }

    public String getName() {
        return label;
    }
}
