/*
 * Fills a BookShopListPresenter from six providers. The constructor or create stores them, and
 * injectMembers resolves each in turn and hands the value to a static helper that writes one
 * presenter field. The book manager helper writes nothing, so five fields are set per call.
 * Because the helpers are public and static, single fields can be set without building an
 * injector.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.api.IApiHelper;
import com.zalratec.books.common.IAsyncEventPublisher;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.ShopBookListInteractor;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Holds only final provider references, so one injector can be shared across presenters and calls.
 */
@DaggerGenerated
public final class BookShopListPresenter_MembersInjector implements MembersInjector<BookShopListPresenter> {
  public final Provider<Context> appContextProvider;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<IApiHelper> apiHelperProvider;

  public final Provider<StatisticsHelper> statisticsHelperProvider;

  public final Provider<ShopBookListInteractor> shopBookListInteractorProvider;

  public final Provider<IAsyncEventPublisher> asyncEventPublisherProvider;

  /**
   * Keeps the providers as passed. None is called here, so no dependency is created until
   * injectMembers runs.
   */
  public BookShopListPresenter_MembersInjector(Provider<Context> appContextProvider,
      Provider<BookManager> bookManagerProvider, Provider<IApiHelper> apiHelperProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<ShopBookListInteractor> shopBookListInteractorProvider,
      Provider<IAsyncEventPublisher> asyncEventPublisherProvider) {
    this.appContextProvider = appContextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.apiHelperProvider = apiHelperProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
    this.shopBookListInteractorProvider = shopBookListInteractorProvider;
    this.asyncEventPublisherProvider = asyncEventPublisherProvider;
  }

  /**
   * Forwards the six providers to the constructor in the same order and returns the injector typed
   * as the MembersInjector interface.
   */
  public static MembersInjector<BookShopListPresenter> create(
      Provider<Context> appContextProvider, Provider<BookManager> bookManagerProvider,
      Provider<IApiHelper> apiHelperProvider, Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<ShopBookListInteractor> shopBookListInteractorProvider,
      Provider<IAsyncEventPublisher> asyncEventPublisherProvider) {
    return new BookShopListPresenter_MembersInjector(appContextProvider, bookManagerProvider, apiHelperProvider, statisticsHelperProvider, shopBookListInteractorProvider, asyncEventPublisherProvider);
  }

  /**
   * Calls get() in field declaration order. A provider that throws stops the sequence, leaving
   * earlier fields assigned and later ones unchanged.
   */
  @Override
  public void injectMembers(BookShopListPresenter instance) {
    injectAppContext(instance, appContextProvider.get());
    injectBookManager(instance, bookManagerProvider.get());
    injectApiHelper(instance, apiHelperProvider.get());
    injectStatisticsHelper(instance, statisticsHelperProvider.get());
    injectShopBookListInteractor(instance, shopBookListInteractorProvider.get());
    injectAsyncEventPublisher(instance, asyncEventPublisherProvider.get());
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BookShopListPresenter.appContext")
  public static void injectAppContext(BookShopListPresenter instance, Context appContext) {
    instance.appContext = appContext;
  }

  /**
   * injectMembers still obtains the book manager before this helper ignores it, so this injector
   * leaves that presenter field unchanged.
   */
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BookShopListPresenter.bookManager")
  public static void injectBookManager(BookShopListPresenter instance, BookManager bookManager) {
    // Nothing is stored for this dependency.
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BookShopListPresenter.apiHelper")
  public static void injectApiHelper(BookShopListPresenter instance, IApiHelper apiHelper) {
    instance.apiHelper = apiHelper;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BookShopListPresenter.statisticsHelper")
  public static void injectStatisticsHelper(BookShopListPresenter instance,
      StatisticsHelper statisticsHelper) {
    instance.statisticsHelper = statisticsHelper;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BookShopListPresenter.shopBookListInteractor")
  public static void injectShopBookListInteractor(BookShopListPresenter instance,
      ShopBookListInteractor shopBookListInteractor) {
    instance.shopBookListInteractor = shopBookListInteractor;
  }

  /**
   * This is the final step of injectMembers, so presenter code that reads the event publisher
   * should run after injection returns.
   */
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BookShopListPresenter.asyncEventPublisher")
  public static void injectAsyncEventPublisher(BookShopListPresenter instance,
      IAsyncEventPublisher asyncEventPublisher) {
    instance.asyncEventPublisher = asyncEventPublisher;
  }
}
