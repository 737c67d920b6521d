/*
 * Sets the two @Inject fields of OpeningBookScreenPresenter from Dagger providers. injectMembers
 * asks each provider for one value per call, context before userSettings, and stores it through
 * the static inject methods. Those methods can also be called alone to set a single field.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.data.UserSettings;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OpeningBookScreenPresenter_MembersInjector implements MembersInjector<OpeningBookScreenPresenter> {
  public final Provider<Context> contextProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public OpeningBookScreenPresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<UserSettings> userSettingsProvider) {
    this.contextProvider = contextProvider;
    this.userSettingsProvider = userSettingsProvider;
  }

  public static MembersInjector<OpeningBookScreenPresenter> create(
      Provider<Context> contextProvider, Provider<UserSettings> userSettingsProvider) {
    return new OpeningBookScreenPresenter_MembersInjector(contextProvider, userSettingsProvider);
  }

  // If a provider throws, fields assigned before it stay set and later ones are left untouched.
  @Override
  public void injectMembers(OpeningBookScreenPresenter instance) {
    injectContext(instance, contextProvider.get());
    injectUserSettings(instance, userSettingsProvider.get());
  }

  // Stores the value exactly as given, with no null check.
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.OpeningBookScreenPresenter.context")
  public static void injectContext(OpeningBookScreenPresenter instance, Context context) {
    instance.context = context;
  }

  // As with context, the value is written without checks and replaces any earlier one.
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.OpeningBookScreenPresenter.userSettings")
  public static void injectUserSettings(OpeningBookScreenPresenter instance,
      UserSettings userSettings) {
    instance.userSettings = userSettings;
  }
}
