/*
 * Supplies ShelfDetailsBookListInteractor by building it from a BookManager and a ShelvesManager
 * the first time and caching it on the module. get() reads both providers and hands their values
 * to the static provide. That method fills instance.shelfDetailsBookListInteractor if it is null
 * and returns the stored object. create() only bundles the module and the two providers.
 */
package com.zalratec.books.di;

import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.shelf.ShelvesManager;
import com.zalratec.books.interactors.ShelfDetailsBookListInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class ShelfDetailsBookListInteractorModule_ProvideFactory implements Factory<ShelfDetailsBookListInteractor> {
  public final ShelfDetailsBookListInteractorModule module;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<ShelvesManager> shelvesManagerProvider;

  public ShelfDetailsBookListInteractorModule_ProvideFactory(
      ShelfDetailsBookListInteractorModule module, Provider<BookManager> bookManagerProvider,
      Provider<ShelvesManager> shelvesManagerProvider) {
    this.module = module;
    this.bookManagerProvider = bookManagerProvider;
    this.shelvesManagerProvider = shelvesManagerProvider;
  }

  @Override
  public ShelfDetailsBookListInteractor get() {
    // Both providers are called on each get(), even after the interactor has been cached.
    return provide(module, bookManagerProvider.get(), shelvesManagerProvider.get());
  }

  public static ShelfDetailsBookListInteractorModule_ProvideFactory create(
      ShelfDetailsBookListInteractorModule module, Provider<BookManager> bookManagerProvider,
      Provider<ShelvesManager> shelvesManagerProvider) {
    return new ShelfDetailsBookListInteractorModule_ProvideFactory(module, bookManagerProvider, shelvesManagerProvider);
  }

  public static ShelfDetailsBookListInteractor provide(ShelfDetailsBookListInteractorModule instance,
      BookManager bookManager, ShelvesManager shelvesManager) {
    // Later calls skip construction and ignore their arguments. A different ShelvesManager reaches
    // the interactor only if this field is first reset to null.
    if (instance.shelfDetailsBookListInteractor == null) {
      instance.shelfDetailsBookListInteractor = new ShelfDetailsBookListInteractor(bookManager, shelvesManager);
    }
    return Preconditions.checkNotNullFromProvides(instance.shelfDetailsBookListInteractor);
  }
}
