/*
 * Background task that reports whether a book exists, checked remotely or locally depending on
 * taskKind. Kind 0 asks Drive storage about the book's cloud id and returns a RemoteExistence. Any
 * other kind checks the local file path and the presenter's file manager and returns an Existence.
 */
package unnamed;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.zalratec.books.mvp.presenters.AboutBookPresenter;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

public final class FileExistenceCheck implements Callable {
    public final int taskKind;

    public final AboutBookPresenter presenter;

    public final BookmarkEntry bookItem;

    public FileExistenceCheck(AboutBookPresenter presenter, BookmarkEntry libItem, int kind) {
        taskKind = kind;
        this.presenter = presenter;
        bookItem = libItem;
    }

    @Override
    public final Object call() {
        AboutBookPresenter abp;
        BookmarkEntry bi;
        switch (taskKind) {
            case 0:
                DownloadManagerContext downloadManager = presenter.settings;
                String cloudId = bookItem.cloudId;
                downloadManager.getClass();
                var defaultExistence = RemoteExistence.UNKNOWN;
                // A null cloud id returns NOT_EXIST without any network call.
                if (cloudId != null) {
                    try {
                        boolean fileExists = ((DriveStorageClient) downloadManager.driveStorage).fileExists(cloudId);
                        if (fileExists) {
                            return RemoteExistence.EXIST;
                        } else {
                            return RemoteExistence.NOT_EXIST;
                        }
                    } catch (GoogleJsonResponseException e) {
                        // Only a 404 counts as absent. Other HTTP errors, not being signed in and
                        // I/O errors all fall through to UNKNOWN.
                        if (e.getStatusCode() == 404) {
                            return RemoteExistence.NOT_EXIST;
                        }
                    } catch (NotSignedInException e) {
                        // The state stays unknown.
                    } catch (IOException e) {
                        // The state stays unknown.
                    }
                } else {
                    return RemoteExistence.NOT_EXIST;
                }
                return defaultExistence;
            default:
                abp = presenter;
                abp.getClass();
                bi = bookItem;
                // Check if the specified file exists
                boolean fileExists = new File(bi.filePath).exists();
                // The book is absent only when its path has no file and the file manager cannot
                // locate it. If either finds it, the result is EXIST.
                if (!fileExists && abp.fileManager.locate(bi) == null) {
                    return Existence.NOT_EXIST;
                } else {
                    return Existence.EXIST;
                }
        }
    }
}
