/*
 * Dagger subcomponent built on UserDataImporterModule. Its inject methods fill the injectable
 * fields of DataImportPresenter and AppInitializerPresenter.
 */
package com.zalratec.books.di;

import com.zalratec.books.mvp.presenters.AppInitializerPresenter;

import dagger.Subcomponent;

import ru.solrira.reader.mvp.presenters.DataImportPresenter;

@Subcomponent(modules = UserDataImporterModule.class)
public interface UserDataImportComponent {
    void inject(DataImportPresenter dataImportPresenter);

    void inject(AppInitializerPresenter appInitializerPresenter);
}
