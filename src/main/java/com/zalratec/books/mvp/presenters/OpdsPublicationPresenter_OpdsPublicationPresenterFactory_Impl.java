/*
 * Adapts OpdsPublicationPresenter_Factory to the presenter's nested
 * OpdsPublicationPresenterFactory interface, so code holding only the interface can build a
 * presenter from a PublicationInfo. create forwards each request to the delegate's get.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.interactors.opdsnav.PublicationInfo;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OpdsPublicationPresenter_OpdsPublicationPresenterFactory_Impl implements OpdsPublicationPresenter.OpdsPublicationPresenterFactory {
  public final OpdsPublicationPresenter_Factory delegateFactory;

  public OpdsPublicationPresenter_OpdsPublicationPresenterFactory_Impl(
      OpdsPublicationPresenter_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public OpdsPublicationPresenter create(PublicationInfo startPublicationInfo) {
    return delegateFactory.get(startPublicationInfo);
  }

  // InstanceFactory hands out this one wrapper object on every provider request, so all users
  // share the same delegate.
  public static Provider<OpdsPublicationPresenter.OpdsPublicationPresenterFactory> create(
      OpdsPublicationPresenter_Factory delegateFactory) {
    return InstanceFactory.create(new OpdsPublicationPresenter_OpdsPublicationPresenterFactory_Impl(delegateFactory));
  }
}
