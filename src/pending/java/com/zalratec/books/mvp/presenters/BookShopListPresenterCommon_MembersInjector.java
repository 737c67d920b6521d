/*
 * Dagger members injector for BookShopListPresenterCommon. It keeps one Provider for each injected
 * field. injectMembers takes a value from each provider and writes it straight into the matching
 * package-private field through per-field static methods. create builds the same injector as the
 * constructor. The presenter calls App.getAppComponent().inject(this) at the start of its
 * constructor, and apiHelper and cachedServerBooks must be set then, because the
 * ServerBookListInteractor is built from them right after.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.api.CachedServerBooks;
import com.zalratec.books.api.IApiHelper;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookShopListPresenterCommon_MembersInjector implements MembersInjector<BookShopListPresenterCommon> {
  private final Provider<Context> contextProvider;

  private final Provider<BookManager> bookManagerProvider;

  private final Provider<IApiHelper> apiHelperProvider;

  private final Provider<CachedServerBooks> cachedServerBooksProvider;

  private final Provider<StatisticsHelper> statisticsHelperProvider;

  /**
   * Only stores the providers; no values are obtained until injectMembers runs.
   */
  public BookShopListPresenterCommon_MembersInjector(
      Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<IApiHelper> apiHelperProvider,
      Provider<CachedServerBooks> cachedServerBooksProvider,
      Provider<StatisticsHelper> statisticsHelperProvider) {
    this.contextProvider = contextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.apiHelperProvider = apiHelperProvider;
    this.cachedServerBooksProvider = cachedServerBooksProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
  }

  public static MembersInjector<BookShopListPresenterCommon> create(
      Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<IApiHelper> apiHelperProvider,
      Provider<CachedServerBooks> cachedServerBooksProvider,
      Provider<StatisticsHelper> statisticsHelperProvider) {
    return new BookShopListPresenterCommon_MembersInjector(contextProvider, bookManagerProvider, apiHelperProvider, cachedServerBooksProvider, statisticsHelperProvider);
  }

  /**
   * Each call asks every provider again, so sharing between presenters depends on each provider's
   * scope. Fields are assigned in the order they are declared.
   */
  @Override
  public final void injectMembers(BookShopListPresenterCommon instance) {
    injectAppContext(instance, contextProvider.get());
    injectBookManager(instance, bookManagerProvider.get());
    injectApiHelper(instance, apiHelperProvider.get());
    injectCachedServerBooks(instance, cachedServerBooksProvider.get());
    injectStatisticsHelper(instance, statisticsHelperProvider.get());
  }

  public static void injectAppContext(BookShopListPresenterCommon instance, Context appContext) {
    instance.appContext = appContext;
  }

  public static void injectBookManager(BookShopListPresenterCommon instance,
      BookManager bookManager) {
    instance.bookManager = bookManager;
  }

  /**
   * apiHelper is the first argument passed to the presenter's ServerBookListInteractor.
   */
  public static void injectApiHelper(BookShopListPresenterCommon instance, IApiHelper apiHelper) {
    instance.apiHelper = apiHelper;
  }

  /**
   * The same CachedServerBooks instance is later passed to the interactor and also used directly
   * by the presenter for copies and lookups.
   */
  public static void injectCachedServerBooks(BookShopListPresenterCommon instance,
      CachedServerBooks cachedServerBooks) {
    instance.cachedServerBooks = cachedServerBooks;
  }

  public static void injectStatisticsHelper(BookShopListPresenterCommon instance,
      StatisticsHelper statisticsHelper) {
    instance.statisticsHelper = statisticsHelper;
  }
}
