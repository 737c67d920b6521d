/*
 * Hands out FileManagerController objects by calling FileManagerControllerModule.provide. No
 * providers are involved, so get() only forwards the stored module to the static provide.
 */
package com.zalratec.books.di;

import com.zalratec.books.interactors.filemanager.FileManagerController;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class FileManagerControllerModule_ProvideFactory implements Factory<FileManagerController> {
  public final FileManagerControllerModule module;

  public FileManagerControllerModule_ProvideFactory(FileManagerControllerModule module) {
    this.module = module;
  }

  @Override
  public FileManagerController get() {
    return provide(module);
  }

  public static FileManagerControllerModule_ProvideFactory create(
      FileManagerControllerModule module) {
    return new FileManagerControllerModule_ProvideFactory(module);
  }

  /**
   * A null controller from the module raises a NullPointerException rather than being injected.
   */
  public static FileManagerController provide(FileManagerControllerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provide());
  }
}
