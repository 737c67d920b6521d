/*
 * Fills the six @Inject fields of SearchTextPresenter from Dagger providers. The constructor and
 * create keep the providers. injectMembers then draws one value from each per call, in this order:
 * book manager, statistics, context, reader controller, settings and book statistics. Each value
 * goes to a static inject method that performs a single field write.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.ReaderController;
import com.zalratec.books.interactors.statistic.BookStatisticInteractor;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SearchTextPresenter_MembersInjector implements MembersInjector<SearchTextPresenter> {
  public final Provider<BookManager> bookManagerProvider;

  public final Provider<StatisticsHelper> statisticsHelperProvider;

  // Supplies the field named appContext, which is written by injectAppContext.
  public final Provider<Context> contextProvider;

  public final Provider<ReaderController> readerControllerProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public final Provider<BookStatisticInteractor> bookStatisticInteractorProvider;

  // create forwards its arguments in this same sequence, so the two parameter lists must change
  // together.
  public SearchTextPresenter_MembersInjector(Provider<BookManager> bookManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider, Provider<Context> contextProvider,
      Provider<ReaderController> readerControllerProvider,
      Provider<UserSettings> userSettingsProvider,
      Provider<BookStatisticInteractor> bookStatisticInteractorProvider) {
    this.bookManagerProvider = bookManagerProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
    this.contextProvider = contextProvider;
    this.readerControllerProvider = readerControllerProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.bookStatisticInteractorProvider = bookStatisticInteractorProvider;
  }

  public static MembersInjector<SearchTextPresenter> create(
      Provider<BookManager> bookManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider, Provider<Context> contextProvider,
      Provider<ReaderController> readerControllerProvider,
      Provider<UserSettings> userSettingsProvider,
      Provider<BookStatisticInteractor> bookStatisticInteractorProvider) {
    return new SearchTextPresenter_MembersInjector(bookManagerProvider, statisticsHelperProvider, contextProvider, readerControllerProvider, userSettingsProvider, bookStatisticInteractorProvider);
  }

  // A provider that throws halts the sequence, so fields after it keep whatever value they had.
  // Repeating the call overwrites all six fields with fresh provider results.
  @Override
  public void injectMembers(SearchTextPresenter instance) {
    injectBookManager(instance, bookManagerProvider.get());
    injectStatisticsHelper(instance, statisticsHelperProvider.get());
    // The context provider's value is stored in appContext; what kind of Context it is depends on
    // the binding.
    injectAppContext(instance, contextProvider.get());
    injectReaderController(instance, readerControllerProvider.get());
    injectUserSettings(instance, userSettingsProvider.get());
    injectBookStatisticInteractor(instance, bookStatisticInteractorProvider.get());
  }

  // Each static inject method stores its argument unchecked, so a null is kept as given.
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.SearchTextPresenter.bookManager")
  public static void injectBookManager(SearchTextPresenter instance, BookManager bookManager) {
    instance.bookManager = bookManager;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.SearchTextPresenter.statisticsHelper")
  public static void injectStatisticsHelper(SearchTextPresenter instance,
      StatisticsHelper statisticsHelper) {
    instance.statisticsHelper = statisticsHelper;
  }

  // Its signature string names SearchTextPresenter.appContext, the field actually written.
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.SearchTextPresenter.appContext")
  public static void injectAppContext(SearchTextPresenter instance, Context appContext) {
    instance.appContext = appContext;
  }

  // Overwrites any readerController already set, and can be used alone to replace that one
  // dependency.
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.SearchTextPresenter.readerController")
  public static void injectReaderController(SearchTextPresenter instance,
      ReaderController readerController) {
    instance.readerController = readerController;
  }

  // Writes userSettings, the fifth value fetched.
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.SearchTextPresenter.userSettings")
  public static void injectUserSettings(SearchTextPresenter instance, UserSettings userSettings) {
    instance.userSettings = userSettings;
  }

  // The final write of injectMembers, reached only when all five earlier providers returned.
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.SearchTextPresenter.bookStatisticInteractor")
  public static void injectBookStatisticInteractor(SearchTextPresenter instance,
      BookStatisticInteractor bookStatisticInteractor) {
    instance.bookStatisticInteractor = bookStatisticInteractor;
  }
}
