/*
 * Groups five integer offsets for the book list: horizontal and vertical spacing, the top offset
 * of the first items (with its own value when authors info is shown) and the bottom offset of the
 * last items.
 */
package com.zalratec.books.gui.views.viewcontroller

data class BookListMarginsInitializer(
    val horizontalOffsetList: Int,
    val verticalOffsetList: Int,
    val topOffsetFirstItemsList: Int,
    val bottomOffsetLastItems: Int,
    val topOffsetFirstItemsListAuthorsInfoShown: Int,
)
