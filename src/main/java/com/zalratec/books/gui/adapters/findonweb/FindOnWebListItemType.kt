/*
 * Row kinds of the find-on-web list; ordinals serve as adapter view types.
 */
package com.zalratec.books.gui.adapters.findonweb

enum class FindOnWebListItemType {

    WEB_URL,
    ACTION_ITEM
}
