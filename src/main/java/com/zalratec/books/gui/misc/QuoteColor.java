/*
 * Maps quote colours to fixed int values for serialization. getQuoteColor scans all constants and
 * falls back to the default BLUE for any unmatched value, so 5 or -1 both give BLUE.
 */
package com.zalratec.books.gui.misc;

public enum QuoteColor {

    BLUE(0),
    PURPLE(1),
    YELLOW(2);

    public int value;

    QuoteColor(int value) {
        this.value = value;
    }

    public static QuoteColor getDefaultColor() {
        return BLUE;
    }

    public static QuoteColor getQuoteColor(int serializationValue) {
        for (QuoteColor quoteColor : QuoteColor.values()) {
            if (quoteColor.value == serializationValue) {
                return quoteColor;
            }
        }
        return getDefaultColor();
    }

    public int getSerializationValue() {
        return value;
    }
}
