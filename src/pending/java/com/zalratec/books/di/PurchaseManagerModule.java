package com.zalratec.books.di;

import com.zalratec.books.data.donate.PurchaseManager;

import dagger.Module;

@Module
public class PurchaseManagerModule
{
    // Created lazily by the generated provide factory
    public PurchaseManager purchaseManager;
}
