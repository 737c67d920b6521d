/*
 * Dagger members injector for AboutBookPresenterCommon. It keeps one Provider for each injected
 * field. injectMembers takes a value from each provider and writes it into the matching field of
 * the given presenter, using one static method per field. create builds the same injector as the
 * constructor. Because the static inject methods assign package-private fields directly, this
 * class must stay in the presenter's package.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.actions.BookDataLoaderInteractor;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AboutBookPresenterCommon_MembersInjector implements MembersInjector<AboutBookPresenterCommon> {
  private final Provider<Context> contextProvider;

  private final Provider<BookManager> bookManagerProvider;

  private final Provider<UserSettings> userSettingsProvider;

  private final Provider<BookDataLoaderInteractor> bookDataLoaderProvider;

  private final Provider<StatisticsHelper> statisticsHelperProvider;

  /**
   * Only stores the providers; no values are obtained until injectMembers runs.
   */
  public AboutBookPresenterCommon_MembersInjector(
      Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<UserSettings> userSettingsProvider,
      Provider<BookDataLoaderInteractor> bookDataLoaderProvider,
      Provider<StatisticsHelper> statisticsHelperProvider) {
    this.contextProvider = contextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.bookDataLoaderProvider = bookDataLoaderProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
  }

  public static MembersInjector<AboutBookPresenterCommon> create(
      Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<UserSettings> userSettingsProvider,
      Provider<BookDataLoaderInteractor> bookDataLoaderProvider,
      Provider<StatisticsHelper> statisticsHelperProvider) {
    return new AboutBookPresenterCommon_MembersInjector(contextProvider, bookManagerProvider, userSettingsProvider, bookDataLoaderProvider, statisticsHelperProvider);
  }

  /**
   * Each call asks every provider again, so whether two presenters share an instance depends on
   * each provider's scope. Assignment follows the order in which the fields are declared.
   */
  @Override
  public final void injectMembers(AboutBookPresenterCommon instance) {
    injectAppContext(instance, contextProvider.get());
    injectBookManager(instance, bookManagerProvider.get());
    injectUserSettings(instance, userSettingsProvider.get());
    injectBookDataLoaderInteractor(instance, bookDataLoaderProvider.get());
    injectStatisticsHelper(instance, statisticsHelperProvider.get());
  }

  /**
   * Each static method sets a single field and can be called alone, for example from a test.
   */
  public static void injectAppContext(AboutBookPresenterCommon instance, Context appContext) {
    instance.appContext = appContext;
  }

  public static void injectBookManager(AboutBookPresenterCommon instance, BookManager bookManager)
  {
    instance.bookManager = bookManager;
  }

  public static void injectUserSettings(AboutBookPresenterCommon instance, UserSettings userSettings) {
    instance.userSettings = userSettings;
  }

  /**
   * Writes the presenter's bookDataLoader field, which onDestroy later disposes.
   */
  public static void injectBookDataLoaderInteractor(AboutBookPresenterCommon instance,
      BookDataLoaderInteractor bookDataLoader) {
    instance.bookDataLoader = bookDataLoader;
  }

  /**
   * The statisticsHelper field is protected, which also makes it reachable from this package.
   */
  public static void injectStatisticsHelper(AboutBookPresenterCommon instance,
      StatisticsHelper statisticsHelper) {
    instance.statisticsHelper = statisticsHelper;
  }
}
