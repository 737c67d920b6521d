/*
 * Implements Dagger's MembersInjector for SettingsPresenter. Its three Providers are each asked
 * for a value on every injectMembers call, and the values fill the presenter's appContext,
 * cloudSyncManager and statisticsHelper fields. The static inject methods each set exactly one
 * field and can be used on their own.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsPresenter_MembersInjector implements MembersInjector<SettingsPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CloudSyncManager> syncManagerProvider;

  private final Provider<StatisticsHelper> statisticsProvider;

  /**
   * Only stores the providers; they are not called until injectMembers.
   */
  public SettingsPresenter_MembersInjector(Provider<Context> contextProvider, Provider<CloudSyncManager> syncManagerProvider, Provider<StatisticsHelper> statisticsProvider) {  
    this.contextProvider = contextProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.statisticsProvider = statisticsProvider;
  }

  public static MembersInjector<SettingsPresenter> create(Provider<Context> contextProvider, Provider<CloudSyncManager> syncManagerProvider, Provider<StatisticsHelper> statisticsProvider) {
      return new SettingsPresenter_MembersInjector(contextProvider, syncManagerProvider, statisticsProvider);
  }

  /**
   * SettingsPresenter uses cloudSyncManager immediately after its inject call in the constructor,
   * so the value from syncManagerProvider must be non-null by then. Each get() runs per injection,
   * so sharing across presenters is decided by the Providers.
   */
  @Override
  public void injectMembers(SettingsPresenter instance) {  
    injectAppContext(instance, contextProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectStatisticsHelper(instance, statisticsProvider.get());
  }

  public static void injectAppContext(SettingsPresenter instance, Context appContext) {  
    instance.appContext = appContext;
  }

  public static void injectSyncManager(SettingsPresenter instance, CloudSyncManager syncManager) {  
    instance.cloudSyncManager = syncManager;
  }

  public static void injectStatisticsHelper(SettingsPresenter instance, StatisticsHelper statisticsHelper) {  
    instance.statisticsHelper = statisticsHelper;
  }
}
