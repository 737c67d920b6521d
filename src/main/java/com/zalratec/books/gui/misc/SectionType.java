package com.zalratec.books.gui.misc;

/**
 * Declaration order fixes each constant's ordinal(), so reordering changes those values.
 */
public enum SectionType {
    /**
     * Tab with the list of chapters
     */
    ST_CHAPTERS,

    /**
     * Tab with the list of bookmarks
     */
    ST_BOOKMARKS,

    /**
     * Tab with the list of quotes
     */
    ST_QUOTES,

    /**
     * Tab with the search options
     */
    ST_SEARCH,
}
