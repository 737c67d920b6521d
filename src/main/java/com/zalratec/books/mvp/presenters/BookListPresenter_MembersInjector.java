/*
 * Supplies a BookListPresenter with its AppInitStatusObservable. The constructor or create stores
 * one provider, and each injectMembers call takes a value from it and assigns it through the
 * static helper, which can also be called on its own.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.interactors.AppInitStatusObservable;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class BookListPresenter_MembersInjector implements MembersInjector<BookListPresenter> {
  public final Provider<AppInitStatusObservable> appInitStatusObservableProvider;

  public BookListPresenter_MembersInjector(
      Provider<AppInitStatusObservable> appInitStatusObservableProvider) {
    this.appInitStatusObservableProvider = appInitStatusObservableProvider;
  }

  public static MembersInjector<BookListPresenter> create(
      Provider<AppInitStatusObservable> appInitStatusObservableProvider) {
    return new BookListPresenter_MembersInjector(appInitStatusObservableProvider);
  }

  @Override
  public void injectMembers(BookListPresenter instance) {
    // Calls get() on every injection, so each presenter receives whatever the provider returns at
    // that moment.
    injectAppInitStatusObservable(instance, appInitStatusObservableProvider.get());
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BookListPresenter.appInitStatusObservable")
  public static void injectAppInitStatusObservable(BookListPresenter instance,
      AppInitStatusObservable appInitStatusObservable) {
    instance.appInitStatusObservable = appInitStatusObservable;
  }
}
