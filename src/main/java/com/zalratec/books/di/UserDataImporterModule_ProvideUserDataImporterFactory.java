/*
 * Supplies a new UserDataImporter on every get(), built from providers for Context, BookManager
 * and UserSettings. The static provideUserDataImporter constructs the importer directly without
 * reading the empty module. It passes a fixed string, the book manager's local storage, the
 * settings, and new InterAppUtils, FileUtils and Gson helpers. Nothing is cached, so two
 * injections never share an importer.
 */
package com.zalratec.books.di;

import android.content.Context;

import com.google.gson.Gson;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.dataimport.UserDataImporter;
import com.zalratec.books.utils.InterAppUtils;
import com.zalratec.books.utils.files.FileUtils;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class UserDataImporterModule_ProvideUserDataImporterFactory implements Factory<UserDataImporter> {
  public final UserDataImporterModule module;

  public final Provider<Context> contextProvider;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public UserDataImporterModule_ProvideUserDataImporterFactory(UserDataImporterModule module,
      Provider<Context> contextProvider, Provider<BookManager> bookManagerProvider,
      Provider<UserSettings> userSettingsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.userSettingsProvider = userSettingsProvider;
  }

  @Override
  public UserDataImporter get() {
    // Each call reads all three providers, and their values go into a fresh importer.
    return provideUserDataImporter(module, contextProvider.get(), bookManagerProvider.get(), userSettingsProvider.get());
  }

  public static UserDataImporterModule_ProvideUserDataImporterFactory create(
      UserDataImporterModule module, Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider, Provider<UserSettings> userSettingsProvider) {
    return new UserDataImporterModule_ProvideUserDataImporterFactory(module, contextProvider, bookManagerProvider, userSettingsProvider);
  }

  public static UserDataImporter provideUserDataImporter(UserDataImporterModule instance,
      Context context, BookManager bookManager, UserSettings userSettings) {
    // Each importer gets its own helper objects, so none are shared between importers. A
    // constructor result cannot be null, so this check always passes.
    return Preconditions.checkNotNullFromProvides(new UserDataImporter(context, "com.melnerel.books",
        bookManager.getLocalStorage(), userSettings,
        new InterAppUtils(), new FileUtils(), new Gson()));
  }
}
