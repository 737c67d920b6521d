/*
 * Lists the page switch animation choices, including vertical text scrolling and no animation.
 */
package com.zalratec.books.gui.views.reader;

/**
 * Page switch animation types.
 */
public enum PageSwitchType {
    HORIZONTAL_TURN_OVER_PAGE,
    HORIZONTAL_THUMB_NEXT_PAGE_ABOVE_CURRENT,
    HORIZONTAL_THUMB_NEXT_PAGE_BELOW_CURRENT,
    HORIZONTAL_THUMB_MOVE_BOTH_PAGES,
    VERTICAL_TEXT_SCROLL,
    NO_ANIMATION
}
