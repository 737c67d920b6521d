/*
 * Hands out the BookManager stored in a BookManagerModule. Every get() returns that one object, so
 * all consumers share the manager passed to the module.
 */
package com.zalratec.books.di;

import com.zalratec.books.data.book.BookManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BookManagerModule_ProvideFactory implements Factory<BookManager> {
  public final BookManagerModule module;

  public BookManagerModule_ProvideFactory(BookManagerModule module) {
    this.module = module;
  }

  @Override
  public BookManager get() {
    return provide(module);
  }

  public static BookManagerModule_ProvideFactory create(BookManagerModule module) {
    return new BookManagerModule_ProvideFactory(module);
  }

  public static BookManager provide(BookManagerModule instance) {
    // Throws NullPointerException if the module was constructed with null, instead of passing null
    // on to consumers.
    return Preconditions.checkNotNullFromProvides(instance.bookManager);
  }
}
