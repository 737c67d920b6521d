/*
 * Builds WebBrowserPresenter objects that need a start URL, known only at call time, alongside six
 * dependencies that come from providers. get(startUrl) pulls a value from each provider on every
 * call and passes them, with the URL, to newInstance, which calls the presenter's constructor.
 * Because a URL must be supplied, this class is not itself a Provider;
 * WebBrowserPresenter_WebBrowserPresenterFactory_Impl exposes it through the presenter's factory
 * interface.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.db.FavoriteUrlStorage;
import com.zalratec.books.interactors.opdsnav.IOpdsContentController;
import com.zalratec.books.interactors.opdsnav.IOpdsNavInteractor;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

@DaggerGenerated
public final class WebBrowserPresenter_Factory {
  public final Provider<Context> contextProvider;

  public final Provider<UserSettings> userSettingsProvider;

  public final Provider<StatisticsHelper> statisticsHelperProvider;

  public final Provider<FavoriteUrlStorage> favoriteUrlStorageProvider;

  public final Provider<IOpdsNavInteractor> opdsNavInteractorProvider;

  public final Provider<IOpdsContentController> opdsContentControllerProvider;

  public WebBrowserPresenter_Factory(Provider<Context> contextProvider,
      Provider<UserSettings> userSettingsProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<FavoriteUrlStorage> favoriteUrlStorageProvider,
      Provider<IOpdsNavInteractor> opdsNavInteractorProvider,
      Provider<IOpdsContentController> opdsContentControllerProvider) {
    this.contextProvider = contextProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.statisticsHelperProvider = statisticsHelperProvider;
    this.favoriteUrlStorageProvider = favoriteUrlStorageProvider;
    this.opdsNavInteractorProvider = opdsNavInteractorProvider;
    this.opdsContentControllerProvider = opdsContentControllerProvider;
  }

  /**
   * Each call fetches all six dependencies again, so two presenters share a dependency only if its
   * provider hands back the same object; startUrl is passed through unchanged.
   */
  public WebBrowserPresenter get(String startUrl) {
    return newInstance(contextProvider.get(), userSettingsProvider.get(), statisticsHelperProvider.get(), favoriteUrlStorageProvider.get(), opdsNavInteractorProvider.get(), opdsContentControllerProvider.get(), startUrl);
  }

  /**
   * Static equivalent of the constructor, with the same argument order.
   */
  public static WebBrowserPresenter_Factory create(Provider<Context> contextProvider,
      Provider<UserSettings> userSettingsProvider,
      Provider<StatisticsHelper> statisticsHelperProvider,
      Provider<FavoriteUrlStorage> favoriteUrlStorageProvider,
      Provider<IOpdsNavInteractor> opdsNavInteractorProvider,
      Provider<IOpdsContentController> opdsContentControllerProvider) {
    return new WebBrowserPresenter_Factory(contextProvider, userSettingsProvider, statisticsHelperProvider, favoriteUrlStorageProvider, opdsNavInteractorProvider, opdsContentControllerProvider);
  }

  /**
   * Lets a caller build a presenter from ready values without providers; the argument order
   * mirrors the presenter constructor, with startUrl last.
   */
  public static WebBrowserPresenter newInstance(Context context, UserSettings userSettings,
      StatisticsHelper statisticsHelper, FavoriteUrlStorage favoriteUrlStorage,
      IOpdsNavInteractor opdsNavInteractor, IOpdsContentController opdsContentController,
      String startUrl) {
    return new WebBrowserPresenter(context, userSettings, statisticsHelper, favoriteUrlStorage, opdsNavInteractor, opdsContentController, startUrl);
  }
}
