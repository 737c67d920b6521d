/*
 * Factory that yields the OpenedBookHistory held by an OpenedBookByUserHistoryModule: get and
 * provideInstance both end in proxyProvide, which calls the module's provide method and rejects a
 * null result.
 */
package com.zalratec.books.di;

import com.zalratec.books.data.book.OpenedBookHistory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OpenedBookByUserHistoryModule_ProvideFactory implements Factory<OpenedBookHistory> {
  private final OpenedBookByUserHistoryModule module;

  public OpenedBookByUserHistoryModule_ProvideFactory(OpenedBookByUserHistoryModule module) {
    this.module = module;
  }

  @Override
  public OpenedBookHistory get() {
    return provideInstance(module);
  }

  public static OpenedBookHistory provideInstance(OpenedBookByUserHistoryModule module) {
    return proxyProvide(module);
  }

  public static OpenedBookByUserHistoryModule_ProvideFactory create(OpenedBookByUserHistoryModule module) {
    return new OpenedBookByUserHistoryModule_ProvideFactory(module);
  }

  public static OpenedBookHistory proxyProvide(OpenedBookByUserHistoryModule instance) {
    // Throws a NullPointerException with this message if provide returns null, since the provider
    // method is not marked nullable.
    return Preconditions.checkNotNull(instance.provide(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
