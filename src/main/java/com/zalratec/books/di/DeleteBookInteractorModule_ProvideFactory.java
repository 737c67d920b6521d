/*
 * Produces DeleteBookInteractor objects from a Context, a BookManager and a StatisticsHelper,
 * which are drawn from providers on each get(). Unlike most factories in this package, the static
 * provide constructs the interactor itself rather than calling a module method. The module
 * instance is therefore carried along but never read, and DeleteBookInteractorModule, being empty,
 * has nothing to call anyway.
 */
package com.zalratec.books.di;

import android.content.Context;

import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.actions.delete.DeleteBookInteractor;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class DeleteBookInteractorModule_ProvideFactory implements Factory<DeleteBookInteractor> {
  public final DeleteBookInteractorModule module;

  public final Provider<Context> contextProvider;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<StatisticsHelper> statisticsHelperProvider;

  public DeleteBookInteractorModule_ProvideFactory(DeleteBookInteractorModule module,
      Provider<Context> contextProvider, Provider<BookManager> bookManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
  }

  /**
   * A new DeleteBookInteractor is created on every call, so sharing one instance has to be
   * arranged outside this class.
   */
  @Override
  public DeleteBookInteractor get() {
    return provide(module, contextProvider.get(), bookManagerProvider.get(), statisticsHelperProvider.get());
  }

  public static DeleteBookInteractorModule_ProvideFactory create(DeleteBookInteractorModule module,
      Provider<Context> contextProvider, Provider<BookManager> bookManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider) {
    return new DeleteBookInteractorModule_ProvideFactory(module, contextProvider, bookManagerProvider, statisticsHelperProvider);
  }

  /**
   * The instance parameter is ignored. The null check cannot trip here, because a constructor
   * never returns null.
   */
  public static DeleteBookInteractor provide(DeleteBookInteractorModule instance, Context context,
      BookManager bookManager, StatisticsHelper statisticsHelper) {
    return Preconditions.checkNotNullFromProvides(new DeleteBookInteractor(context, bookManager, statisticsHelper));
  }
}
