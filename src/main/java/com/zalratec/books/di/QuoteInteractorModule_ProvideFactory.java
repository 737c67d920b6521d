/*
 * Supplies a new QuoteInteractor on every get(), built from a BookManager and a StatisticsHelper
 * taken from their providers. The static provide constructs the interactor directly. It takes the
 * module as a parameter but never reads from it, so the empty QuoteInteractorModule holds no
 * state.
 */
package com.zalratec.books.di;

import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.actions.QuoteInteractor;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class QuoteInteractorModule_ProvideFactory implements Factory<QuoteInteractor> {
  public final QuoteInteractorModule module;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<StatisticsHelper> statisticsHelperProvider;

  public QuoteInteractorModule_ProvideFactory(QuoteInteractorModule module,
      Provider<BookManager> bookManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider) {
    this.module = module;
    this.bookManagerProvider = bookManagerProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
  }

  @Override
  public QuoteInteractor get() {
    return provide(module, bookManagerProvider.get(), statisticsHelperProvider.get());
  }

  public static QuoteInteractorModule_ProvideFactory create(QuoteInteractorModule module,
      Provider<BookManager> bookManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider) {
    return new QuoteInteractorModule_ProvideFactory(module, bookManagerProvider, statisticsHelperProvider);
  }

  public static QuoteInteractor provide(QuoteInteractorModule instance, BookManager bookManager,
      StatisticsHelper statisticsHelper) {
    // A constructor call cannot return null, so this check always passes. Because each call
    // creates a new object, separate injections share no QuoteInteractor state.
    return Preconditions.checkNotNullFromProvides(new QuoteInteractor(bookManager, statisticsHelper));
  }
}
