/*
 * Handles clicks in the file picker list, with a mode fixed at construction deciding what a click
 * means. Mode 0 selects the clicked file entry, mode 1 opens the clicked folder, and any other
 * mode goes to the parent folder. While the adapter holds selected items, folder and parent clicks
 * do not navigate. Instead they store a pending import result and tell the file manager controller
 * that navigation was attempted during a selection.
 */
package unnamed;

import com.zalratec.books.gui.adapters.OnItemClickListener;
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem;
import com.zalratec.books.gui.adapters.filemanager.FilePickerFileListAdapter;
import com.zalratec.books.gui.adapters.filemanager.FolderListItem;
import com.zalratec.books.gui.fragments.filemanager.FilePickerFileListFragment;
import com.zalratec.books.mvp.presenters.BaseFileListPresenter;
import com.zalratec.books.mvp.presenters.FilePickerFileListPresenter;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class FilePickerCallbacks implements OnItemClickListener {
    public final FilePickerFileListFragment fragment;
    /**
     * Chooses the branch in onItemClicked: 0 for file rows, 1 for folder rows, anything else for
     * the parent row.
     */
    public final int number;

    public FilePickerCallbacks(FilePickerFileListFragment fragment, int number) {
        this.number = number;
        this.fragment = fragment;
    }

    @Override
    public final void onItemClicked(Object selectedItem, int index) {
        FileManagerListItem fileItem;
        FolderListItem folderItem;
        FilePickerFileListFragment fragment;
        BaseFileListPresenter presenter;
        switch (this.number) {
            case 0:
                fileItem = (FileManagerListItem) selectedItem;
                fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                presenter = fragment.requirePresenter();
                Intrinsics.checkNotNull(fileItem);
                presenter.selectFileListItem(fileItem);

                break;
            case 1:
                folderItem = (FolderListItem) selectedItem;
                fragment = this.fragment;
                // With nothing selected, the path changes at once, the view hears of the new
                // absolute path through the presenter's main-thread pending actions, and the file
                // list is reloaded.
                if (((FilePickerFileListAdapter) fragment.getFileListAdapter()).getSelectedItems().isEmpty()) {
                    FilePickerFileListPresenter filePresenter = fragment.requirePresenter();
                    String fullPath = folderItem.getFullPath();
                    File file = new File(fullPath);
                    filePresenter.setCurrentPath(file);
                    filePresenter.getPendingActions().executeInMainThread(
                            () -> filePresenter.getViewState().onCurrentPathChanged(file.getAbsolutePath()));
                    filePresenter.loadFiles();
                } else {
                    FilePickerFileListPresenter filePresenter = fragment.requirePresenter();
                    String fullPath = folderItem.getFullPath();
                    // Instead of navigating, this records the folder path with a false flag and
                    // leaves the next step to the controller.
                    filePresenter.setPendingImportResult(new PendingImportResult(fullPath, false));
                    filePresenter.getFileManagerController().onNavigateWhileSelection();
                }
                break;
            default:
                fragment = this.fragment;
                if (((FilePickerFileListAdapter) fragment.getFileListAdapter()).getSelectedItems().isEmpty()) {
                    fragment.requirePresenter().navigateToParent();
                } else {
                    FilePickerFileListPresenter filePresenter = fragment.requirePresenter();
                    // A null path with a true flag marks this as the parent-folder case, set apart
                    // from the folder case above.
                    filePresenter.setPendingImportResult(new PendingImportResult(null, true));
                    filePresenter.getFileManagerController().onNavigateWhileSelection();
                }
        }
    }
}
