/*
 * Dagger factory that supplies the InAppPurchaseService stored in a PurchaseServiceModule. get
 * delegates to the static provide, which only reads the module's field and never builds a service.
 */
package com.zalratec.books.di;

import com.zalratec.books.utils.InAppPurchaseService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PurchaseServiceModule_ProvideFactory implements Factory<InAppPurchaseService> {
  public final PurchaseServiceModule module;

  public PurchaseServiceModule_ProvideFactory(PurchaseServiceModule module) {
    this.module = module;
  }

  @Override
  public InAppPurchaseService get() {
    return provide(module);
  }

  public static PurchaseServiceModule_ProvideFactory create(PurchaseServiceModule module) {
    return new PurchaseServiceModule_ProvideFactory(module);
  }

  public static InAppPurchaseService provide(PurchaseServiceModule instance) {
    // Throws with this message when the module's field is null, because the providing method is
    // not marked nullable.
    return Preconditions.checkNotNull(instance.inAppPurchaseService, "Cannot return null from a non-@Nullable @Provides method");
  }
}
