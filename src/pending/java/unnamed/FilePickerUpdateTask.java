/*
 * Runnable that performs one of two view updates on a file-picker presenter, chosen by an int
 * given at construction. Kind 0 shows the presenter's current path as an absolute path string. Any
 * other kind asks the presenter's view state to update itself.
 */
package unnamed;

import com.zalratec.books.mvp.presenters.FilePickerFileListPresenter;

import java.io.File;

public final class FilePickerUpdateTask implements Runnable {
    public final int kind;
    public final FilePickerFileListPresenter presenter;

    public FilePickerUpdateTask(FilePickerFileListPresenter filePickerFileListPresenter, int i) {
        this.kind = i;
        this.presenter = filePickerFileListPresenter;
    }

    @Override
    public final void run() {
        // Only 0 is special-cased, so kind 1 and kind -1 both reach the default branch.
        switch (this.kind) {
            case 0:
                FilePickerFileListPresenter filePickerFileListPresenter = this.presenter;
                File ROOT_DIRECTORY = FilePickerFileListPresenter.ROOT_DIRECTORY;
                NullChecks.checkNotNullParameter(filePickerFileListPresenter, "");
                FilePickerFileListView viewState = filePickerFileListPresenter.getViewState();
                // currentPath must be non-null here, and its absolute path is checked before it is
                // passed to showCurrentPath.
                String absolutePath = filePickerFileListPresenter.currentPath.getAbsolutePath();
                NullChecks.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                viewState.showCurrentPath(absolutePath);
                break;
            default:
                FilePickerFileListPresenter filePickerFileListPresenter2 = this.presenter;
                File ROOT_DIRECTORY2 = FilePickerFileListPresenter.ROOT_DIRECTORY;
                NullChecks.checkNotNullParameter(filePickerFileListPresenter2, "");
                filePickerFileListPresenter2.getViewState().updateView();
                break;
        }
    }
}
