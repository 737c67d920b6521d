/*
 * Fills the dependency fields of a MainPresenterCommon from twelve javax.inject providers that are
 * held from construction on. injectMembers asks each provider for a value and assigns it through
 * static inject methods. The first five go through BookOpenPresenterCommon_MembersInjector, and
 * the rest go through this class's own setters. The context and book manager providers are asked
 * twice, once for each injector, so an unscoped provider may hand the two sets of fields different
 * objects. The static setters can also be called on their own to set a single field without
 * touching any provider.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.shelf.LitresShelfManager;
import com.zalratec.books.data.shelf.ShelvesManager;
import com.zalratec.books.gui.misc.BookEngineErrorMailer;
import com.zalratec.books.interactors.actions.BookOpenInteractorFactory;
import com.zalratec.books.interactors.actions.IBookAccessibilityChecker;
import com.zalratec.books.utils.FirstRevealContentManager;
import com.zalratec.books.utils.StatisticsHelper;
import com.zalratec.books.utils.funnelstatistics.IFunnelStatisticsCollector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds no state beyond the final provider fields, so one instance can inject any number of
 * presenters; every injectMembers call asks the providers again.
 */
public final class MainPresenterCommon_MembersInjector implements MembersInjector<MainPresenterCommon> {
  /**
   * One provider per injected dependency; each is read only inside injectMembers, never at
   * construction.
   */
  private final Provider<Context> contextProvider;

  private final Provider<BookManager> bookManagerProvider;

  private final Provider<BookOpenInteractorFactory> bookOpenInteractorFactoryProvider;

  private final Provider<IBookAccessibilityChecker> bookAccessibilityCheckerProvider;

  private final Provider<BookEngineErrorMailer> engineErrorMailerProvider;

  private final Provider<UserSettings> userSettingsProvider;

  private final Provider<ShelvesManager> shelvesManagerProvider;

  private final Provider<StatisticsHelper> statisticsHelperProvider;

  private final Provider<IFunnelStatisticsCollector> funnelStatisticsCollectorProvider;

  private final Provider<LitresShelfManager> litresShelfManagerProvider;

  private final Provider<FirstRevealContentManager> firstRevealContentManagerProvider;

  private final Provider<CloudSyncManager> cloudSyncManagerProvider;

  /**
   * Only stores the providers without calling them, so no dependency object is built until
   * injectMembers runs.
   */
  public MainPresenterCommon_MembersInjector(
      Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<BookOpenInteractorFactory> bookOpenInteractorFactoryProvider,
      Provider<IBookAccessibilityChecker> bookAccessibilityCheckerProvider,
      Provider<BookEngineErrorMailer> engineErrorMailerProvider,
      Provider<UserSettings> userSettingsProvider,
      Provider<ShelvesManager> shelvesManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<IFunnelStatisticsCollector> funnelStatisticsCollectorProvider,
      Provider<LitresShelfManager> litresShelfManagerProvider,
      Provider<FirstRevealContentManager> firstRevealContentManagerProvider,
      Provider<CloudSyncManager> cloudSyncManagerProvider) {
    this.contextProvider = contextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.bookOpenInteractorFactoryProvider = bookOpenInteractorFactoryProvider;
    this.bookAccessibilityCheckerProvider = bookAccessibilityCheckerProvider;
    this.engineErrorMailerProvider = engineErrorMailerProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.shelvesManagerProvider = shelvesManagerProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
    this.funnelStatisticsCollectorProvider = funnelStatisticsCollectorProvider;
    this.litresShelfManagerProvider = litresShelfManagerProvider;
    this.firstRevealContentManagerProvider = firstRevealContentManagerProvider;
    this.cloudSyncManagerProvider = cloudSyncManagerProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor; it adds nothing beyond
   * creating the instance.
   */
  public static MembersInjector<MainPresenterCommon> create(
      Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider,
      Provider<BookOpenInteractorFactory> bookOpenInteractorFactoryProvider,
      Provider<IBookAccessibilityChecker> bookAccessibilityCheckerProvider,
      Provider<BookEngineErrorMailer> engineErrorMailerProvider,
      Provider<UserSettings> userSettingsProvider,
      Provider<ShelvesManager> shelvesManagerProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<IFunnelStatisticsCollector> funnelStatisticsCollectorProvider,
      Provider<LitresShelfManager> litresShelfManagerProvider,
      Provider<FirstRevealContentManager> firstRevealContentManagerProvider,
      Provider<CloudSyncManager> cloudSyncManagerProvider) {
    return new MainPresenterCommon_MembersInjector(
        contextProvider,
        bookManagerProvider,
        bookOpenInteractorFactoryProvider,
        bookAccessibilityCheckerProvider,
        engineErrorMailerProvider,
        userSettingsProvider,
        shelvesManagerProvider,
        statisticsHelperProvider,
        funnelStatisticsCollectorProvider,
        litresShelfManagerProvider,
        firstRevealContentManagerProvider,
        cloudSyncManagerProvider);
  }

  /**
   * Every get() happens here, at injection time; if any provider throws, injection stops at that
   * call and the fields after it stay unset.
   */
  @Override
  public final void injectMembers(MainPresenterCommon instance) {
    // These five calls fill the fields handled by BookOpenPresenterCommon_MembersInjector, using
    // the same providers this class holds.
    BookOpenPresenterCommon_MembersInjector.injectAppContext(instance, contextProvider.get());
    BookOpenPresenterCommon_MembersInjector.injectBookManager(instance, bookManagerProvider.get());
    BookOpenPresenterCommon_MembersInjector.injectBookOpenInteractorFactory(instance, bookOpenInteractorFactoryProvider.get());
    BookOpenPresenterCommon_MembersInjector.injectBookAccessibilityChecker(instance, bookAccessibilityCheckerProvider.get());
    BookOpenPresenterCommon_MembersInjector.injectEngineErrorMailer(instance, engineErrorMailerProvider.get());
    // contextProvider and bookManagerProvider are called a second time here, for this class's own
    // appContext and bookManager fields.
    injectAppContext(instance, contextProvider.get());
    injectUserSettings(instance, userSettingsProvider.get());
    injectBookManager(instance, bookManagerProvider.get());
    injectShelvesManager(instance, shelvesManagerProvider.get());
    injectStatisticsHelper(instance, statisticsHelperProvider.get());
    injectFunnelStatisticsCollector(instance, funnelStatisticsCollectorProvider.get());
    injectLitresShelfManager(instance, litresShelfManagerProvider.get());
    injectFirstRevealContentManager(instance, firstRevealContentManagerProvider.get());
    // The setter and its target field are named syncManager, while the provider and parameter are
    // named cloudSyncManager.
    injectSyncManager(instance, cloudSyncManagerProvider.get());
  }

  /**
   * Each static setter writes one field directly with no null check, so passing null leaves that
   * field null; these assignments compile only because the fields are visible from this package.
   */
  public static void injectAppContext(MainPresenterCommon instance, Context appContext) {
    instance.appContext = appContext;
  }

  public static void injectUserSettings(MainPresenterCommon instance, UserSettings userSettings) {
    instance.userSettings = userSettings;
  }

  /**
   * Sets this class's own bookManager field; the earlier call through
   * BookOpenPresenterCommon_MembersInjector sets the other one.
   */
  public static void injectBookManager(MainPresenterCommon instance, BookManager bookManager) {
    instance.bookManager = bookManager;
  }

  public static void injectShelvesManager(MainPresenterCommon instance,
      ShelvesManager shelvesManager) {
    instance.shelvesManager = shelvesManager;
  }

  public static void injectStatisticsHelper(MainPresenterCommon instance,
      StatisticsHelper statisticsHelper) {
    instance.statisticsHelper = statisticsHelper;
  }

  public static void injectFunnelStatisticsCollector(MainPresenterCommon instance,
      IFunnelStatisticsCollector funnelStatisticsCollector) {
    instance.funnelStatisticsCollector = funnelStatisticsCollector;
  }

  public static void injectLitresShelfManager(MainPresenterCommon instance,
      LitresShelfManager litresShelfManager) {
    instance.litresShelfManager = litresShelfManager;
  }

  public static void injectFirstRevealContentManager(MainPresenterCommon instance,
      FirstRevealContentManager firstRevealContentManager) {
    instance.firstRevealContentManager = firstRevealContentManager;
  }

  public static void injectSyncManager(MainPresenterCommon instance,
      CloudSyncManager cloudSyncManager) {
    instance.syncManager = cloudSyncManager;
  }
}
