/*
 * Main screen contract that combines the common activity methods and book opening with library
 * setup, a missing-books dialog, the donate screen and search panel access.
 * getSearchPanelController may return null, so callers must check it.
 */
package com.zalratec.books.gui.activities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.views.viewcontroller.SearchPanelController;

public interface IMainActivity extends IActivityCommonMethods, IBookOpenSupportingActivity {

    void showDialogForMissingBooks();

    void initializeLibraryFragment();

    @Nullable
    SearchPanelController getSearchPanelController();

    void openBookReaderScreen(@NonNull BookInfo bookInfo);

    void showDonateScreen();

    void setDefaultParamsForSearchPanel();
}
