/*
 * Maps each quote color to a fixed integer that is used as its serialized form.
 */
package com.zalratec.books.gui.adapters.viewholders;

public enum  QuoteColor {
    BLUE(0),
    PURPLE(1),
    YELLOW(2);

    private int value;

    private QuoteColor(int value) {
        this.value = value;
    }

    /**
     * Returns the number given in the constant's declaration, for example 2 for YELLOW; this value
     * does not depend on the constant's position in the enum.
     */
    public final int getSerializationValue() {
        return value;
    }
}
