/*
 * Debounces search text. Each change cancels the pending run and reposts it after delayMillis, so
 * the delegate sees only the last text entered within that window, or sees it at once when an
 * immediate search is requested. All instances share one static Handler, created when the class
 * loads, on the looper of that thread.
 */
package com.zalratec.books.gui.views.viewcontroller;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DelayedSearchController implements Runnable {
    public static final String TAG = DelayedSearchController.class.getSimpleName();
    /**
     * Shared by every instance. Removing callbacks by this instance affects only its own posts.
     */
    public static final Handler handler = new Handler();
    public int delayMillis = 800;

    @Nullable
    public ISearchDelegate delegate;
    public String searchText;

    public DelayedSearchController() {
    }

    public DelayedSearchController(@Nullable ISearchDelegate delegate, int delayMillis) {
        this.delegate = delegate;
        this.delayMillis = delayMillis;
    }

    /**
     * Drops a pending delayed search. An immediate search already delivered is unaffected.
     */
    public void cancel() {
        handler.removeCallbacks(this);
    }

    public synchronized void onSearchTextChanged(@NonNull final String query) {
        onSearchTextChanged(query, false);
    }

    @Override
    public synchronized void run() {
        if (delegate != null) {
            delegate.onTextSearched(searchText);
        }
    }

    public void setDelegate(@Nullable ISearchDelegate delegate) {
        this.delegate = delegate;
    }

    public synchronized void onSearchTextChanged(@NonNull final String query, final boolean immediateSearch) {
        // Removing the earlier post first makes sure only the newest query can fire. For example,
        // typing "a" then "ab" within 800 ms searches only "ab".
        handler.removeCallbacks(this);
        searchText = query;
        // An immediate search bypasses the handler and calls the delegate on the calling thread.
        if (immediateSearch) {
            if (delegate != null) {
                delegate.onTextSearched(searchText);
            }
        } else {
            handler.postDelayed(this, delayMillis);
        }
    }

    public interface ISearchDelegate {
        void onTextSearched(@NonNull String query);
    }
}
