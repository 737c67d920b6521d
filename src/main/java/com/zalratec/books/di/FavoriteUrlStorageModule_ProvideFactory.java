/*
 * Gives Dagger a FavoriteUrlStorage by calling FavoriteUrlStorageModule.provide, which takes no
 * inputs. get() differs from the static provide only in that it passes the stored module.
 */
package com.zalratec.books.di;

import com.zalratec.books.data.db.FavoriteUrlStorage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class FavoriteUrlStorageModule_ProvideFactory implements Factory<FavoriteUrlStorage> {
  public final FavoriteUrlStorageModule module;

  public FavoriteUrlStorageModule_ProvideFactory(FavoriteUrlStorageModule module) {
    this.module = module;
  }

  @Override
  public FavoriteUrlStorage get() {
    return provide(module);
  }

  public static FavoriteUrlStorageModule_ProvideFactory create(
      FavoriteUrlStorageModule module) {
    return new FavoriteUrlStorageModule_ProvideFactory(module);
  }

  /**
   * A null return from the module is turned into a NullPointerException here.
   */
  public static FavoriteUrlStorage provide(FavoriteUrlStorageModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provide());
  }
}
