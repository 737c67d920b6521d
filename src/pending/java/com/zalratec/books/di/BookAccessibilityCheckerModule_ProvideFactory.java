/*
 * Dagger Factory for the IBookAccessibilityChecker binding. get() takes a Context from
 * contextProvider on each call and passes it to the module's static provide method, so each get()
 * builds a new checker. create() wires the module and the provider into a factory instance.
 * proxyProvide wraps the call in Preconditions.checkNotNull, so a null return from provide
 * surfaces as a NullPointerException with the given message instead of being passed on.
 */
package com.zalratec.books.di;

import android.content.Context;

import com.zalratec.books.interactors.actions.IBookAccessibilityChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BookAccessibilityCheckerModule_ProvideFactory implements Factory<IBookAccessibilityChecker> {
  private final BookAccessibilityCheckerModule module;

  private final Provider<Context> contextProvider;

  public BookAccessibilityCheckerModule_ProvideFactory(
      BookAccessibilityCheckerModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public final IBookAccessibilityChecker get() {
    return provideInstance(module, contextProvider);
  }

  public static IBookAccessibilityChecker provideInstance(BookAccessibilityCheckerModule module, Provider<Context> contextProvider) {
    // The Context is resolved again on every get() and is never cached in this factory.
    return proxyProvide(module, contextProvider.get());
  }

  public static BookAccessibilityCheckerModule_ProvideFactory create(
      BookAccessibilityCheckerModule module, Provider<Context> contextProvider) {
    return new BookAccessibilityCheckerModule_ProvideFactory(module, contextProvider);
  }

  public static IBookAccessibilityChecker proxyProvide(BookAccessibilityCheckerModule instance, Context context) {
    return Preconditions.checkNotNull(
        BookAccessibilityCheckerModule.provide(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
