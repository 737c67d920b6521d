/*
 * Sets up a BookOpenPresenter for any view type bounded by IBookOpenSupportingView, using five
 * providers. injectMembers fetches a value from each provider in a fixed order and passes it to a
 * static helper. Three helpers assign their value to a presenter field, while the app context and
 * book manager helpers keep nothing. The type parameter only carries the presenter's view type
 * through, and no helper depends on it.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.gui.misc.BookEngineErrorMailer;
import com.zalratec.books.interactors.actions.BookOpenInteractorFactory;
import com.zalratec.books.interactors.missingfiles.MissingBookFilesResolverInteractor;
import com.zalratec.books.mvp.views.IBookOpenSupportingView;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Generic so that one injector class serves every BookOpenPresenter<View> parameterization. Each
 * injector instance is bound to a single View type.
 */
@DaggerGenerated
public final class BookOpenPresenter_MembersInjector<View extends IBookOpenSupportingView> implements MembersInjector<BookOpenPresenter<View>> {
  public final Provider<Context> appContextProvider;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<BookOpenInteractorFactory> bookOpenInteractorFactoryProvider;

  public final Provider<BookEngineErrorMailer> engineErrorMailerProvider;

  public final Provider<MissingBookFilesResolverInteractor> missingBookFilesResolverInteractorProvider;

  public BookOpenPresenter_MembersInjector(
      Provider<Context> appContextProvider, Provider<BookManager> bookManagerProvider,
      Provider<BookOpenInteractorFactory> bookOpenInteractorFactoryProvider,
      Provider<BookEngineErrorMailer> engineErrorMailerProvider,
      Provider<MissingBookFilesResolverInteractor> missingBookFilesResolverInteractorProvider) {
    this.appContextProvider = appContextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.bookOpenInteractorFactoryProvider = bookOpenInteractorFactoryProvider;
    this.engineErrorMailerProvider = engineErrorMailerProvider;
    this.missingBookFilesResolverInteractorProvider = missingBookFilesResolverInteractorProvider;
  }

  /**
   * The View type is inferred at the call site, so no class argument is needed. The returned
   * injector accepts only presenters with that same View type.
   */
  public static <View extends IBookOpenSupportingView> MembersInjector<BookOpenPresenter<View>> create(
      Provider<Context> appContextProvider, Provider<BookManager> bookManagerProvider,
      Provider<BookOpenInteractorFactory> bookOpenInteractorFactoryProvider,
      Provider<BookEngineErrorMailer> engineErrorMailerProvider,
      Provider<MissingBookFilesResolverInteractor> missingBookFilesResolverInteractorProvider) {
    return new BookOpenPresenter_MembersInjector<View>(appContextProvider, bookManagerProvider, bookOpenInteractorFactoryProvider, engineErrorMailerProvider, missingBookFilesResolverInteractorProvider);
  }

  /**
   * Fetches all five values even though only three are stored. Any work done by the context or
   * book manager providers therefore still happens on each call.
   */
  @Override
  public void injectMembers(BookOpenPresenter<View> instance) {
    injectAppContext(instance, appContextProvider.get());
    injectBookManager(instance, bookManagerProvider.get());
    injectBookOpenInteractorFactory(instance, bookOpenInteractorFactoryProvider.get());
    injectEngineErrorMailer(instance, engineErrorMailerProvider.get());
    injectMissingBookFilesResolverInteractor(instance, missingBookFilesResolverInteractorProvider.get());
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BookOpenPresenter.appContext")
  public static <View extends IBookOpenSupportingView> void injectAppContext(
      BookOpenPresenter<View> instance, Context appContext) {
    // Nothing is stored for this dependency.
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BookOpenPresenter.bookManager")
  public static <View extends IBookOpenSupportingView> void injectBookManager(
      BookOpenPresenter<View> instance, BookManager bookManager) {
    // Nothing is stored for this dependency.
  }

  /**
   * Assigns the factory directly with no null check. A null returned by the provider is stored as
   * null.
   */
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BookOpenPresenter.bookOpenInteractorFactory")
  public static <View extends IBookOpenSupportingView> void injectBookOpenInteractorFactory(
      BookOpenPresenter<View> instance, BookOpenInteractorFactory bookOpenInteractorFactory) {
    instance.bookOpenInteractorFactory = bookOpenInteractorFactory;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BookOpenPresenter.engineErrorMailer")
  public static <View extends IBookOpenSupportingView> void injectEngineErrorMailer(
      BookOpenPresenter<View> instance, BookEngineErrorMailer engineErrorMailer) {
    instance.engineErrorMailer = engineErrorMailer;
  }

  /**
   * This is the last of the five steps in injectMembers, so all three stored fields are set once
   * it returns.
   */
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.BookOpenPresenter.missingBookFilesResolverInteractor")
  public static <View extends IBookOpenSupportingView> void injectMissingBookFilesResolverInteractor(
      BookOpenPresenter<View> instance,
      MissingBookFilesResolverInteractor missingBookFilesResolverInteractor) {
    instance.missingBookFilesResolverInteractor = missingBookFilesResolverInteractor;
  }
}
