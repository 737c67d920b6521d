/*
 * Sets the dependencies of a SelectShelvesForBooksPresenter that already exists, using Dagger
 * members injection. The constructor, or the static create method, stores six providers.
 * injectMembers then asks each provider for a value and hands it to a matching static inject
 * method, which writes it into the presenter. The static methods can also be called one at a time
 * to set a single field. The presenter must be constructed before injectMembers runs, and these
 * fields are not set by this injector until then.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;
import com.zalratec.books.interactors.actions.FinishedBooksShelfInteractor;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class SelectShelvesForBooksPresenter_MembersInjector implements MembersInjector<SelectShelvesForBooksPresenter> {
  /**
   * Each provider is read only inside injectMembers, so values are fetched at injection time, not
   * when this injector is built.
   */
  public final Provider<Context> contextProvider;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<StatisticsHelper> statisticsHelperProvider;

  public final Provider<BookShelvesInteractor> bookShelvesInteractorProvider;

  public final Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public SelectShelvesForBooksPresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider, Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<BookShelvesInteractor> bookShelvesInteractorProvider,
      Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider,
      Provider<UserSettings> userSettingsProvider) {
    this.contextProvider = contextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
    this.bookShelvesInteractorProvider = bookShelvesInteractorProvider;
    this.finishedBooksShelfInteractorProvider = finishedBooksShelfInteractorProvider;
    this.userSettingsProvider = userSettingsProvider;
  }

  /**
   * Gives the same result as calling the constructor; the argument order must match it, with
   * context first and user settings last.
   */
  public static MembersInjector<SelectShelvesForBooksPresenter> create(
      Provider<Context> contextProvider, Provider<BookManager> bookManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<BookShelvesInteractor> bookShelvesInteractorProvider,
      Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider,
      Provider<UserSettings> userSettingsProvider) {
    return new SelectShelvesForBooksPresenter_MembersInjector(contextProvider, bookManagerProvider, statisticsHelperProvider, bookShelvesInteractorProvider, finishedBooksShelfInteractorProvider, userSettingsProvider);
  }

  /**
   * Runs the six setters in a fixed order: context, book manager, statistics helper, shelves
   * interactor, finished-shelf interactor, user settings. If a provider throws, the run stops and
   * the fields after it are not set.
   */
  @Override
  public void injectMembers(SelectShelvesForBooksPresenter instance) {
    // The context is still fetched from its provider here, even though injectAppContext writes
    // nothing into the presenter.
    injectAppContext(instance, contextProvider.get());
    injectBookManager(instance, bookManagerProvider.get());
    injectStatisticsHelper(instance, statisticsHelperProvider.get());
    injectBookShelvesInteractor(instance, bookShelvesInteractorProvider.get());
    injectFinishedBookShelfInteractor(instance, finishedBooksShelfInteractorProvider.get());
    injectUserSettings(instance, userSettingsProvider.get());
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.SelectShelvesForBooksPresenter.appContext")
  public static void injectAppContext(SelectShelvesForBooksPresenter instance, Context appContext) {
    // The injected context is not kept by the presenter.
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.SelectShelvesForBooksPresenter.bookManager")
  public static void injectBookManager(SelectShelvesForBooksPresenter instance,
      BookManager bookManager) {
    // Writes straight to the presenter's field, so that field must be reachable from this package;
    // the annotation records which field it is.
    instance.bookManager = bookManager;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.SelectShelvesForBooksPresenter.statisticsHelper")
  public static void injectStatisticsHelper(SelectShelvesForBooksPresenter instance,
      StatisticsHelper statisticsHelper) {
    instance.statisticsHelper = statisticsHelper;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.SelectShelvesForBooksPresenter.bookShelvesInteractor")
  public static void injectBookShelvesInteractor(SelectShelvesForBooksPresenter instance,
      BookShelvesInteractor bookShelvesInteractor) {
    instance.bookShelvesInteractor = bookShelvesInteractor;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.SelectShelvesForBooksPresenter.finishedBookShelfInteractor")
  public static void injectFinishedBookShelfInteractor(SelectShelvesForBooksPresenter instance,
      FinishedBooksShelfInteractor finishedBookShelfInteractor) {
    // The method and parameter use the name finishedBookShelfInteractor, while the provider field
    // is finishedBooksShelfInteractorProvider; the annotation names the field that receives the
    // value.
    instance.finishedBookShelfInteractor = finishedBookShelfInteractor;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.SelectShelvesForBooksPresenter.userSettings")
  public static void injectUserSettings(SelectShelvesForBooksPresenter instance,
      UserSettings userSettings) {
    instance.userSettings = userSettings;
  }
}
