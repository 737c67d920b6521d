package com.zalratec.books.data.book;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Stack;

import javax.annotation.Nonnegative;

public class NavigationHistoryController {

    /**
     * Number of page switches after the last navigation before history will be cleared
     */
    public final int historyLimit;
    @NonNull
    public final Stack<NavigationHistoryPageInfo> history = new Stack<>();
    /**
     * Number of pages that should be passed by user after last navigation before
     * history will be cleared.
     */
    public int pagesBeforeClear = -1;

    public NavigationHistoryController(@Nonnegative int historyLimit) {
        this.historyLimit = historyLimit;
    }

    public void addReadPositionToHistoryStack(@NonNull NavigationHistoryPageInfo pageInfo) {
        // Each new entry restarts the countdown from the limit.
        pagesBeforeClear = historyLimit;

        history.push(pageInfo);
    }

    public void clearNavigationHistory() {
        history.clear();
    }

    @Nullable
    public NavigationHistoryPageInfo getPreviousPageInfoFromNavigationHistory() {
        return !history.isEmpty() ? history.peek() : null;
    }

    public boolean hasNavigationHistory() {
        return !history.isEmpty();
    }

    /**
     * Method to call to allow controller decide when to clear history
     */
    public void onPageSwitched() {
        // With a limit of 3, the third switch after a push clears the history; the next switch
        // drops the counter to -1, and the countdown stops.
        if (pagesBeforeClear >= 0) {
            pagesBeforeClear--;

            if (pagesBeforeClear == 0) {
                history.clear();
            }
        }
    }

    public void removeTopElementFromHistory() {
        if (!history.isEmpty()) {
            history.pop();
        }
    }
}
