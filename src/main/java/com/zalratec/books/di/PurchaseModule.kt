/*
 * Binds PurchaseInteractor to PurchaseInteractorImpl, which Dagger must be able to supply. The
 * binding is scoped so the whole component shares one instance.
 */
package com.zalratec.books.di

import com.zalratec.books.data.donate.PurchaseInteractor
import com.zalratec.books.data.donate.PurchaseInteractorImpl
import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
interface PurchaseModule {

    @Binds
    @Singleton
    fun bindPurchaseInteractor(purchaseInteractorImpl: PurchaseInteractorImpl): PurchaseInteractor
}
