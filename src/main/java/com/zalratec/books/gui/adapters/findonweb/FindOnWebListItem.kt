/*
 * Common type for find-on-web rows; itemType selects the view holder.
 */
package com.zalratec.books.gui.adapters.findonweb

interface FindOnWebListItem {

    val itemType: FindOnWebListItemType
}
