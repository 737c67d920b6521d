/*
 * Dagger members injector for AppInitializerPresenterCommon. It keeps one Provider for each
 * injected field. injectMembers takes a value from each provider and writes it straight into the
 * matching package-private field through per-field static methods. create is a static factory that
 * builds the same injector as the constructor. The presenter's constructor calls
 * App.getAppComponent().inject(this), which leads to this kind of field assignment before the
 * presenter handles any resume.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.utils.funnelstatistics.IFunnelStatisticsCollector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppInitializerPresenterCommon_MembersInjector implements MembersInjector<AppInitializerPresenterCommon> {
  private final Provider<UserSettings> userSettingsProvider;

  private final Provider<Context> contextProvider;

  private final Provider<BookManager> bookManagerProvider;

  private final Provider<IFunnelStatisticsCollector> funnelStatisticsCollectorProvider;

  private final Provider<CloudSyncManager> cloudSyncManagerProvider;

  /**
   * Only stores the providers; no values are obtained until injectMembers runs.
   */
  public AppInitializerPresenterCommon_MembersInjector(
      Provider<UserSettings> userSettingsProvider,
      Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<IFunnelStatisticsCollector> funnelStatisticsCollectorProvider,
      Provider<CloudSyncManager> cloudSyncManagerProvider) {
    this.userSettingsProvider = userSettingsProvider;
    this.contextProvider = contextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.funnelStatisticsCollectorProvider = funnelStatisticsCollectorProvider;
    this.cloudSyncManagerProvider = cloudSyncManagerProvider;
  }

  public static MembersInjector<AppInitializerPresenterCommon> create(
      Provider<UserSettings> userSettingsProvider,
      Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<IFunnelStatisticsCollector> funnelStatisticsCollectorProvider,
      Provider<CloudSyncManager> cloudSyncManagerProvider) {
    return new AppInitializerPresenterCommon_MembersInjector(userSettingsProvider, contextProvider, bookManagerProvider, funnelStatisticsCollectorProvider, cloudSyncManagerProvider);
  }

  /**
   * Each call asks every provider again, so sharing between presenters depends on each provider's
   * scope. Fields are assigned in the order they are declared.
   */
  @Override
  public final void injectMembers(AppInitializerPresenterCommon instance) {
    injectUserSettings(instance, userSettingsProvider.get());
    injectAppContext(instance, contextProvider.get());
    injectBookManager(instance, bookManagerProvider.get());
    injectFunnelStatisticsCollector(instance, funnelStatisticsCollectorProvider.get());
    injectSyncManager(instance, cloudSyncManagerProvider.get());
  }

  /**
   * Each static method sets a single field and can be used on its own.
   */
  public static void injectUserSettings(AppInitializerPresenterCommon instance, UserSettings userSettings) {
    instance.userSettings = userSettings;
  }

  public static void injectAppContext(AppInitializerPresenterCommon instance, Context appContext) {
    instance.appContext = appContext;
  }

  public static void injectBookManager(AppInitializerPresenterCommon instance, BookManager bookManager) {
    instance.bookManager = bookManager;
  }

  public static void injectFunnelStatisticsCollector(AppInitializerPresenterCommon instance,
      IFunnelStatisticsCollector funnelStatisticsCollector) {
    instance.funnelStatisticsCollector = funnelStatisticsCollector;
  }

  /**
   * The method is named injectSyncManager, but it writes the presenter's cloudSyncManager field.
   */
  public static void injectSyncManager(AppInitializerPresenterCommon instance,
      CloudSyncManager cloudSyncManager) {
    instance.cloudSyncManager = cloudSyncManager;
  }
}
