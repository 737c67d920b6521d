/*
 * Exposes the Context stored in an AppContextModule as a Factory; each get() returns that same
 * stored object rather than creating one.
 */
package com.zalratec.books.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppContextModule_ProvideFactory implements Factory<Context> {
  public final AppContextModule module;

  public AppContextModule_ProvideFactory(AppContextModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provide(module);
  }

  public static AppContextModule_ProvideFactory create(AppContextModule module) {
    return new AppContextModule_ProvideFactory(module);
  }

  public static Context provide(AppContextModule instance) {
    // Throws NullPointerException if the module's context field is null despite its @NonNull mark.
    return Preconditions.checkNotNullFromProvides(instance.context);
  }
}
