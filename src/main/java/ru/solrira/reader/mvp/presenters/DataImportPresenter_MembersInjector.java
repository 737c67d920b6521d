/*
 * Fills the four dependency fields of a DataImportPresenter from providers held by this injector.
 * injectMembers asks each provider for a value and passes it to the matching static setter, in the
 * order context, book manager, settings, importer. Each static setter writes one field directly,
 * so it can also be called on its own to set or replace a single dependency. Values are stored as
 * returned, with no checks, so a null from a provider ends up in the field.
 */
package ru.solrira.reader.mvp.presenters;

import android.content.Context;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.dataimport.UserDataImporter;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class DataImportPresenter_MembersInjector implements MembersInjector<DataImportPresenter> {
  /**
   * The providers are kept instead of their values, so each injectMembers call asks them again;
   * whether the same object comes back depends on how the provider was bound.
   */
  public final Provider<Context> contextProvider;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public final Provider<UserDataImporter> userDataImporterProvider;

  public DataImportPresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider, Provider<UserSettings> userSettingsProvider,
      Provider<UserDataImporter> userDataImporterProvider) {
    this.contextProvider = contextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.userDataImporterProvider = userDataImporterProvider;
  }

  /**
   * Static factory with the same effect as the constructor, returning the injector typed as its
   * interface.
   */
  public static MembersInjector<DataImportPresenter> create(Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider, Provider<UserSettings> userSettingsProvider,
      Provider<UserDataImporter> userDataImporterProvider) {
    return new DataImportPresenter_MembersInjector(contextProvider, bookManagerProvider, userSettingsProvider, userDataImporterProvider);
  }

  @Override
  public void injectMembers(DataImportPresenter instance) {
    // Each get() runs just before its field is set, so a provider that throws leaves the earlier
    // fields set and the later ones untouched.
    injectAppContext(instance, contextProvider.get());
    injectBookManager(instance, bookManagerProvider.get());
    injectUserSettings(instance, userSettingsProvider.get());
    injectUserDataImporter(instance, userDataImporterProvider.get());
  }

  /**
   * The annotation records which presenter field this setter writes, matching the single
   * assignment below.
   */
  @InjectedFieldSignature("ru.solrira.reader.mvp.presenters.DataImportPresenter.appContext")
  public static void injectAppContext(DataImportPresenter instance, Context appContext) {
    instance.appContext = appContext;
  }

  @InjectedFieldSignature("ru.solrira.reader.mvp.presenters.DataImportPresenter.bookManager")
  public static void injectBookManager(DataImportPresenter instance, BookManager bookManager) {
    instance.bookManager = bookManager;
  }

  @InjectedFieldSignature("ru.solrira.reader.mvp.presenters.DataImportPresenter.userSettings")
  public static void injectUserSettings(DataImportPresenter instance, UserSettings userSettings) {
    instance.userSettings = userSettings;
  }

  @InjectedFieldSignature("ru.solrira.reader.mvp.presenters.DataImportPresenter.userDataImporter")
  public static void injectUserDataImporter(DataImportPresenter instance,
      UserDataImporter userDataImporter) {
    instance.userDataImporter = userDataImporter;
  }
}
