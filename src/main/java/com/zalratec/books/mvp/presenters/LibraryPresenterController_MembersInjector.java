/*
 * Fills thirteen dependency fields of a LibraryPresenterController by direct assignment, the field
 * injection that Dagger's MembersInjector interface describes. The constructor, or the static
 * create, stores one Provider per dependency. injectMembers then calls get() on each provider in a
 * fixed order and passes the result to a matching static inject method, which writes exactly one
 * field. The static methods also work on their own, so code that already holds a value can set a
 * single field without any providers. Nothing here checks for null, so a provider that returns
 * null leaves that field null.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.common.IAsyncEventPublisher;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.shelf.ShelvesManager;
import com.zalratec.books.interactors.LibraryBookListInteractor;
import com.zalratec.books.interactors.ReaderController;
import com.zalratec.books.interactors.actions.BookDownloadInteractor;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;
import com.zalratec.books.interactors.actions.FinishedBooksShelfInteractor;
import com.zalratec.books.interactors.actions.delete.DeleteBookInteractor;
import com.zalratec.books.utils.FirstRevealContentManager;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class LibraryPresenterController_MembersInjector implements MembersInjector<LibraryPresenterController> {
  /**
   * Providers are held rather than values, so nothing is resolved until injectMembers runs; each
   * field pairs with one static inject method below and one get() call in injectMembers.
   */
  public final Provider<BookShelvesInteractor> bookShelvesInteractorProvider;

  public final Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider;

  public final Provider<FirstRevealContentManager> firstRevealContentManagerProvider;

  public final Provider<Context> appContextProvider;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<StatisticsHelper> statisticsHelperProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public final Provider<BookDownloadInteractor> bookDownloadInteractorProvider;

  public final Provider<IAsyncEventPublisher> asyncEventPublisherProvider;

  public final Provider<DeleteBookInteractor> deleteBookInteractorProvider;

  public final Provider<LibraryBookListInteractor> libraryBookListInteractorProvider;

  public final Provider<ShelvesManager> shelvesManagerProvider;

  public final Provider<ReaderController> readerControllerProvider;

  /**
   * All thirteen parameters have different type arguments, so the compiler rejects a provider
   * passed in the wrong position; create must keep this same order when it forwards them.
   */
  public LibraryPresenterController_MembersInjector(
      Provider<BookShelvesInteractor> bookShelvesInteractorProvider,
      Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider,
      Provider<FirstRevealContentManager> firstRevealContentManagerProvider,
      Provider<Context> appContextProvider, Provider<BookManager> bookManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<UserSettings> userSettingsProvider,
      Provider<BookDownloadInteractor> bookDownloadInteractorProvider,
      Provider<IAsyncEventPublisher> asyncEventPublisherProvider,
      Provider<DeleteBookInteractor> deleteBookInteractorProvider,
      Provider<LibraryBookListInteractor> libraryBookListInteractorProvider,
      Provider<ShelvesManager> shelvesManagerProvider,
      Provider<ReaderController> readerControllerProvider) {
    // Only references are stored here; no provider is called during construction, so a provider
    // that cannot supply its value yet causes no failure until injection.
    this.bookShelvesInteractorProvider = bookShelvesInteractorProvider;
    this.finishedBooksShelfInteractorProvider = finishedBooksShelfInteractorProvider;
    this.firstRevealContentManagerProvider = firstRevealContentManagerProvider;
    this.appContextProvider = appContextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.bookDownloadInteractorProvider = bookDownloadInteractorProvider;
    this.asyncEventPublisherProvider = asyncEventPublisherProvider;
    this.deleteBookInteractorProvider = deleteBookInteractorProvider;
    this.libraryBookListInteractorProvider = libraryBookListInteractorProvider;
    this.shelvesManagerProvider = shelvesManagerProvider;
    this.readerControllerProvider = readerControllerProvider;
  }

  /**
   * Static entry point that returns the injector behind the MembersInjector interface; it forwards
   * its thirteen providers unchanged, in the constructor's order.
   */
  public static MembersInjector<LibraryPresenterController> create(
      Provider<BookShelvesInteractor> bookShelvesInteractorProvider,
      Provider<FinishedBooksShelfInteractor> finishedBooksShelfInteractorProvider,
      Provider<FirstRevealContentManager> firstRevealContentManagerProvider,
      Provider<Context> appContextProvider, Provider<BookManager> bookManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<UserSettings> userSettingsProvider,
      Provider<BookDownloadInteractor> bookDownloadInteractorProvider,
      Provider<IAsyncEventPublisher> asyncEventPublisherProvider,
      Provider<DeleteBookInteractor> deleteBookInteractorProvider,
      Provider<LibraryBookListInteractor> libraryBookListInteractorProvider,
      Provider<ShelvesManager> shelvesManagerProvider,
      Provider<ReaderController> readerControllerProvider) {
    return new LibraryPresenterController_MembersInjector(bookShelvesInteractorProvider, finishedBooksShelfInteractorProvider, firstRevealContentManagerProvider, appContextProvider, bookManagerProvider, statisticsHelperProvider, userSettingsProvider, bookDownloadInteractorProvider, asyncEventPublisherProvider, deleteBookInteractorProvider, libraryBookListInteractorProvider, shelvesManagerProvider, readerControllerProvider);
  }

  /**
   * Each call asks every provider for a value again, one after another; whether these are new
   * objects or shared ones depends on the providers. If a get() throws, the fields already written
   * stay written and the later ones keep whatever they held before.
   */
  @Override
  public void injectMembers(LibraryPresenterController instance) {
    // The thirteen writes touch separate fields, so their order changes no field's final value; it
    // fixes only the order in which the providers' get() methods run.
    injectBookShelvesInteractor(instance, bookShelvesInteractorProvider.get());
    injectFinishedBooksShelfInteractor(instance, finishedBooksShelfInteractorProvider.get());
    injectFirstRevealContentManager(instance, firstRevealContentManagerProvider.get());
    // Whatever Context the provider returns is stored as is; no conversion to an application
    // context happens here.
    injectAppContext(instance, appContextProvider.get());
    injectBookManager(instance, bookManagerProvider.get());
    injectStatisticsHelper(instance, statisticsHelperProvider.get());
    injectUserSettings(instance, userSettingsProvider.get());
    injectBookDownloadInteractor(instance, bookDownloadInteractorProvider.get());
    injectAsyncEventPublisher(instance, asyncEventPublisherProvider.get());
    injectDeleteBookInteractor(instance, deleteBookInteractorProvider.get());
    injectLibraryBookListInteractor(instance, libraryBookListInteractorProvider.get());
    injectShelvesManager(instance, shelvesManagerProvider.get());
    injectReaderController(instance, readerControllerProvider.get());
  }

  /**
   * Each static method below writes exactly the field named in its InjectedFieldSignature
   * annotation; the plain assignment compiles only because these fields are not private and are
   * reachable from this package.
   */
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.LibraryPresenterController.bookShelvesInteractor")
  public static void injectBookShelvesInteractor(LibraryPresenterController instance,
      BookShelvesInteractor bookShelvesInteractor) {
    // The previous value is overwritten, so running injectMembers twice on one instance replaces
    // all thirteen references with fresh provider results.
    instance.bookShelvesInteractor = bookShelvesInteractor;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.LibraryPresenterController.finishedBooksShelfInteractor")
  public static void injectFinishedBooksShelfInteractor(LibraryPresenterController instance,
      FinishedBooksShelfInteractor finishedBooksShelfInteractor) {
    instance.finishedBooksShelfInteractor = finishedBooksShelfInteractor;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.LibraryPresenterController.firstRevealContentManager")
  public static void injectFirstRevealContentManager(LibraryPresenterController instance,
      FirstRevealContentManager firstRevealContentManager) {
    instance.firstRevealContentManager = firstRevealContentManager;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.LibraryPresenterController.appContext")
  public static void injectAppContext(LibraryPresenterController instance, Context appContext) {
    // No null check and no copy: the argument reference itself becomes the field value.
    instance.appContext = appContext;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.LibraryPresenterController.bookManager")
  public static void injectBookManager(LibraryPresenterController instance,
      BookManager bookManager) {
    instance.bookManager = bookManager;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.LibraryPresenterController.statisticsHelper")
  public static void injectStatisticsHelper(LibraryPresenterController instance,
      StatisticsHelper statisticsHelper) {
    // Same shape as the other setters, so any field can be refreshed alone, for example by passing
    // a new StatisticsHelper without touching the other twelve fields.
    instance.statisticsHelper = statisticsHelper;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.LibraryPresenterController.userSettings")
  public static void injectUserSettings(LibraryPresenterController instance,
      UserSettings userSettings) {
    instance.userSettings = userSettings;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.LibraryPresenterController.bookDownloadInteractor")
  public static void injectBookDownloadInteractor(LibraryPresenterController instance,
      BookDownloadInteractor bookDownloadInteractor) {
    instance.bookDownloadInteractor = bookDownloadInteractor;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.LibraryPresenterController.asyncEventPublisher")
  public static void injectAsyncEventPublisher(LibraryPresenterController instance,
      IAsyncEventPublisher asyncEventPublisher) {
    // The publisher reference is stored directly; this injector never calls any method on it.
    instance.asyncEventPublisher = asyncEventPublisher;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.LibraryPresenterController.deleteBookInteractor")
  public static void injectDeleteBookInteractor(LibraryPresenterController instance,
      DeleteBookInteractor deleteBookInteractor) {
    instance.deleteBookInteractor = deleteBookInteractor;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.LibraryPresenterController.libraryBookListInteractor")
  public static void injectLibraryBookListInteractor(LibraryPresenterController instance,
      LibraryBookListInteractor libraryBookListInteractor) {
    instance.libraryBookListInteractor = libraryBookListInteractor;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.LibraryPresenterController.shelvesManager")
  public static void injectShelvesManager(LibraryPresenterController instance,
      ShelvesManager shelvesManager) {
    instance.shelvesManager = shelvesManager;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.LibraryPresenterController.readerController")
  public static void injectReaderController(LibraryPresenterController instance,
      ReaderController readerController) {
    // Last write in injectMembers, so a failure in any earlier provider leaves readerController
    // unset by this pass.
    instance.readerController = readerController;
  }
}
