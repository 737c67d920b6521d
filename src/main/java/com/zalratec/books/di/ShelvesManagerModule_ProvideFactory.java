/*
 * Returns the ShelvesManager stored in ShelvesManagerModule on every get(), so all injections
 * share that one object.
 */
package com.zalratec.books.di;

import com.zalratec.books.data.shelf.ShelvesManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class ShelvesManagerModule_ProvideFactory implements Factory<ShelvesManager> {
  public final ShelvesManagerModule module;

  public ShelvesManagerModule_ProvideFactory(ShelvesManagerModule module) {
    this.module = module;
  }

  @Override
  public ShelvesManager get() {
    return provide(module);
  }

  public static ShelvesManagerModule_ProvideFactory create(ShelvesManagerModule module) {
    return new ShelvesManagerModule_ProvideFactory(module);
  }

  public static ShelvesManager provide(ShelvesManagerModule instance) {
    // @NonNull on the module constructor does not stop null at runtime. A stored null throws a
    // NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.shelvesManager);
  }
}
