/*
 * Supplies RateUsPresenter with a StatisticsHelper and a UserSettings taken from Dagger providers.
 * injectMembers pulls one value from each provider per call, in that order, and hands each to a
 * static inject method that writes the matching field. Calling injectMembers again replaces both
 * fields with fresh provider results.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RateUsPresenter_MembersInjector implements MembersInjector<RateUsPresenter> {
  public final Provider<StatisticsHelper> statisticsHelperProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public RateUsPresenter_MembersInjector(Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<UserSettings> userSettingsProvider) {
    this.statisticsHelperProvider = statisticsHelperProvider;
    this.userSettingsProvider = userSettingsProvider;
  }

  public static MembersInjector<RateUsPresenter> create(
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<UserSettings> userSettingsProvider) {
    return new RateUsPresenter_MembersInjector(statisticsHelperProvider, userSettingsProvider);
  }

  // The calls run in sequence, so a failing statistics provider leaves userSettings unset.
  @Override
  public void injectMembers(RateUsPresenter instance) {
    injectStatisticsHelper(instance, statisticsHelperProvider.get());
    injectUserSettings(instance, userSettingsProvider.get());
  }

  // Writes the value as passed, including null.
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.RateUsPresenter.statisticsHelper")
  public static void injectStatisticsHelper(RateUsPresenter instance,
      StatisticsHelper statisticsHelper) {
    instance.statisticsHelper = statisticsHelper;
  }

  // The same direct write for userSettings, callable without a provider.
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.RateUsPresenter.userSettings")
  public static void injectUserSettings(RateUsPresenter instance, UserSettings userSettings) {
    instance.userSettings = userSettings;
  }
}
