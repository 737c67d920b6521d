/*
 * Adapts OpdsListPresenter_Factory to the OpdsListPresenter.OpdsListPresenterFactory interface, so
 * create(flag) just forwards to the delegate's get(flag).
 */
package com.zalratec.books.mvp.presenters;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@DaggerGenerated
public final class OpdsListPresenter_OpdsListPresenterFactory_Impl implements OpdsListPresenter.OpdsListPresenterFactory {
  public final OpdsListPresenter_Factory delegateFactory;

  public OpdsListPresenter_OpdsListPresenterFactory_Impl(OpdsListPresenter_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public OpdsListPresenter create(boolean inFavoritesMode) {
    return delegateFactory.get(inFavoritesMode);
  }

  /**
   * This static create, unlike the instance one, wraps one adapter in Dagger's InstanceFactory,
   * whose get() returns that same adapter every time.
   */
  public static Provider<OpdsListPresenter.OpdsListPresenterFactory> create(
      OpdsListPresenter_Factory delegateFactory) {
    return InstanceFactory.create(new OpdsListPresenter_OpdsListPresenterFactory_Impl(delegateFactory));
  }
}
