/*
 * Dagger members injector for BookOpenPresenterCommon. It keeps four providers, and on each
 * injectMembers call it takes one value from each and writes it into the presenter's
 * package-private @Inject fields. The static inject methods are public and need no instance of
 * this class, so an injector for a subclass can set these same fields.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.gui.misc.BookEngineErrorMailer;
import com.zalratec.books.interactors.actions.BookOpenInteractorFactory;
import com.zalratec.books.mvp.views.IBookOpenSupportingView;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookOpenPresenterCommon_MembersInjector<View extends IBookOpenSupportingView> implements MembersInjector<BookOpenPresenterCommon<View>> {
  private final Provider<Context> contextProvider;

  private final Provider<BookManager> bookManagerProvider;

  private final Provider<BookOpenInteractorFactory> bookOpenInteractorFactoryProvider;

  private final Provider<BookEngineErrorMailer> engineErrorMailerProvider;

  /**
   * Providers are only stored; none is called until injectMembers.
   */
  public BookOpenPresenterCommon_MembersInjector(Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<BookOpenInteractorFactory> bookOpenInteractorFactoryProvider,
      Provider<BookEngineErrorMailer> engineErrorMailerProvider) {
    this.contextProvider = contextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.bookOpenInteractorFactoryProvider = bookOpenInteractorFactoryProvider;
    this.engineErrorMailerProvider = engineErrorMailerProvider;
  }

  /**
   * Generic factory, so one call site can build an injector for any view type; the View type
   * parameter only fixes the presenter type.
   */
  public static <View extends IBookOpenSupportingView> MembersInjector<BookOpenPresenterCommon<View>> create(
      Provider<Context> contextProvider, 
      Provider<BookManager> bookManagerProvider,
      Provider<BookOpenInteractorFactory> bookOpenInteractorFactoryProvider,
      Provider<BookEngineErrorMailer> engineErrorMailerProvider) {
    return new BookOpenPresenterCommon_MembersInjector<View>(
        contextProvider, bookManagerProvider, bookOpenInteractorFactoryProvider, engineErrorMailerProvider);
  }

  @Override
  public final void injectMembers(BookOpenPresenterCommon<View> instance) {
    // The order is context, book manager, interactor factory, error mailer. All four must be set
    // before attachView, which uses interactorFactory to build the interactor.
    injectAppContext(instance, contextProvider.get());
    injectBookManager(instance, bookManagerProvider.get());
    injectBookOpenInteractorFactory(instance, bookOpenInteractorFactoryProvider.get());
    injectEngineErrorMailer(instance, engineErrorMailerProvider.get());
  }

  /**
   * Assigns the field directly, which works because this class shares the presenter's package and
   * the field has no access modifier. A null argument is stored as it is.
   */
  public static <View extends IBookOpenSupportingView> void injectAppContext(
      BookOpenPresenterCommon<View> instance, Context appContext) {
    instance.appContext = appContext;
  }

  public static <View extends IBookOpenSupportingView> void injectBookManager(
      BookOpenPresenterCommon<View> instance, BookManager bookManager) {
    instance.bookManager = bookManager;
  }

  public static <View extends IBookOpenSupportingView> void injectBookOpenInteractorFactory(
      BookOpenPresenterCommon<View> instance, BookOpenInteractorFactory interactorFactory) {
    instance.interactorFactory = interactorFactory;
  }

  public static <View extends IBookOpenSupportingView> void injectEngineErrorMailer(
      BookOpenPresenterCommon<View> instance, BookEngineErrorMailer engineErrorMailer) {
    instance.engineErrorMailer = engineErrorMailer;
  }
}
