/*
 * Tap interaction policies, resolvable from a stored integer.
 */
package com.zalratec.books.gui.views.reader;

public enum TapInteractionMode {
    NO_INTERACTION,
    ALL_INTERACTION,
    ONLY_FOOTNOTES_INTERACTION;

    public static TapInteractionMode fromInt(int value) {
        // Matches by ordinal, so 0 gives NO_INTERACTION and 2 gives ONLY_FOOTNOTES_INTERACTION;
        // values such as 3 or -1 give ALL_INTERACTION.
        for (TapInteractionMode mode : values()) {
            if (mode.ordinal() == value) {
                return mode;
            }
        }

        return ALL_INTERACTION;
    }
}
