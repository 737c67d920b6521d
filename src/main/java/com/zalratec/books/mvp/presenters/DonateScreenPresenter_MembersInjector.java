/*
 * Fills the injectable fields of a DonateScreenPresenter that already exists, following Dagger's
 * MembersInjector contract. Four providers are captured once, either by the constructor or by the
 * static create method. injectMembers then draws one value from each provider in a fixed order and
 * passes it to a static per-field method. The purchaseInteractor and userSettings methods assign
 * their argument directly to the presenter field of the same name. That direct assignment only
 * compiles if those fields are visible inside this package.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.donate.PurchaseInteractor;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class DonateScreenPresenter_MembersInjector implements MembersInjector<DonateScreenPresenter> {
  public final Provider<Context> appContextProvider;

  public final Provider<StatisticsHelper> statisticsHelperProvider;

  public final Provider<PurchaseInteractor> purchaseInteractorProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public DonateScreenPresenter_MembersInjector(Provider<Context> appContextProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<PurchaseInteractor> purchaseInteractorProvider,
      Provider<UserSettings> userSettingsProvider) {
    this.appContextProvider = appContextProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
    this.purchaseInteractorProvider = purchaseInteractorProvider;
    this.userSettingsProvider = userSettingsProvider;
  }

  /**
   * Does the same as the constructor but returns the injector typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<DonateScreenPresenter> create(
      Provider<Context> appContextProvider, Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<PurchaseInteractor> purchaseInteractorProvider,
      Provider<UserSettings> userSettingsProvider) {
    return new DonateScreenPresenter_MembersInjector(appContextProvider, statisticsHelperProvider, purchaseInteractorProvider, userSettingsProvider);
  }

  /**
   * Each call runs get on every provider again. Whether repeated injections share instances
   * therefore depends on how each provider is bound. If a provider throws, the calls after it
   * never run.
   */
  @Override
  public void injectMembers(DonateScreenPresenter instance) {
    injectAppContext(instance, appContextProvider.get());
    injectStatisticsHelper(instance, statisticsHelperProvider.get());
    injectPurchaseInteractor(instance, purchaseInteractorProvider.get());
    injectUserSettings(instance, userSettingsProvider.get());
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.DonateScreenPresenter.appContext")
  public static void injectAppContext(DonateScreenPresenter instance, Context appContext) {
    // Nothing is stored for this field.
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.DonateScreenPresenter.statisticsHelper")
  public static void injectStatisticsHelper(DonateScreenPresenter instance,
      StatisticsHelper statisticsHelper) {
    // Nothing is stored for this field.
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.DonateScreenPresenter.purchaseInteractor")
  public static void injectPurchaseInteractor(DonateScreenPresenter instance,
      PurchaseInteractor purchaseInteractor) {
    instance.purchaseInteractor = purchaseInteractor;
  }

  /**
   * The annotation names the presenter field this static method writes. Callers that already hold
   * a UserSettings can set that field without going through a provider.
   */
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.DonateScreenPresenter.userSettings")
  public static void injectUserSettings(DonateScreenPresenter instance, UserSettings userSettings) {
    instance.userSettings = userSettings;
  }
}
