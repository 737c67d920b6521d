/*
 * Sets the interactor field of a MissingBookFilesResolverService from a provider held by this
 * injector. The constructor or create stores the provider. Each injectMembers call asks the
 * provider for an instance and hands it to the static injectInteractor, which writes the field
 * directly.
 */
package com.zalratec.books.services;

import com.zalratec.books.interactors.missingfiles.MissingBookFilesResolverInteractor;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class MissingBookFilesResolverService_MembersInjector implements MembersInjector<MissingBookFilesResolverService> {
  public final Provider<MissingBookFilesResolverInteractor> interactorProvider;

  public MissingBookFilesResolverService_MembersInjector(
      Provider<MissingBookFilesResolverInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  public static MembersInjector<MissingBookFilesResolverService> create(
      Provider<MissingBookFilesResolverInteractor> interactorProvider) {
    return new MissingBookFilesResolverService_MembersInjector(interactorProvider);
  }

  @Override
  public void injectMembers(MissingBookFilesResolverService instance) {
    // The provider is asked again on every call, so whether services share one interactor depends
    // on how that provider is scoped.
    injectInteractor(instance, interactorProvider.get());
  }

  @InjectedFieldSignature("com.zalratec.books.services.MissingBookFilesResolverService.interactor")
  public static void injectInteractor(MissingBookFilesResolverService instance,
      MissingBookFilesResolverInteractor interactor) {
    instance.interactor = interactor;
  }
}
