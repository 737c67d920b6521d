/*
 * Dagger factory that supplies the SyncMailerInteractor held by a module: get and provideInstance
 * both go through proxyProvide, which returns the module's field.
 */
package com.zalratec.books.di;

import com.zalratec.books.interactors.SyncMailerInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncMailerInteractorModule_ProvideFactory implements Factory<SyncMailerInteractor> {
  private final SyncMailerInteractorModule module;

  public SyncMailerInteractorModule_ProvideFactory(SyncMailerInteractorModule module) {
    this.module = module;
  }

  @Override
  public final SyncMailerInteractor get() {
    return provideInstance(module);
  }

  public static SyncMailerInteractor provideInstance(SyncMailerInteractorModule module) {
    return proxyProvide(module);
  }

  public static SyncMailerInteractorModule_ProvideFactory create(SyncMailerInteractorModule module) {
    return new SyncMailerInteractorModule_ProvideFactory(module);
  }

  /**
   * Reads the package-private field directly, and a null interactor fails checkNotNull with the
   * given message instead of being injected.
   */
  public static SyncMailerInteractor proxyProvide(SyncMailerInteractorModule instance) {
    return Preconditions.checkNotNull(
        instance.syncMailerInteractor,
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
