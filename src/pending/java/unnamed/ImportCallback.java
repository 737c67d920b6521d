/*
 * Receives the results of a file-import summary stream for one of two presenters, chosen by type.
 * Type 0 serves a FileManagerPresenter and any other type serves a FolderManagerPresenter.
 * onSubscribe stores the subscription on the presenter and requests one item. Each onSuccess
 * processes its summary and then requests one more through that stored subscription, so summaries
 * arrive one at a time. onSubscribe must therefore come first. Errors hand control back to the
 * presenter. Completion closes the file manager screen but does nothing for the folder manager.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import com.zalratec.books.mvp.presenters.FileManagerPresenter;
import com.zalratec.books.mvp.presenters.FolderManagerPresenter;

import java.util.Set;

import moxy.MvpPresenter;

public final class ImportCallback
        implements SourceObservable {

    public final MvpPresenter presenter;
    public final int type;

    public ImportCallback(MvpPresenter presenter, int type) {
        this.type = type;
        this.presenter = presenter;
    }

    private void reset() {
    }

    @Override
    public final void onComplete() {
        switch (type) {
            default: {
                // no callbacks
                return;
            }

            // Only the file manager closes its screen when the stream ends.
            case 0: {
                final FileManagerPresenter presenter = (FileManagerPresenter) this.presenter;
                presenter.closeScreen();
                return;
            }
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        final MvpPresenter presenter = this.presenter;
        switch (type) {
            default: {
                Intrinsics.checkNotNullParameter(throwable, "throwable");
                final FolderManagerPresenter folderPresenter = (FolderManagerPresenter) presenter;
                // The error state is shown as a Book built from the presenter's current position
                // and other fixed arguments.
                final Book book = new Book(true, null, folderPresenter.currentPosition, null, null, 26);
                final FileImportSummary fileImportSummary = book.importSummary;

                // A summary is posted to the repository channel only when the Book carries one.
                if (fileImportSummary != null) {
                    final FileImportSummaryRepository fileImportSummaryRepository =
                            folderPresenter.getFolderShelvesInteractor().summaryRepository;

                    fileImportSummaryRepository.getClass();

                    fileImportSummaryRepository.channel.post(fileImportSummary);
                }

                folderPresenter.getViewState().showImportState(book);
                folderPresenter.getViewState().updateImportState(book);
                // After an error the view is shown and updated with the book first, and then the
                // presenter is released.
                folderPresenter.releasePresenter();
                return;
            }

            case 0: {
                final FileManagerPresenter filePresenter = (FileManagerPresenter) presenter;
                filePresenter.onFileScanFailed(throwable);
                return;
            }
        }
    }

    @Override
    public final void onSuccess(Object p1) {
        switch (type) {
            default: {
                final FileImportSummaryResult fileImportSummaryResult = (FileImportSummaryResult) p1;
                Intrinsics.checkNotNullParameter(fileImportSummaryResult, "fileImportSummaryResult");
                final FolderManagerPresenter folderPresenter = (FolderManagerPresenter) presenter;
                folderPresenter.getClass();
                final IdCounter counter = new IdCounter();

                // Adds up the counts of all counters. For example, counts 3 and 2 give 5. With
                // totalFiles 5, allImported is true and currentPosition becomes 5.
                for (ImportCounter importCounter : (Set<ImportCounter>) fileImportSummaryResult.counters) {
                    counter.value += importCounter.count;
                }

                final boolean allImported = counter.value == fileImportSummaryResult.totalFiles;
                folderPresenter.currentPosition = counter.value;

                final FolderImportAction task = new FolderImportAction(folderPresenter, fileImportSummaryResult.totalFiles,
                        counter, allImported, fileImportSummaryResult, 1);

                // The view update is queued as an action on the presenter, with the total, the
                // counter, the completion flag and the summary.
                folderPresenter.enqueueViewAction(task);
                final Subscription currentDisposableObject = folderPresenter.searchDisposable;
                if (currentDisposableObject != null) {
                    // Asks for the next summary only after this one is handled. A null
                    // subscription means onSubscribe has not stored one, and no more is requested.
                    currentDisposableObject.request(1L);
                }
                return;
            }

            case 0: {
                final FileImportSummaryResult summaryResult = (FileImportSummaryResult) p1;
                Intrinsics.checkNotNullParameter(summaryResult, "summaryResult");
                final FileManagerPresenter filePresenter = (FileManagerPresenter) presenter;
                filePresenter.processFileImportSummaryDto(summaryResult);
                final Subscription currentDisposable = filePresenter.fileImportSubscription;
                if (currentDisposable != null) {
                    // The same one-at-a-time request for the file manager's stream.
                    currentDisposable.request(1L);
                }
                return;
            }
        }
    }

    @Override
    public final void onSubscribe(Subscription subscription) {
        switch (type) {
            default: {
                Intrinsics.checkNotNullParameter(subscription, "subscription");
                final FolderManagerPresenter folderPresenter = (FolderManagerPresenter) presenter;
                folderPresenter.searchDisposable = subscription;
                // The first request of one item starts the flow. The requests in onSuccess keep it
                // going.
                subscription.request(1L);
                return;
            }

            case 0: {
                Intrinsics.checkNotNullParameter(subscription, "subscription");
                final FileManagerPresenter filePresenter = (FileManagerPresenter) presenter;
                filePresenter.fileImportSubscription = subscription;
                subscription.request(1L);
                return;
            }
        }
    }
}
