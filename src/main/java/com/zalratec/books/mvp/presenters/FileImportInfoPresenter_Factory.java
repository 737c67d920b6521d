/*
 * Builds FileImportInfoPresenter objects through constructor injection. get draws a repository and
 * a context from the two stored providers and hands them to newInstance. newInstance passes them
 * to the presenter constructor in that order. Every call to get creates a new presenter, while
 * sharing of the repository and context depends on the providers.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.data.importfileinfo.IFileImportSummaryRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A {@link Factory} for {@link FileImportInfoPresenter}.
 */
@DaggerGenerated
public final class FileImportInfoPresenter_Factory implements Factory<FileImportInfoPresenter> {
  public final Provider<IFileImportSummaryRepository> repositoryProvider;

  public final Provider<Context> contextProvider;

  public FileImportInfoPresenter_Factory(
      Provider<IFileImportSummaryRepository> repositoryProvider, Provider<Context> contextProvider) {
    this.repositoryProvider = repositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public FileImportInfoPresenter get() {
    return newInstance(repositoryProvider.get(), contextProvider.get());
  }

  public static FileImportInfoPresenter_Factory create(
      Provider<IFileImportSummaryRepository> repositoryProvider, Provider<Context> contextProvider) {
    return new FileImportInfoPresenter_Factory(repositoryProvider, contextProvider);
  }

  /**
   * Lets a caller that already holds both dependencies build a presenter without any providers.
   */
  public static FileImportInfoPresenter newInstance(IFileImportSummaryRepository repository,
      Context context) {
    return new FileImportInfoPresenter(repository, context);
  }
}
