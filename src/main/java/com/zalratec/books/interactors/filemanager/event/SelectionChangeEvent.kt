/*
 * Selection-change event that carries the current map of selected items.
 */
package com.zalratec.books.interactors.filemanager.event

class SelectionChangeEvent(val selectedItems: Map<Int, String>) : FileManagerEvent(FileManagerEventType.SELECTED_ITEMS_COUNT_CHANGE)
