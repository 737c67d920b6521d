/*
 * Fills the injected fields of an AboutBookScreenRootPresenter from four javax.inject providers:
 * an application Context, a BookManager, a BookOpenInteractorFactory and a BookEngineErrorMailer.
 * The providers are fixed at construction, usually through create. Each injectMembers call asks
 * every provider for a value and hands it to the matching static setter of
 * BookOpenPresenter_MembersInjector. The class holds no other state, so one instance can inject
 * any number of presenters.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.gui.misc.BookEngineErrorMailer;
import com.zalratec.books.interactors.actions.BookOpenInteractorFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AboutBookScreenRootPresenter_MembersInjector implements MembersInjector<AboutBookScreenRootPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<BookManager> bookManagerProvider;

  private final Provider<BookOpenInteractorFactory> bookOpenInteractorFactoryProvider;

  private final Provider<BookEngineErrorMailer> engineErrorMailerProvider;

  /**
   * Only stores the providers; none of them is called until injectMembers runs.
   */
  public AboutBookScreenRootPresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<BookOpenInteractorFactory> bookOpenInteractorFactoryProvider,
      Provider<BookEngineErrorMailer> engineErrorMailerProvider) {
    this.contextProvider = contextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.bookOpenInteractorFactoryProvider = bookOpenInteractorFactoryProvider;
    this.engineErrorMailerProvider = engineErrorMailerProvider;
  }

  public static MembersInjector<AboutBookScreenRootPresenter> create(
      Provider<Context> contextProvider, 
      Provider<BookManager> bookManagerProvider,
      Provider<BookOpenInteractorFactory> bookOpenInteractorFactoryProvider,
      Provider<BookEngineErrorMailer> engineErrorMailerProvider) {
    return new AboutBookScreenRootPresenter_MembersInjector(
        contextProvider, bookManagerProvider, bookOpenInteractorFactoryProvider, engineErrorMailerProvider);
  }

  /**
   * Each provider's get is called once per injected instance, in the order context, book manager,
   * interactor factory, error mailer. Whether two presenters receive the same object depends on
   * each provider's scope.
   */
  @Override
  public final void injectMembers(AboutBookScreenRootPresenter instance) {
    // Reuses the base class's setters. A new injected field in BookOpenPresenter needs a
    // matching line here as well.
    BookOpenPresenter_MembersInjector.injectAppContext(instance, contextProvider.get());
    BookOpenPresenter_MembersInjector.injectBookManager(instance, bookManagerProvider.get());
    BookOpenPresenter_MembersInjector.injectBookOpenInteractorFactory(instance,
        bookOpenInteractorFactoryProvider.get());
    BookOpenPresenter_MembersInjector.injectEngineErrorMailer(instance, engineErrorMailerProvider.get());
  }
}
