/*
 * Creates a BookEngineErrorMailer with its no-argument constructor. get() and the static provide
 * yield a new mailer on each call, and the module instance carries no state into it.
 */
package com.zalratec.books.di;

import com.zalratec.books.gui.misc.BookEngineErrorMailer;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BookEngineErrorMailerModule_ProvideFactory implements Factory<BookEngineErrorMailer> {
  public final BookEngineErrorMailerModule module;

  public BookEngineErrorMailerModule_ProvideFactory(BookEngineErrorMailerModule module) {
    this.module = module;
  }

  @Override
  public BookEngineErrorMailer get() {
    return provide(module);
  }

  public static BookEngineErrorMailerModule_ProvideFactory create(
      BookEngineErrorMailerModule module) {
    return new BookEngineErrorMailerModule_ProvideFactory(module);
  }

  public static BookEngineErrorMailer provide(BookEngineErrorMailerModule instance) {
    // The non-null check cannot fail for a newly constructed object, but it keeps the same
    // contract as the other provide methods.
    return Preconditions.checkNotNullFromProvides(new BookEngineErrorMailer());
  }
}
