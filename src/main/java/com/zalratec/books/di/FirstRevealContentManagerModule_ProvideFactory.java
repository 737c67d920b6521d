/*
 * Creates a FirstRevealContentManager with its no-argument constructor each time get() is called.
 * The static provide never reads the module instance it receives, and
 * FirstRevealContentManagerModule declares nothing.
 */
package com.zalratec.books.di;

import com.zalratec.books.utils.FirstRevealContentManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class FirstRevealContentManagerModule_ProvideFactory implements Factory<FirstRevealContentManager> {
  public final FirstRevealContentManagerModule module;

  public FirstRevealContentManagerModule_ProvideFactory(FirstRevealContentManagerModule module) {
    this.module = module;
  }

  @Override
  public FirstRevealContentManager get() {
    return provide(module);
  }

  public static FirstRevealContentManagerModule_ProvideFactory create(
      FirstRevealContentManagerModule module) {
    return new FirstRevealContentManagerModule_ProvideFactory(module);
  }

  /**
   * The null check cannot fail, because it wraps a constructor result.
   */
  public static FirstRevealContentManager provide(FirstRevealContentManagerModule instance) {
    return Preconditions.checkNotNullFromProvides(new FirstRevealContentManager());
  }
}
