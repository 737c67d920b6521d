/*
 * Supplies IAsyncEventPublisher by handing every get() to the module's own provide() method, so
 * that method decides what is returned and whether it is shared.
 */
package com.zalratec.books.di;

import com.zalratec.books.common.IAsyncEventPublisher;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AsyncEventPublisherModule_ProvideFactory implements Factory<IAsyncEventPublisher> {
  public final AsyncEventPublisherModule module;

  public AsyncEventPublisherModule_ProvideFactory(AsyncEventPublisherModule module) {
    this.module = module;
  }

  @Override
  public IAsyncEventPublisher get() {
    return provide(module);
  }

  public static AsyncEventPublisherModule_ProvideFactory create(AsyncEventPublisherModule module) {
    return new AsyncEventPublisherModule_ProvideFactory(module);
  }

  public static IAsyncEventPublisher provide(AsyncEventPublisherModule instance) {
    // A null result from the module method fails here with NullPointerException instead of
    // reaching the injected code.
    return Preconditions.checkNotNullFromProvides(instance.provide());
  }
}
