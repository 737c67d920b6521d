package unnamed;

import com.zalratec.books.gui.fragments.filemanager.FilePickerFileListFragment;
import com.zalratec.books.mvp.presenters.BaseFileListPresenter;
import com.zalratec.books.mvp.presenters.FilePickerFileListPresenter;

import java.io.File;

/**
 * One class serves three callbacks. number 0 selects an item, number 1 opens a folder path, and
 * any other value goes up to the parent folder.
 */
public final class FilePickerCallbacks implements FileItemListener {
    public final FilePickerFileListFragment fragment;
    public final int number;

    public FilePickerCallbacks(FilePickerFileListFragment parFragment, int selVal) {
        this.number = selVal;
        this.fragment = parFragment;
    }

    @Override
    public final void onItemSelected(int index, Object selectedItem) {
        FileManagerListItem fileItem;
        FileEvent fileEvent;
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
                fileEvent = (FileEvent) selectedItem;
                fragment = this.fragment;
                // With nothing selected, the picker moves at once: currentPath is set before the
                // task is queued and loadFiles runs. While items are selected, the path is only
                // stored in pendingImportResult, and a NAVIGATE_WHILE_SELECTION event is posted to
                // the controller.
                if (((FilePickerFileListAdapter) fragment.getFileListAdapter()).selectedItems.isEmpty() == true) {
                    FilePickerFileListPresenter mPar = fragment.requirePresenter();
                    String someStr = fileEvent.path;
                    File file = mPar.currentPath = new File(someStr);
                    TaskRunnable task = new TaskRunnable(mPar, 16, file);
                    mPar.pendingActions.submit(task);
                    mPar.loadFiles();
                } else {
                    FilePickerFileListPresenter mPar = fragment.requirePresenter();
                    String someStr = fileEvent.path;
                    mPar.pendingImportResult = new PendingImportResult(someStr, false);
                    NavigationEvent event = new NavigationEvent(NavigationType.NAVIGATE_WHILE_SELECTION);
                    mPar.getFileManagerController().events.post(event);
                }
                break;
            default:
                fragment = this.fragment;
                // The same split applies to going up. While items are selected, a null path with
                // the flag set is stored in place of a folder path.
                if (((FilePickerFileListAdapter) fragment.getFileListAdapter()).selectedItems.isEmpty()) {
                    fragment.requirePresenter().navigateToParent();
                } else {
                    FilePickerFileListPresenter mPar = fragment.requirePresenter();
                    mPar.pendingImportResult = new PendingImportResult(null, true);
                    NavigationEvent event = new NavigationEvent(NavigationType.NAVIGATE_WHILE_SELECTION);
                    mPar.getFileManagerController().events.post(event);
                }
        }
    }
}
