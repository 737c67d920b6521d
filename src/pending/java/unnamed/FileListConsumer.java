/*
 * Consumer that forwards a received file list to the documents list view of the given presenter.
 * The kind chosen at construction selects the flag passed to showFiles: kind 0 passes true and
 * every other kind passes false. The value must be a List, and a null list fails the not-null
 * check before the view is touched.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import com.zalratec.books.mvp.presenters.DocumentsFileListPresenter;

import java.util.List;

import moxy.MvpPresenter;

public final class FileListConsumer implements Consumer {
    public final int kind;
    public final DocumentsFileListPresenter presenter;

    public FileListConsumer(DocumentsFileListPresenter presenter, int i) {
        this.kind = i;
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object obj) {
        // Any value other than 0, negatives included, falls to the default branch.
        int i = this.kind;
        List list = (List) obj;
        switch (i) {
            case 0:
                MvpPresenter mvpPresenter = this.presenter;
                Intrinsics.checkNotNullParameter(mvpPresenter, "this$0");
                // The view state is fetched on each call, so the view the presenter exposes at
                // that moment receives the list.
                DocumentsFileListView viewState = (DocumentsFileListView) mvpPresenter.getViewState();
                // Throws on a null list, so showFiles never receives null.
                Intrinsics.checkNotNull(list);
                viewState.showFiles(list, true);
                return;
            default:
                MvpPresenter mvpPresenter2 = this.presenter;
                Intrinsics.checkNotNullParameter(mvpPresenter2, "this$0");
                DocumentsFileListView viewState2 = (DocumentsFileListView) mvpPresenter2.getViewState();
                Intrinsics.checkNotNull(list);
                viewState2.showFiles(list, false);
                return;
        }
    }
}
