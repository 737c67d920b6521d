/*
 * Builds OpdsPublicationPresenter objects by combining four dependencies held as Dagger providers
 * with a PublicationInfo that is only known at call time. create wraps the providers in a factory.
 * get pulls one value from each provider on every call and hands them, with the caller's
 * PublicationInfo, to newInstance, which calls the presenter's constructor. The providers are
 * final and never replaced, so every presenter built by one factory draws from the same sources.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.data.db.FavoriteUrlStorage;
import com.zalratec.books.interactors.opdsnav.IOpdsContentController;
import com.zalratec.books.interactors.opdsnav.IOpdsNavInteractor;
import com.zalratec.books.interactors.opdsnav.PublicationInfo;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OpdsPublicationPresenter_Factory {
  // get reads these four providers in declaration order. Whether each get returns a shared or a
  // fresh object depends on how that provider is bound, not on this class.
  public final Provider<Context> contextProvider;

  public final Provider<IOpdsNavInteractor> navInteractorProvider;

  public final Provider<IOpdsContentController> contentControllerProvider;

  public final Provider<FavoriteUrlStorage> favoriteUrlStorageProvider;

  public OpdsPublicationPresenter_Factory(Provider<Context> contextProvider,
      Provider<IOpdsNavInteractor> navInteractorProvider,
      Provider<IOpdsContentController> contentControllerProvider,
      Provider<FavoriteUrlStorage> favoriteUrlStorageProvider) {
    this.contextProvider = contextProvider;
    this.navInteractorProvider = navInteractorProvider;
    this.contentControllerProvider = contentControllerProvider;
    this.favoriteUrlStorageProvider = favoriteUrlStorageProvider;
  }

  public OpdsPublicationPresenter get(PublicationInfo startPublicationInfo) {
    return newInstance(contextProvider.get(), navInteractorProvider.get(), contentControllerProvider.get(), favoriteUrlStorageProvider.get(), startPublicationInfo);
  }

  public static OpdsPublicationPresenter_Factory create(
      Provider<Context> contextProvider, Provider<IOpdsNavInteractor> navInteractorProvider,
      Provider<IOpdsContentController> contentControllerProvider,
      Provider<FavoriteUrlStorage> favoriteUrlStorageProvider) {
    return new OpdsPublicationPresenter_Factory(contextProvider, navInteractorProvider, contentControllerProvider, favoriteUrlStorageProvider);
  }

  // Values go straight through in this order, so the parameter list must match the presenter's
  // constructor.
  public static OpdsPublicationPresenter newInstance(Context context,
      IOpdsNavInteractor navInteractor, IOpdsContentController contentController,
      FavoriteUrlStorage favoriteUrlStorage, PublicationInfo startPublicationInfo) {
    return new OpdsPublicationPresenter(context, navInteractor, contentController, favoriteUrlStorage, startPublicationInfo);
  }
}
