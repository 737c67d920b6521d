/*
 * Returns the UserSettings held by UserSettingsModule on each get(), so all consumers share one
 * settings object.
 */
package com.zalratec.books.di;

import com.zalratec.books.data.UserSettings;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class UserSettingsModule_ProvideFactory implements Factory<UserSettings> {
  public final UserSettingsModule module;

  public UserSettingsModule_ProvideFactory(UserSettingsModule module) {
    this.module = module;
  }

  @Override
  public UserSettings get() {
    return provide(module);
  }

  public static UserSettingsModule_ProvideFactory create(UserSettingsModule module) {
    return new UserSettingsModule_ProvideFactory(module);
  }

  public static UserSettings provide(UserSettingsModule instance) {
    // @NonNull on the module constructor is not enforced at runtime. A stored null throws a
    // NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.userSettings);
  }
}
