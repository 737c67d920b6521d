/*
 * Dagger module that combines a Context, a BookManager, a ShelvesManager, a FileImportInteractor,
 * a DeleteBookInteractor and an IFileImportSummaryRepository into one FolderShelvesInteractor per
 * scope. It holds no state, so every input comes from the graph. The interactor therefore cannot
 * be built until each of those bindings, including the two other interactors, can be.
 */
package com.zalratec.books.di;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.importfileinfo.IFileImportSummaryRepository;
import com.zalratec.books.data.shelf.ShelvesManager;
import com.zalratec.books.interactors.FileImportInteractor;
import com.zalratec.books.interactors.actions.FolderShelvesInteractor;
import com.zalratec.books.interactors.actions.delete.DeleteBookInteractor;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class FolderShelvesInteractorModule {
    @Provides
    @Singleton
    @NonNull
    public FolderShelvesInteractor provide(@NonNull Context context,
                                           @NonNull BookManager bookManager,
                                           @NonNull ShelvesManager shelvesManager,
                                           @NonNull FileImportInteractor fileImportInteractor,
                                           @NonNull DeleteBookInteractor deleteBookInteractor,
                                           @NonNull IFileImportSummaryRepository summaryRepository) {
        return new FolderShelvesInteractor(context, bookManager, shelvesManager, fileImportInteractor,
                deleteBookInteractor, summaryRepository);
    }
}
