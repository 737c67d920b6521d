package com.zalratec.books.mvp.presenters;

import com.arellomobile.mvp.MvpPresenter;
import com.zalratec.books.mvp.views.IServerBookDownloadMvpView;

public abstract class ServerBookListPresenter<MvpView extends IServerBookDownloadMvpView>
        extends MvpPresenter<MvpView>
{
    // Id of the last read book, negative if there is none
    private long lastReadBookId = -1;

    /**
     * Refreshes the last read book's item in the server book list
     */
    public void refreshLastReadBook()
    {
        // Skips the update while no book has been read (the id stays -1) or no view state is
        // available.
        if (lastReadBookId >= 0 && getViewState() != null)
            getViewState().updateServerBookInList(lastReadBookId);
    }
}
