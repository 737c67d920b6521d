/*
 * Injects a ReaderFragmentPresenter by filling the fields it inherits from
 * ReaderFragmentPresenterCommon; the subclass declares no injected fields of its own. It holds the
 * same four providers and hands each write to the base injector's static methods, so both
 * injectors set these fields the same way.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.actions.FinishedBooksShelfInteractor;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReaderFragmentPresenter_MembersInjector implements MembersInjector<ReaderFragmentPresenter> {
  private final Provider<Context> appContextProvider;
  private final Provider<BookManager> bookManagerProvider;
  private final Provider<StatisticsHelper> statisticsHelperProvider;
  private final Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider;

  public ReaderFragmentPresenter_MembersInjector(
      Provider<Context> appContextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider) {
    this.appContextProvider = appContextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
    this.finishedBooksShelfInteractorProvider = finishedBooksShelfInteractorProvider;
  }

  /**
   * Wraps the constructor; the providers are only stored here.
   */
  public static MembersInjector<ReaderFragmentPresenter> create(
      Provider<Context> appContextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider) {
    return new ReaderFragmentPresenter_MembersInjector(appContextProvider, bookManagerProvider, statisticsHelperProvider, finishedBooksShelfInteractorProvider);
  }

  @Override
  public final void injectMembers(ReaderFragmentPresenter instance) {
    // Values are taken from the providers at call time, in the same order as the base injector; if
    // a provider throws, the fields after it stay unset.
    ReaderFragmentPresenterCommon_MembersInjector.injectAppContext(instance, appContextProvider.get());
    ReaderFragmentPresenterCommon_MembersInjector.injectBookManager(instance, bookManagerProvider.get());
    ReaderFragmentPresenterCommon_MembersInjector.injectStatisticsHelper(instance, statisticsHelperProvider.get());
    ReaderFragmentPresenterCommon_MembersInjector.injectFinishedBooksShelfInteractor(instance, finishedBooksShelfInteractorProvider.get());
  }
}
