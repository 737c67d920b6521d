/*
 * Returns the StatisticsHelper held by StatisticsHelperModule on each get(), so every injection
 * receives the same object.
 */
package com.zalratec.books.di;

import com.zalratec.books.utils.StatisticsHelper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class StatisticsHelperModule_ProvideFactory implements Factory<StatisticsHelper> {
  public final StatisticsHelperModule module;

  public StatisticsHelperModule_ProvideFactory(StatisticsHelperModule module) {
    this.module = module;
  }

  @Override
  public StatisticsHelper get() {
    return provide(module);
  }

  public static StatisticsHelperModule_ProvideFactory create(StatisticsHelperModule module) {
    return new StatisticsHelperModule_ProvideFactory(module);
  }

  public static StatisticsHelper provide(StatisticsHelperModule instance) {
    // A null passed to the module constructor is stored without complaint and throws a
    // NullPointerException here, when the helper is first provided.
    return Preconditions.checkNotNullFromProvides(instance.statisticsHelper);
  }
}
