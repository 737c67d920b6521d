/*
 * Supplies ShopBookListInteractor from a BookManager and an IApiHelper, creating it on the first
 * request and caching it on ShopBookListInteractorModule. get() reads both providers and passes
 * their values to the static provideLibraryBookListInteractor. That method returns the
 * ShopBookListInteractor and does the caching. create() only bundles the module and the two
 * providers.
 */
package com.zalratec.books.di;

import com.zalratec.books.api.IApiHelper;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.ShopBookListInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class ShopBookListInteractorModule_ProvideLibraryBookListInteractorFactory implements Factory<ShopBookListInteractor> {
  public final ShopBookListInteractorModule module;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<IApiHelper> apiHelperProvider;

  public ShopBookListInteractorModule_ProvideLibraryBookListInteractorFactory(
      ShopBookListInteractorModule module, Provider<BookManager> bookManagerProvider,
      Provider<IApiHelper> apiHelperProvider) {
    this.module = module;
    this.bookManagerProvider = bookManagerProvider;
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public ShopBookListInteractor get() {
    // Both providers are queried on every call, including calls where the cached interactor means
    // their values go unused.
    return provideLibraryBookListInteractor(module, bookManagerProvider.get(), apiHelperProvider.get());
  }

  public static ShopBookListInteractorModule_ProvideLibraryBookListInteractorFactory create(
      ShopBookListInteractorModule module, Provider<BookManager> bookManagerProvider,
      Provider<IApiHelper> apiHelperProvider) {
    return new ShopBookListInteractorModule_ProvideLibraryBookListInteractorFactory(module, bookManagerProvider, apiHelperProvider);
  }

  public static ShopBookListInteractor provideLibraryBookListInteractor(
      ShopBookListInteractorModule module, BookManager bookManager, IApiHelper apiHelper) {
    // Only the first call's arguments build the interactor. Later calls return the stored one
    // until module.shopBookListInteractor is set back to null.
    if (module.shopBookListInteractor == null) {
      module.shopBookListInteractor = new ShopBookListInteractor(bookManager, apiHelper);
    }
    // The field is non-null after the branch above, so this check passes.
    return Preconditions.checkNotNullFromProvides(module.shopBookListInteractor);
  }
}
