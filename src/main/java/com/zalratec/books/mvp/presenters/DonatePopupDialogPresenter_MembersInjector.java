/*
 * Gives a DonatePopupDialogPresenter its statistics helper and user settings. The two providers
 * are stored at construction. Each injectMembers call fetches one value from each, statistics
 * first, and assigns them through the static helpers, which can also be used to set a single
 * field.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class DonatePopupDialogPresenter_MembersInjector implements MembersInjector<DonatePopupDialogPresenter> {
  public final Provider<StatisticsHelper> statisticsHelperProvider;

  public final Provider<UserSettings> userSettingsProvider;

  /**
   * Stores the providers without calling them, so no dependency is created until injectMembers
   * runs.
   */
  public DonatePopupDialogPresenter_MembersInjector(
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<UserSettings> userSettingsProvider) {
    this.statisticsHelperProvider = statisticsHelperProvider;
    this.userSettingsProvider = userSettingsProvider;
  }

  public static MembersInjector<DonatePopupDialogPresenter> create(
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<UserSettings> userSettingsProvider) {
    return new DonatePopupDialogPresenter_MembersInjector(statisticsHelperProvider, userSettingsProvider);
  }

  /**
   * Both get() calls happen on every injection, so injecting a presenter twice replaces its
   * earlier references with fresh lookups from the providers.
   */
  @Override
  public void injectMembers(DonatePopupDialogPresenter instance) {
    injectStatisticsHelper(instance, statisticsHelperProvider.get());
    injectUserSettings(instance, userSettingsProvider.get());
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.DonatePopupDialogPresenter.statisticsHelper")
  public static void injectStatisticsHelper(DonatePopupDialogPresenter instance,
      StatisticsHelper statisticsHelper) {
    instance.statisticsHelper = statisticsHelper;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.DonatePopupDialogPresenter.userSettings")
  public static void injectUserSettings(DonatePopupDialogPresenter instance,
      UserSettings userSettings) {
    instance.userSettings = userSettings;
  }
}
