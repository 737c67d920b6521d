/*
 * Row kinds of the import file list; ordinals serve as view types.
 */
package com.zalratec.books.gui.adapters.importfileinfo

enum class ImportFileItemType {
    TITLE, FILE
}
