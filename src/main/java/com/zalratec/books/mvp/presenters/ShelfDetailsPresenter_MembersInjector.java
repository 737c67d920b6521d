/*
 * Implements Dagger's MembersInjector for ShelfDetailsPresenter. Four Providers are supplied
 * through the constructor or create. On every injectMembers call, each Provider is asked for a
 * value, and the values are written into the presenter's appContext, bookManager, statisticsHelper
 * and bookShelvesInteractor fields. Each static inject method sets exactly one field and can also
 * be called on its own.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShelfDetailsPresenter_MembersInjector implements MembersInjector<ShelfDetailsPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<BookManager> bookManagerProvider;

  private final Provider<StatisticsHelper> statisticsProvider;

  private final Provider<BookShelvesInteractor> shelvesInteractorProvider;

  /**
   * Only stores the providers; nothing is resolved until injectMembers runs.
   */
  public ShelfDetailsPresenter_MembersInjector(Provider<Context> contextProvider, Provider<BookManager> bookManagerProvider, Provider<StatisticsHelper> statisticsProvider, Provider<BookShelvesInteractor> shelvesInteractorProvider) {  
    this.contextProvider = contextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.statisticsProvider = statisticsProvider;
    this.shelvesInteractorProvider = shelvesInteractorProvider;
  }

  public static MembersInjector<ShelfDetailsPresenter> create(Provider<Context> contextProvider, Provider<BookManager> bookManagerProvider, Provider<StatisticsHelper> statisticsProvider, Provider<BookShelvesInteractor> shelvesInteractorProvider) {
      return new ShelfDetailsPresenter_MembersInjector(contextProvider, bookManagerProvider, statisticsProvider, shelvesInteractorProvider);
  }

  /**
   * get() is called anew on each injection, so whether presenters share instances is decided by
   * each Provider, not here. The four fields are set in a fixed order, and none of the setters
   * reads another field.
   */
  @Override
  public void injectMembers(ShelfDetailsPresenter instance) {  
    injectAppContext(instance, contextProvider.get());
    injectBookManager(instance, bookManagerProvider.get());
    injectStatisticsHelper(instance, statisticsProvider.get());
    injectBookShelvesInteractor(instance, shelvesInteractorProvider.get());
  }

  /**
   * Assigns the field directly, so the presenter's fields must be visible from this package rather
   * than private.
   */
  public static void injectAppContext(ShelfDetailsPresenter instance, Context appContext) {  
    instance.appContext = appContext;
  }

  public static void injectBookManager(ShelfDetailsPresenter instance, BookManager bookManager) {  
    instance.bookManager = bookManager;
  }

  public static void injectStatisticsHelper(ShelfDetailsPresenter instance, StatisticsHelper statisticsHelper) {  
    instance.statisticsHelper = statisticsHelper;
  }

  public static void injectBookShelvesInteractor(ShelfDetailsPresenter instance, BookShelvesInteractor bookShelvesInteractor) {  
    instance.bookShelvesInteractor = bookShelvesInteractor;
  }
}
