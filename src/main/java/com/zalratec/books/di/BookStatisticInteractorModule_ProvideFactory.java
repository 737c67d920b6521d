/*
 * Builds a BookStatisticInteractor from two sources: the LocalStorage held by the module instance
 * and a Context obtained from the provider on each get().
 */
package com.zalratec.books.di;

import android.content.Context;

import com.zalratec.books.interactors.statistic.BookStatisticInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BookStatisticInteractorModule_ProvideFactory implements Factory<BookStatisticInteractor> {
  public final BookStatisticInteractorModule module;

  public final Provider<Context> contextProvider;

  public BookStatisticInteractorModule_ProvideFactory(BookStatisticInteractorModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public BookStatisticInteractor get() {
    return provide(module, contextProvider.get());
  }

  public static BookStatisticInteractorModule_ProvideFactory create(
      BookStatisticInteractorModule module, Provider<Context> contextProvider) {
    return new BookStatisticInteractorModule_ProvideFactory(module, contextProvider);
  }

  public static BookStatisticInteractor provide(BookStatisticInteractorModule instance,
      Context context) {
    // Arguments go in as storage, then context. The storage is the same object for every
    // interactor built from one module, while the context is whatever the provider returned for
    // this call.
    return Preconditions.checkNotNullFromProvides(new BookStatisticInteractor(instance.localStorage, context));
  }
}
