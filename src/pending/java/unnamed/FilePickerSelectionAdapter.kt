/*
 * Extends FileListAdapter for a file picker. Tapping a file toggles it in selectedItems, and
 * tapping a folder is passed to folderAdapter.onFolderClick. The constructor registers delegates
 * under keys 1, 2 and 4, and every change to the selection is reported to the presenter through
 * onSelectedItemCountChange.
 */
package unnamed

import com.zalratec.books.mvp.presenters.BaseFileListPresenter
import com.zalratec.books.mvp.presenters.FilePickerFileListPresenter

class FilePickerSelectionAdapter(
        isTablet: Boolean,
        presenter: FilePickerFileListPresenter,
        folderAdapter: FilePickerCallback,
        selectionCallback: FilePickerCallback,
        itemCallback: FilePickerCallback
) : FileListAdapter(isTablet, presenter, itemCallback) {
    val presenter: BaseFileListPresenter = presenter
    val folderAdapter: FolderClickListener = folderAdapter

    init {
        val bookListener = ActionDispatcher(selectionCallback, 12)
        val fileType = FileType.FILE

        delegates.addDelegate(1, ItemDelegate(itemClickListener, 2))
        delegates.addDelegate(2, SimpleDelegate(8))
        delegates.addDelegate(4, ItemDelegate(bookListener, 0, false))
    }

    override fun notifySelectionCount() {
        super.notifySelectionCount()
        presenter.onSelectedItemCountChange(selectedItems)
    }

    override fun toggleSelection(bookId: Int, pathToFile: String) {
        // Scans every item without stopping at the first match, so each item whose itemId equals
        // bookId is handled. Folders are passed on, and any other item flips its entry in
        // selectedItems, which maps ids to paths.
        items.withIndex().forEach {
            if (it.value.itemId() == bookId) {
                val item = it.value
                val index = it.index
                if (item.type() == FileType.FOLDER) {
                    folderAdapter.onFolderClick(index, item as FolderListItem)
                } else {
                    // Example: toggling id 7 twice first maps 7 to pathToFile, then removes it.
                    if (isSelected(bookId)) {
                        selectedItems.remove(bookId)
                    } else {
                        selectedItems[bookId] = pathToFile
                    }
                    notifyItemChanged(index)
                    presenter.onSelectedItemCountChange(selectedItems)
                }
            }
        }
    }
}
