/*
 * Reports the end of a file import to the main presenter's view, run as a task. It first shows
 * plain progress with the file count and position. When asked to notify, it then shows a final
 * progress holding the added and failed lists and picks a message from their counts.
 */
package unnamed;

import android.content.res.Resources;

import com.zalratec.books.R;
import com.zalratec.books.mvp.presenters.MainPresenter;

import java.util.ArrayList;

/**
 * Notifies users when files are added.
 */
public final class FilesAddedNotifier implements Runnable {

    public final int fileCount;
    public final int position;
    public final MainPresenter presenter;
    public final boolean shouldNotify;
    public final ArrayList addedFiles;
    public final ArrayList failedFiles;
    public final Resources resources;

    public FilesAddedNotifier(
            final MainPresenter mainPresenter,
            final int fileCount,
            final int position,
            final boolean shouldNotify,
            final ArrayList addedFiles,
            final ArrayList failedFiles,
            final Resources resources
    ) {
        this.presenter = mainPresenter;
        this.fileCount = fileCount;
        this.position = position;
        this.shouldNotify = shouldNotify;
        this.addedFiles = addedFiles;
        this.failedFiles = failedFiles;
        this.resources = resources;
    }

    @Override
    public final void run() {
        final MainPresenter presenter = this.presenter;
        presenter.getViewState().showImportProgress(
                new ImportProgress(false, fileCount, position, null, null, 24)
        );
        // Without notification, only the first progress update is shown.
        if (!shouldNotify) {
            return;
        }

        final ImportProgress result = new ImportProgress(true, null, position, null, new ImportResult(addedFiles, failedFiles), 10);
        presenter.getViewState().showImportProgress(result);
        boolean shouldContinue = false;
        if (result.position != null) {
            shouldContinue = true;
        }
        if (!shouldContinue) {
            return;
        }

        final ImportResult fileResult = result.importResult;
        final int failedCount = fileResult.failed.size();
        int addedCount = 0;
        // Each added entry carries its own count, so addedCount is a sum, not the list size;
        // entries with counts 3 and 4 give 7.
        for (final AddedFilesEntry entry: (ArrayList<AddedFilesEntry>) fileResult.added) {
            addedCount += entry.count;
        }
        // With no failures, a summary notice is shown when something was added; otherwise the
        // no-files message is shown.
        if (failedCount == 0) {
            String text = null;
            if (addedCount > 0) {
                text = ByteReader.buildImportMessage(resources, fileResult);
            } else {
                final MainView view = presenter.getViewState();
                view.showMessage(R.string.msg_no_files_have_been_added, true);
            }
            if (text != null) {
                final MainView view = presenter.getViewState();
                view.showNotice(1, text, true);
            }
        } else {
            // With failures, the import listener gets the whole result and the view gets added
            // versus total; 2 failed and 7 added give showImportResult(7, 9).
            final int numFiles = failedCount + addedCount;
            final FileImportInteractor importInteractor = presenter.fileImportInteractor;
            importInteractor.importState.listener.onFilesImported(fileResult);
            final MainView view = presenter.getViewState();
            view.showImportResult(addedCount, numFiles);
        }
    }
}
