/*
 * Builds the ServerSearchBookInteractor for Dagger from an API helper, a CachedServerBooks and a
 * new DataTransformer. get fetches both dependencies from their providers and passes them to the
 * static proxy method. That method stores the interactor in the module's field on the first call
 * and returns the stored object afterwards, so the module instance acts as the cache for every
 * factory that shares it.
 */
package com.zalratec.books.di;

import com.zalratec.books.api.CachedServerBooks;
import com.zalratec.books.api.IApiHelper;
import com.zalratec.books.api.ServerSearchBookInteractor;
import com.zalratec.books.data.book.DataTransformer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServerSearchBookInteractorModule_ProvideServerSearchBookInteractorFactory
        implements Factory<ServerSearchBookInteractor> {
    private final ServerSearchBookInteractorModule module;
    private final Provider<IApiHelper> apiHelperProvider;
    private final Provider<CachedServerBooks> cachedServerBooksProvider;

    public ServerSearchBookInteractorModule_ProvideServerSearchBookInteractorFactory(
            ServerSearchBookInteractorModule module,
            Provider<IApiHelper> apiHelperProvider,
            Provider<CachedServerBooks> cachedServerBooksProvider) {
        this.module = module;
        this.apiHelperProvider = apiHelperProvider;
        this.cachedServerBooksProvider = cachedServerBooksProvider;
    }

    @Override
    public final ServerSearchBookInteractor get() {
        return provideInstance(module, apiHelperProvider, cachedServerBooksProvider);
    }

    public static ServerSearchBookInteractor provideInstance(
            ServerSearchBookInteractorModule module,
            Provider<IApiHelper> apiHelperProvider,
            Provider<CachedServerBooks> cachedServerBooksProvider) {
        // Both providers are asked for a value on every call, even when the module already holds
        // an interactor and the values go unused.
        return proxyProvideServerSearchBookInteractor(
                module, apiHelperProvider.get(), cachedServerBooksProvider.get());
    }

    public static ServerSearchBookInteractorModule_ProvideServerSearchBookInteractorFactory create(
            ServerSearchBookInteractorModule module,
            Provider<IApiHelper> apiHelperProvider,
            Provider<CachedServerBooks> cachedServerBooksProvider) {
        return new ServerSearchBookInteractorModule_ProvideServerSearchBookInteractorFactory
                (module, apiHelperProvider, cachedServerBooksProvider);
    }

    public static ServerSearchBookInteractor proxyProvideServerSearchBookInteractor(
            ServerSearchBookInteractorModule instance,
            IApiHelper apiHelper,
            CachedServerBooks cachedServerBooks) {
        // Only the first call for a given module builds the interactor, so the apiHelper and
        // cachedServerBooks passed on later calls have no effect on what is returned.
        if (instance.interactor == null) {
            instance.interactor =
                    new ServerSearchBookInteractor(apiHelper, new DataTransformer(), cachedServerBooks);
        }
        // The field is non-null at this point, either from an earlier call or from the assignment
        // above, so this check always passes.
        return Preconditions.checkNotNull(
                instance.interactor, "Cannot return null from a non-@Nullable @Provides method");
    }
}
