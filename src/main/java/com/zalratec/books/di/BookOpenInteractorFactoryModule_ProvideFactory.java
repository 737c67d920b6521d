/*
 * Supplies a BookOpenInteractorFactory built from a Context, a BookManager and a StatisticsHelper.
 * get() reads the three providers in that order at call time and passes their values to the static
 * provide. That method constructs a new factory object and applies the non-null check.
 */
package com.zalratec.books.di;

import android.content.Context;

import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.actions.BookOpenInteractorFactory;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BookOpenInteractorFactoryModule_ProvideFactory implements Factory<BookOpenInteractorFactory> {
  public final BookOpenInteractorFactoryModule module;

  // Each provider is held instead of its value, so nothing is created until get() runs.
  public final Provider<Context> contextProvider;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<StatisticsHelper> statisticsHelperProvider;

  public BookOpenInteractorFactoryModule_ProvideFactory(BookOpenInteractorFactoryModule module,
      Provider<Context> contextProvider, Provider<BookManager> bookManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
  }

  @Override
  public BookOpenInteractorFactory get() {
    // get() makes three separate provider calls, so an unscoped provider creates a new Context,
    // manager or helper for every interactor factory built.
    return provide(module, contextProvider.get(), bookManagerProvider.get(), statisticsHelperProvider.get());
  }

  public static BookOpenInteractorFactoryModule_ProvideFactory create(
      BookOpenInteractorFactoryModule module, Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider) {
    return new BookOpenInteractorFactoryModule_ProvideFactory(module, contextProvider, bookManagerProvider, statisticsHelperProvider);
  }

  // Parameter order matches the BookOpenInteractorFactory constructor: context, book manager,
  // statistics helper.
  public static BookOpenInteractorFactory provide(BookOpenInteractorFactoryModule instance,
      Context context, BookManager bookManager, StatisticsHelper statisticsHelper) {
    return Preconditions.checkNotNullFromProvides(new BookOpenInteractorFactory(context, bookManager, statisticsHelper));
  }
}
