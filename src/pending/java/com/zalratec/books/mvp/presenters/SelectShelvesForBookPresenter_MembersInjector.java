/*
 * Implements Dagger's MembersInjector for SelectShelvesForBookPresenter with a single Provider.
 * injectMembers obtains a BookShelvesInteractor from that Provider and stores it in the
 * presenter's shelvesInteractor field. It does so through the static helper, which can also be
 * called on its own.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.interactors.BookShelvesInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectShelvesForBookPresenter_MembersInjector implements MembersInjector<SelectShelvesForBookPresenter> {
  private final Provider<BookShelvesInteractor> interactorProvider;

  public SelectShelvesForBookPresenter_MembersInjector(Provider<BookShelvesInteractor> interactorProvider) {  
    this.interactorProvider = interactorProvider;
  }

  public static MembersInjector<SelectShelvesForBookPresenter> create(Provider<BookShelvesInteractor> interactorProvider) {
      return new SelectShelvesForBookPresenter_MembersInjector(interactorProvider);
  }

  @Override
  public void injectMembers(SelectShelvesForBookPresenter instance) {  
    // get() runs on every injection, so whether presenters share one interactor is decided by the
    // Provider.
    injectBookShelvesInteractor(instance, interactorProvider.get());
  }

  public static void injectBookShelvesInteractor(SelectShelvesForBookPresenter instance, BookShelvesInteractor bookShelvesInteractor) {  
    instance.shelvesInteractor = bookShelvesInteractor;
  }
}
