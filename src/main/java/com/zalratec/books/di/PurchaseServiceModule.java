/*
 * Dagger module that stores an already-built InAppPurchaseService given by the caller, so the
 * generated factory can hand out that same instance.
 */
package com.zalratec.books.di;

import androidx.annotation.NonNull;

import com.zalratec.books.utils.InAppPurchaseService;

import dagger.Module;

@Module
public class PurchaseServiceModule
{
    public final InAppPurchaseService inAppPurchaseService;

    public PurchaseServiceModule(@NonNull InAppPurchaseService inAppPurchaseService)
    {
        this.inAppPurchaseService = inAppPurchaseService;
    }
}
