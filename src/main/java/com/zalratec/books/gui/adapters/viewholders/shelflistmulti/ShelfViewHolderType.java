package com.zalratec.books.gui.adapters.viewholders.shelflistmulti;

/**
 * Enumeration for different types of shelves to simplify
 * switching between view holders depending on their type.
 *
 * @see AbstractShelfViewHolder
 */
public enum ShelfViewHolderType {

    STANDART,

    /**
     * Pairs with ShelfChainedViewHolder, whose rows stay clickable even when the shelf already
     * holds the item.
     */
    CHAINED
}
