/*
 * Identifies which navigation or toggle action a find-on-web button triggers.
 */
package com.zalratec.books.gui.adapters.findonweb

enum class ActionItemType {

    BOOK_SHOP_NAVIGATE,

    BOOK_CATALOGUE_NAVIGATE,

    FAVORITE_URL_LIST_TOGGLE
}
