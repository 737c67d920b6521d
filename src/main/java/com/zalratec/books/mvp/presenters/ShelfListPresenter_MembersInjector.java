/*
 * Fills the four injected fields of an existing ShelfListPresenter: user settings, the shelves
 * interactor, an async event publisher and an app-init status observable. The constructor or
 * create stores one provider per field. injectMembers pulls one value from each provider and
 * passes it to the matching static setter, which assigns the presenter's field directly. Each
 * setter can also be called on its own.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.common.IAsyncEventPublisher;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.interactors.AppInitStatusObservable;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class ShelfListPresenter_MembersInjector implements MembersInjector<ShelfListPresenter> {
  public final Provider<UserSettings> userSettingsProvider;

  public final Provider<BookShelvesInteractor> bookShelvesInteractorProvider;

  public final Provider<IAsyncEventPublisher> asyncEventPublisherProvider;

  public final Provider<AppInitStatusObservable> appInitStatusObservableProvider;

  /**
   * Only keeps the four providers; nothing is fetched from them until injectMembers runs.
   */
  public ShelfListPresenter_MembersInjector(Provider<UserSettings> userSettingsProvider,
      Provider<BookShelvesInteractor> bookShelvesInteractorProvider,
      Provider<IAsyncEventPublisher> asyncEventPublisherProvider,
      Provider<AppInitStatusObservable> appInitStatusObservableProvider) {
    this.userSettingsProvider = userSettingsProvider;
    this.bookShelvesInteractorProvider = bookShelvesInteractorProvider;
    this.asyncEventPublisherProvider = asyncEventPublisherProvider;
    this.appInitStatusObservableProvider = appInitStatusObservableProvider;
  }

  /**
   * Static equivalent of the constructor, with the same argument order.
   */
  public static MembersInjector<ShelfListPresenter> create(
      Provider<UserSettings> userSettingsProvider,
      Provider<BookShelvesInteractor> bookShelvesInteractorProvider,
      Provider<IAsyncEventPublisher> asyncEventPublisherProvider,
      Provider<AppInitStatusObservable> appInitStatusObservableProvider) {
    return new ShelfListPresenter_MembersInjector(userSettingsProvider, bookShelvesInteractorProvider, asyncEventPublisherProvider, appInitStatusObservableProvider);
  }

  /**
   * Fields are set in this order: user settings, shelves interactor, event publisher, init-status
   * observable. If one provider throws, the fields after it are left as they were.
   */
  @Override
  public void injectMembers(ShelfListPresenter instance) {
    injectUserSettings(instance, userSettingsProvider.get());
    injectBookShelvesInteractor(instance, bookShelvesInteractorProvider.get());
    injectAsyncEventPublisher(instance, asyncEventPublisherProvider.get());
    injectAppInitStatusObservable(instance, appInitStatusObservableProvider.get());
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.ShelfListPresenter.userSettings")
  public static void injectUserSettings(ShelfListPresenter instance, UserSettings userSettings) {
    // Assigns the field directly and overwrites any value it already held, so calling
    // injectMembers twice replaces all four fields with fresh provider values.
    instance.userSettings = userSettings;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.ShelfListPresenter.bookShelvesInteractor")
  public static void injectBookShelvesInteractor(ShelfListPresenter instance,
      BookShelvesInteractor bookShelvesInteractor) {
    instance.bookShelvesInteractor = bookShelvesInteractor;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.ShelfListPresenter.asyncEventPublisher")
  public static void injectAsyncEventPublisher(ShelfListPresenter instance,
      IAsyncEventPublisher asyncEventPublisher) {
    instance.asyncEventPublisher = asyncEventPublisher;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.ShelfListPresenter.appInitStatusObservable")
  public static void injectAppInitStatusObservable(ShelfListPresenter instance,
      AppInitStatusObservable appInitStatusObservable) {
    // The annotation's string names this exact field of ShelfListPresenter; the assignment itself
    // stops compiling if that field is renamed or made unreachable.
    instance.appInitStatusObservable = appInitStatusObservable;
  }
}
