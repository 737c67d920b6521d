/*
 * Implements WebBrowserPresenter.WebBrowserPresenterFactory by forwarding create(startUrl) to
 * WebBrowserPresenter_Factory.get. It also offers a static create that wraps a new instance in a
 * Provider.
 */
package com.zalratec.books.mvp.presenters;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@DaggerGenerated
public final class WebBrowserPresenter_WebBrowserPresenterFactory_Impl implements WebBrowserPresenter.WebBrowserPresenterFactory {
  public final WebBrowserPresenter_Factory delegateFactory;

  public WebBrowserPresenter_WebBrowserPresenterFactory_Impl(WebBrowserPresenter_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public WebBrowserPresenter create(String startUrl) {
    return delegateFactory.get(startUrl);
  }

  /**
   * This overloads the name create: the static method takes the delegate factory, while the
   * instance method takes a URL. The returned InstanceFactory gives back this same wrapper on
   * every get.
   */
  public static Provider<WebBrowserPresenter.WebBrowserPresenterFactory> create(
      WebBrowserPresenter_Factory delegateFactory) {
    return InstanceFactory.create(new WebBrowserPresenter_WebBrowserPresenterFactory_Impl(delegateFactory));
  }
}
