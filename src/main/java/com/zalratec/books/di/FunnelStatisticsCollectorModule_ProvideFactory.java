/*
 * Dagger factory that exposes the module's provider method through the Factory interface. get
 * delegates to the static provide, which calls the module and passes the result through
 * checkNotNullFromProvides. A null return from the module therefore fails at injection time rather
 * than later.
 */
package com.zalratec.books.di;

import com.zalratec.books.utils.funnelstatistics.IFunnelStatisticsCollector;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class FunnelStatisticsCollectorModule_ProvideFactory implements Factory<IFunnelStatisticsCollector> {
  public final FunnelStatisticsCollectorModule module;

  public FunnelStatisticsCollectorModule_ProvideFactory(FunnelStatisticsCollectorModule module) {
    this.module = module;
  }

  @Override
  public IFunnelStatisticsCollector get() {
    return provide(module);
  }

  public static FunnelStatisticsCollectorModule_ProvideFactory create(
      FunnelStatisticsCollectorModule module) {
    return new FunnelStatisticsCollectorModule_ProvideFactory(module);
  }

  public static IFunnelStatisticsCollector provide(FunnelStatisticsCollectorModule instance) {
    // checkNotNullFromProvides throws when the module returns null, and otherwise returns the
    // collector unchanged.
    return Preconditions.checkNotNullFromProvides(instance.provide());
  }
}
