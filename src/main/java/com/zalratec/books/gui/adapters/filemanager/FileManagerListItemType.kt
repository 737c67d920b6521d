/*
 * Row kinds; the shown adapters use each constant's ordinal as the view type.
 */
package com.zalratec.books.gui.adapters.filemanager

enum class FileManagerListItemType {
    FILE, FOLDER, LOADING_PLACEHOLDER, FOLDER_SHELF, CURRENT_FOLDER
}
