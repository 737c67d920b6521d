/*
 * Fills the statisticsHelper and userSettings fields of RateUsPopupPresenter from Dagger
 * providers. create and the constructor only keep the providers, and no value is fetched until
 * injectMembers runs. injectMembers reads each provider once per call, statistics helper first,
 * and writes through the static inject methods.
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
public final class RateUsPopupPresenter_MembersInjector implements MembersInjector<RateUsPopupPresenter> {
  public final Provider<StatisticsHelper> statisticsHelperProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public RateUsPopupPresenter_MembersInjector(Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<UserSettings> userSettingsProvider) {
    this.statisticsHelperProvider = statisticsHelperProvider;
    this.userSettingsProvider = userSettingsProvider;
  }

  // Providers are kept as given, so a null provider shows up only as a NullPointerException when
  // injectMembers runs.
  public static MembersInjector<RateUsPopupPresenter> create(
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<UserSettings> userSettingsProvider) {
    return new RateUsPopupPresenter_MembersInjector(statisticsHelperProvider, userSettingsProvider);
  }

  @Override
  public void injectMembers(RateUsPopupPresenter instance) {
    injectStatisticsHelper(instance, statisticsHelperProvider.get());
    injectUserSettings(instance, userSettingsProvider.get());
  }

  // A plain field write with no checks, usable directly to set one field on an existing presenter.
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.RateUsPopupPresenter.statisticsHelper")
  public static void injectStatisticsHelper(RateUsPopupPresenter instance,
      StatisticsHelper statisticsHelper) {
    instance.statisticsHelper = statisticsHelper;
  }

  // Overwrites any earlier userSettings value on the instance.
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.RateUsPopupPresenter.userSettings")
  public static void injectUserSettings(RateUsPopupPresenter instance, UserSettings userSettings) {
    instance.userSettings = userSettings;
  }
}
