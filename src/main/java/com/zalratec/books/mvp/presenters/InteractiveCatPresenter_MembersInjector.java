/*
 * Sets the statisticsHelper field of an InteractiveCatPresenter through Dagger's MembersInjector
 * interface: create builds an injector around a StatisticsHelper provider, and injectMembers takes
 * one value from that provider and passes it to the static setter.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.utils.StatisticsHelper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class InteractiveCatPresenter_MembersInjector implements MembersInjector<InteractiveCatPresenter> {
  public final Provider<StatisticsHelper> statisticsHelperProvider;

  public InteractiveCatPresenter_MembersInjector(Provider<StatisticsHelper> statisticsHelperProvider) {
    this.statisticsHelperProvider = statisticsHelperProvider;
  }

  public static MembersInjector<InteractiveCatPresenter> create(
      Provider<StatisticsHelper> statisticsHelperProvider) {
    return new InteractiveCatPresenter_MembersInjector(statisticsHelperProvider);
  }

  /**
   * Calls get() on the provider again on every call, so each injected presenter receives whatever
   * the provider yields at that moment.
   */
  @Override
  public void injectMembers(InteractiveCatPresenter instance) {
    injectStatisticsHelper(instance, statisticsHelperProvider.get());
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.InteractiveCatPresenter.statisticsHelper")
  public static void injectStatisticsHelper(InteractiveCatPresenter instance,
      StatisticsHelper statisticsHelper) {
    // This plain assignment compiles only because the field is visible from this package, not
    // private.
    instance.statisticsHelper = statisticsHelper;
  }
}
