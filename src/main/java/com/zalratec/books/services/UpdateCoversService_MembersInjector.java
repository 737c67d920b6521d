/*
 * Fills the bookManager field of an UpdateCoversService. The injector keeps a BookManager
 * provider, and injectMembers takes one value from it and passes it to injectBookManager, which
 * assigns the field.
 */
package com.zalratec.books.services;

import com.zalratec.books.data.book.BookManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class UpdateCoversService_MembersInjector implements MembersInjector<UpdateCoversService> {
  public final Provider<BookManager> bookManagerProvider;

  public UpdateCoversService_MembersInjector(Provider<BookManager> bookManagerProvider) {
    this.bookManagerProvider = bookManagerProvider;
  }

  public static MembersInjector<UpdateCoversService> create(
      Provider<BookManager> bookManagerProvider) {
    return new UpdateCoversService_MembersInjector(bookManagerProvider);
  }

  @Override
  public void injectMembers(UpdateCoversService instance) {
    injectBookManager(instance, bookManagerProvider.get());
  }

  @InjectedFieldSignature("com.zalratec.books.services.UpdateCoversService.bookManager")
  public static void injectBookManager(UpdateCoversService instance, BookManager bookManager) {
    // Assigns whatever is passed, including null, and overwrites any earlier value.
    instance.bookManager = bookManager;
  }
}
