/*
 * Fills four fields of an existing WebBrowserPresenter: appContext, userSettings, statisticsHelper
 * and favoriteUrlStorage. Each injectMembers call takes one value from each provider and writes it
 * directly into the matching field, in that fixed order. Each field also has a static inject
 * method, so it can be set on its own, and injectMembers just chains those four. Nothing here
 * checks for null, so a null from a provider is stored as is.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.db.FavoriteUrlStorage;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class WebBrowserPresenter_MembersInjector implements MembersInjector<WebBrowserPresenter> {
  public final Provider<Context> appContextProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public final Provider<StatisticsHelper> statisticsHelperProvider;

  public final Provider<FavoriteUrlStorage> favoriteUrlStorageProvider;

  public WebBrowserPresenter_MembersInjector(
      Provider<Context> appContextProvider,
      Provider<UserSettings> userSettingsProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<FavoriteUrlStorage> favoriteUrlStorageProvider) {
    this.appContextProvider = appContextProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
    this.favoriteUrlStorageProvider = favoriteUrlStorageProvider;
  }

  /**
   * Returns the result typed as the MembersInjector interface, and builds a new injector on every
   * call.
   */
  public static MembersInjector<WebBrowserPresenter> create(
      Provider<Context> appContextProvider,
      Provider<UserSettings> userSettingsProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<FavoriteUrlStorage> favoriteUrlStorageProvider) {
    return new WebBrowserPresenter_MembersInjector(
        appContextProvider, userSettingsProvider, statisticsHelperProvider, favoriteUrlStorageProvider);
  }

  /**
   * Calling this again on the same presenter overwrites all four fields with fresh provider
   * values; whether those are the same objects depends on the providers.
   */
  @Override
  public void injectMembers(WebBrowserPresenter instance) {
    injectAppContext(instance, appContextProvider.get());
    injectUserSettings(instance, userSettingsProvider.get());
    injectStatisticsHelper(instance, statisticsHelperProvider.get());
    injectFavoriteUrlStorage(instance, favoriteUrlStorageProvider.get());
  }

  /**
   * The annotation records the fully qualified name of the field this method writes.
   */
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.WebBrowserPresenter.appContext")
  public static void injectAppContext(WebBrowserPresenter instance, Context appContext) {
    // A direct field write from another class, so appContext must be visible within the package
    // and cannot be private.
    instance.appContext = appContext;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.WebBrowserPresenter.userSettings")
  public static void injectUserSettings(WebBrowserPresenter instance, UserSettings userSettings) {
    instance.userSettings = userSettings;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.WebBrowserPresenter.statisticsHelper")
  public static void injectStatisticsHelper(
      WebBrowserPresenter instance, StatisticsHelper statisticsHelper) {
    instance.statisticsHelper = statisticsHelper;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.WebBrowserPresenter.favoriteUrlStorage")
  public static void injectFavoriteUrlStorage(
      WebBrowserPresenter instance, FavoriteUrlStorage favoriteUrlStorage) {
    instance.favoriteUrlStorage = favoriteUrlStorage;
  }
}
