/*
 * Sets up a book row's optional left button and three right buttons, each as label text plus a
 * click listener typed to the row item; a null leaves that slot without an initializer.
 */
package com.zalratec.books.gui.adapters.books

import com.zalratec.books.gui.adapters.OnItemViewClickListener

data class BookViewHolderMenuInitializer<ItemType>(
    val leftButtonInitializer: MenuItemInitializer<ItemType>?,
    val firstRightButtonInitializer: MenuItemInitializer<ItemType>?,
    val secondRightButtonInitializer: MenuItemInitializer<ItemType>?,
    val thirdRightButtonInitializer: MenuItemInitializer<ItemType>?
) {

    data class MenuItemInitializer<ItemType>(val text: String,
                                             val onItemClickListener: OnItemViewClickListener<ItemType>)

}
