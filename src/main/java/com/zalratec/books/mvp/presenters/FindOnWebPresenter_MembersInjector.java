/*
 * Fills two fields of an existing FindOnWebPresenter under Dagger's MembersInjector contract: the
 * favorite URL storage and the user settings. injectMembers reads each stored provider once and
 * passes the value to a static setter. Each setter assigns the value directly to the presenter
 * field.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.db.FavoriteUrlStorage;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class FindOnWebPresenter_MembersInjector implements MembersInjector<FindOnWebPresenter> {
  public final Provider<FavoriteUrlStorage> favoriteUrlStorageProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public FindOnWebPresenter_MembersInjector(
      Provider<FavoriteUrlStorage> favoriteUrlStorageProvider,
      Provider<UserSettings> userSettingsProvider) {
    this.favoriteUrlStorageProvider = favoriteUrlStorageProvider;
    this.userSettingsProvider = userSettingsProvider;
  }

  public static MembersInjector<FindOnWebPresenter> create(
      Provider<FavoriteUrlStorage> favoriteUrlStorageProvider,
      Provider<UserSettings> userSettingsProvider) {
    return new FindOnWebPresenter_MembersInjector(favoriteUrlStorageProvider, userSettingsProvider);
  }

  /**
   * Storage is injected before settings. Both values come from fresh provider calls, so instance
   * sharing follows the providers' bindings.
   */
  @Override
  public void injectMembers(FindOnWebPresenter instance) {
    injectFavoriteUrlStorage(instance, favoriteUrlStorageProvider.get());
    injectUserSettings(instance, userSettingsProvider.get());
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.FindOnWebPresenter.favoriteUrlStorage")
  public static void injectFavoriteUrlStorage(FindOnWebPresenter instance,
      FavoriteUrlStorage favoriteUrlStorage) {
    instance.favoriteUrlStorage = favoriteUrlStorage;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.FindOnWebPresenter.userSettings")
  public static void injectUserSettings(FindOnWebPresenter instance, UserSettings userSettings) {
    instance.userSettings = userSettings;
  }
}
