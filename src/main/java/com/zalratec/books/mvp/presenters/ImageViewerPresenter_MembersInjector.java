/*
 * Fills three fields of an existing ImageViewerPresenter under Dagger's MembersInjector contract:
 * the book manager, the user settings and the statistics helper. The three providers are captured
 * by the constructor or by create. injectMembers reads each provider once and passes the value to
 * a static method. Each static method assigns its argument directly to the presenter field named
 * in its annotation. A caller that already holds one of these dependencies can call that static
 * method alone.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class ImageViewerPresenter_MembersInjector implements MembersInjector<ImageViewerPresenter> {
  public final Provider<BookManager> bookManagerProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public final Provider<StatisticsHelper> statisticsHelperProvider;

  public ImageViewerPresenter_MembersInjector(Provider<BookManager> bookManagerProvider,
      Provider<UserSettings> userSettingsProvider,
      Provider<StatisticsHelper> statisticsHelperProvider) {
    this.bookManagerProvider = bookManagerProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
  }

  public static MembersInjector<ImageViewerPresenter> create(
      Provider<BookManager> bookManagerProvider, Provider<UserSettings> userSettingsProvider,
      Provider<StatisticsHelper> statisticsHelperProvider) {
    return new ImageViewerPresenter_MembersInjector(bookManagerProvider, userSettingsProvider, statisticsHelperProvider);
  }

  /**
   * Runs after the presenter exists, so these fields are unset during its constructor. Providers
   * are queried in the order shown, and an exception from one leaves the fields after it
   * unassigned.
   */
  @Override
  public void injectMembers(ImageViewerPresenter instance) {
    injectBookManager(instance, bookManagerProvider.get());
    injectUserSettings(instance, userSettingsProvider.get());
    injectStatisticsHelper(instance, statisticsHelperProvider.get());
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.ImageViewerPresenter.bookManager")
  public static void injectBookManager(ImageViewerPresenter instance, BookManager bookManager) {
    instance.bookManager = bookManager;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.ImageViewerPresenter.userSettings")
  public static void injectUserSettings(ImageViewerPresenter instance, UserSettings userSettings) {
    instance.userSettings = userSettings;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.ImageViewerPresenter.statisticsHelper")
  public static void injectStatisticsHelper(ImageViewerPresenter instance,
      StatisticsHelper statisticsHelper) {
    // Stored as given, including null, since nothing here checks the argument.
    instance.statisticsHelper = statisticsHelper;
  }
}
