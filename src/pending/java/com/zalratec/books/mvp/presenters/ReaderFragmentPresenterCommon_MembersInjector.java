/*
 * Fills the four injected fields of ReaderFragmentPresenterCommon from providers given at
 * construction. injectMembers asks each provider for a value on every call and writes it straight
 * into the package-visible field. The order is context, book manager, statistics helper, then
 * shelf interactor. The static inject methods are public so the subclass injector can reuse them
 * for the same fields.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.actions.FinishedBooksShelfInteractor;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReaderFragmentPresenterCommon_MembersInjector implements MembersInjector<ReaderFragmentPresenterCommon> {
  private final Provider<Context> appContextProvider;
  private final Provider<BookManager> bookManagerProvider;
  private final Provider<StatisticsHelper> statisticsHelperProvider;
  private final Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider;

  public ReaderFragmentPresenterCommon_MembersInjector(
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
   * Wraps the constructor; the providers are stored, not called, until injectMembers runs.
   */
  public static MembersInjector<ReaderFragmentPresenterCommon> create(
      Provider<Context> appContextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider) {
    return new ReaderFragmentPresenterCommon_MembersInjector(appContextProvider, bookManagerProvider, statisticsHelperProvider, finishedBooksShelfInteractorProvider);
  }

  @Override
  public final void injectMembers(ReaderFragmentPresenterCommon instance) {
    // Each get() runs at injection time, so a provider that makes new instances gives each
    // injected presenter its own object.
    injectAppContext(instance, appContextProvider.get());
    injectBookManager(instance, bookManagerProvider.get());
    injectStatisticsHelper(instance, statisticsHelperProvider.get());
    injectFinishedBooksShelfInteractor(instance, finishedBooksShelfInteractorProvider.get());
  }

  /**
   * Writing the field directly works because this class shares the presenter's package and the
   * field has package access.
   */
  public static void injectAppContext(ReaderFragmentPresenterCommon instance, Context appContext) {
    instance.appContext = appContext;
  }

  public static void injectBookManager(ReaderFragmentPresenterCommon instance,
      BookManager bookManager) {
    instance.bookManager = bookManager;
  }

  public static void injectStatisticsHelper(ReaderFragmentPresenterCommon instance,
      StatisticsHelper statisticsHelper) {
    instance.statisticsHelper = statisticsHelper;
  }

  public static void injectFinishedBooksShelfInteractor(ReaderFragmentPresenterCommon instance,
      FinishedBooksShelfInteractor finishedBooksShelfInteractor) {
    instance.finishedBooksShelfInteractor = finishedBooksShelfInteractor;
  }
}
