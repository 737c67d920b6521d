/*
 * Sets the statisticsHelper field of a LibraryFloatingActionsMenuPresenter through Dagger's
 * MembersInjector interface: create builds an injector around a StatisticsHelper provider, and
 * injectMembers takes one value from it and hands it to the static setter, which stores it.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.utils.StatisticsHelper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class LibraryFloatingActionsMenuPresenter_MembersInjector implements MembersInjector<LibraryFloatingActionsMenuPresenter> {
  public final Provider<StatisticsHelper> statisticsHelperProvider;

  public LibraryFloatingActionsMenuPresenter_MembersInjector(
      Provider<StatisticsHelper> statisticsHelperProvider) {
    this.statisticsHelperProvider = statisticsHelperProvider;
  }

  public static MembersInjector<LibraryFloatingActionsMenuPresenter> create(
      Provider<StatisticsHelper> statisticsHelperProvider) {
    return new LibraryFloatingActionsMenuPresenter_MembersInjector(statisticsHelperProvider);
  }

  /**
   * A value is fetched from the provider on each call, never cached in this injector, and any
   * earlier value in the field is overwritten.
   */
  @Override
  public void injectMembers(LibraryFloatingActionsMenuPresenter instance) {
    injectStatisticsHelper(instance, statisticsHelperProvider.get());
  }

  /**
   * Being public and static, it can set this one field without an injector, with any
   * StatisticsHelper the caller already holds.
   */
  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.LibraryFloatingActionsMenuPresenter.statisticsHelper")
  public static void injectStatisticsHelper(LibraryFloatingActionsMenuPresenter instance,
      StatisticsHelper statisticsHelper) {
    instance.statisticsHelper = statisticsHelper;
  }
}
