/*
 * Hands out FileManagerInteractor objects by calling FileManagerInteractorModule.provide. There
 * are no dependencies to resolve, so get() just forwards the stored module to the static provide.
 */
package com.zalratec.books.di;

import com.zalratec.books.interactors.FileManagerInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class FileManagerInteractorModule_ProvideFactory implements Factory<FileManagerInteractor> {
  public final FileManagerInteractorModule module;

  public FileManagerInteractorModule_ProvideFactory(FileManagerInteractorModule module) {
    this.module = module;
  }

  @Override
  public FileManagerInteractor get() {
    return provide(module);
  }

  public static FileManagerInteractorModule_ProvideFactory create(
      FileManagerInteractorModule module) {
    return new FileManagerInteractorModule_ProvideFactory(module);
  }

  /**
   * A null interactor from the module raises a NullPointerException rather than being injected.
   */
  public static FileManagerInteractor provide(FileManagerInteractorModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provide());
  }
}
