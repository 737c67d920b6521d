/*
 * Builds OpdsListPresenter objects that need one value known only at call time, the
 * inFavoritesMode flag, together with four dependencies drawn from providers. get joins the flag
 * with one fresh get() from each provider and hands all five to newInstance, which calls the
 * constructor. The static create only wraps the four providers. Because get takes an argument,
 * this class implements no provider interface; OpdsListPresenter_OpdsListPresenterFactory_Impl
 * wraps it as its delegate.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.data.db.FavoriteUrlStorage;
import com.zalratec.books.interactors.opdsnav.IOpdsContentController;
import com.zalratec.books.interactors.opdsnav.IOpdsNavInteractor;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

@DaggerGenerated
public final class OpdsListPresenter_Factory {
  public final Provider<Context> contextProvider;

  public final Provider<IOpdsNavInteractor> opdsNavInteractorProvider;

  public final Provider<IOpdsContentController> opdsContentControllerProvider;

  public final Provider<FavoriteUrlStorage> favoriteUrlStorageProvider;

  public OpdsListPresenter_Factory(Provider<Context> contextProvider,
      Provider<IOpdsNavInteractor> opdsNavInteractorProvider,
      Provider<IOpdsContentController> opdsContentControllerProvider,
      Provider<FavoriteUrlStorage> favoriteUrlStorageProvider) {
    this.contextProvider = contextProvider;
    this.opdsNavInteractorProvider = opdsNavInteractorProvider;
    this.opdsContentControllerProvider = opdsContentControllerProvider;
    this.favoriteUrlStorageProvider = favoriteUrlStorageProvider;
  }

  /**
   * Every call builds a new presenter: get(true) and get(false) give two separate presenters with
   * their own flags, and each call makes four provider lookups.
   */
  public OpdsListPresenter get(boolean inFavoritesMode) {
    return newInstance(inFavoritesMode, contextProvider.get(), opdsNavInteractorProvider.get(), opdsContentControllerProvider.get(), favoriteUrlStorageProvider.get());
  }

  public static OpdsListPresenter_Factory create(Provider<Context> contextProvider,
      Provider<IOpdsNavInteractor> opdsNavInteractorProvider,
      Provider<IOpdsContentController> opdsContentControllerProvider,
      Provider<FavoriteUrlStorage> favoriteUrlStorageProvider) {
    return new OpdsListPresenter_Factory(contextProvider, opdsNavInteractorProvider, opdsContentControllerProvider, favoriteUrlStorageProvider);
  }

  /**
   * Arguments follow the OpdsListPresenter constructor, with the flag first; the flag passes
   * through unchanged.
   */
  public static OpdsListPresenter newInstance(boolean inFavoritesMode, Context context,
      IOpdsNavInteractor opdsNavInteractor, IOpdsContentController opdsContentController,
      FavoriteUrlStorage favoriteUrlStorage) {
    return new OpdsListPresenter(inFavoritesMode, context, opdsNavInteractor, opdsContentController, favoriteUrlStorage);
  }
}
