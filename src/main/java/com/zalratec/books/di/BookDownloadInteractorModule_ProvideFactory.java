/*
 * Builds a BookDownloadInteractor from a CloudSyncManager and a StatisticsHelper. get() asks both
 * providers for their current values, in that order, and the static provide constructs a new
 * interactor from them, rejecting a null result.
 */
package com.zalratec.books.di;

import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.interactors.actions.BookDownloadInteractor;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BookDownloadInteractorModule_ProvideFactory implements Factory<BookDownloadInteractor> {
  public final BookDownloadInteractorModule module;

  // Read on every get(); the lifetime of the returned manager is set by whatever provider the
  // component passes in.
  public final Provider<CloudSyncManager> cloudSyncManagerProvider;

  public final Provider<StatisticsHelper> statisticsHelperProvider;

  public BookDownloadInteractorModule_ProvideFactory(BookDownloadInteractorModule module,
      Provider<CloudSyncManager> cloudSyncManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider) {
    this.module = module;
    this.cloudSyncManagerProvider = cloudSyncManagerProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
  }

  @Override
  public BookDownloadInteractor get() {
    // Java evaluates arguments left to right, so the sync manager is obtained before the
    // statistics helper. If the first provider throws, the second is never asked.
    return provide(module, cloudSyncManagerProvider.get(), statisticsHelperProvider.get());
  }

  public static BookDownloadInteractorModule_ProvideFactory create(
      BookDownloadInteractorModule module, Provider<CloudSyncManager> cloudSyncManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider) {
    return new BookDownloadInteractorModule_ProvideFactory(module, cloudSyncManagerProvider, statisticsHelperProvider);
  }

  public static BookDownloadInteractor provide(BookDownloadInteractorModule instance,
      CloudSyncManager cloudSyncManager, StatisticsHelper statisticsHelper) {
    return Preconditions.checkNotNullFromProvides(new BookDownloadInteractor(cloudSyncManager, statisticsHelper));
  }
}
