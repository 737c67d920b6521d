/*
 * Injects an existing StatisticPresenter with two members, a Context and a
 * BookStatisticInteractor. injectMembers fetches both from the providers stored by the constructor
 * or create and passes each to its static setter. Only the interactor setter changes the
 * presenter.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.interactors.statistic.BookStatisticInteractor;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class StatisticPresenter_MembersInjector implements MembersInjector<StatisticPresenter> {
  public final Provider<Context> contextProvider;

  public final Provider<BookStatisticInteractor> bookStatisticInteractorProvider;

  public StatisticPresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<BookStatisticInteractor> bookStatisticInteractorProvider) {
    this.contextProvider = contextProvider;
    this.bookStatisticInteractorProvider = bookStatisticInteractorProvider;
  }

  /**
   * Same as the constructor, with the arguments in the same order.
   */
  public static MembersInjector<StatisticPresenter> create(Provider<Context> contextProvider,
      Provider<BookStatisticInteractor> bookStatisticInteractorProvider) {
    return new StatisticPresenter_MembersInjector(contextProvider, bookStatisticInteractorProvider);
  }

  /**
   * The context is fetched first and the interactor second; if fetching the context throws, the
   * interactor field is not written.
   */
  @Override
  public void injectMembers(StatisticPresenter instance) {
    injectAppContext(instance, contextProvider.get());
    injectBookStatisticInteractor(instance, bookStatisticInteractorProvider.get());
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.StatisticPresenter.appContext")
  public static void injectAppContext(StatisticPresenter instance, Context appContext) {
    // The injected context is not kept by the presenter.
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.StatisticPresenter.bookStatisticInteractor")
  public static void injectBookStatisticInteractor(StatisticPresenter instance,
      BookStatisticInteractor bookStatisticInteractor) {
    // A direct field write that replaces any earlier value; the presenter gets no interactor from
    // this injector until this runs.
    instance.bookStatisticInteractor = bookStatisticInteractor;
  }
}
