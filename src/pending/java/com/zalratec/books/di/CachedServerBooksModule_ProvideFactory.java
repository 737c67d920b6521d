/*
 * Factory that hands Dagger a CachedServerBooks by calling the module's static provider method.
 * Each get call goes through provideInstance and proxyProvide to that method, which builds a new
 * object each time, so any sharing has to come from scoping around this factory.
 */
package com.zalratec.books.di;

import com.zalratec.books.api.CachedServerBooks;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CachedServerBooksModule_ProvideFactory
        implements Factory<CachedServerBooks> {
    private final CachedServerBooksModule module;

    public CachedServerBooksModule_ProvideFactory(CachedServerBooksModule module) {
        this.module = module;
    }

    @Override
    public final CachedServerBooks get() {
        return provideInstance(module);
    }

    public static CachedServerBooks provideInstance(CachedServerBooksModule module) {
        return proxyProvide(module);
    }

    public static CachedServerBooksModule_ProvideFactory create(CachedServerBooksModule module) {
        return new CachedServerBooksModule_ProvideFactory(module);
    }

    public static CachedServerBooks proxyProvide(CachedServerBooksModule instance) {
        // If the provider returned null, this would throw a NullPointerException with this
        // message; the provider shown always returns a new object.
        return Preconditions.checkNotNull(
                CachedServerBooksModule.provideCachedServerBooks(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
