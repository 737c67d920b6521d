/*
 * Dagger bindings that map the app-initialization interfaces to their implementations, so
 * injecting AppInitializerInteractor yields an AppInitializerInteractorImpl.
 */
package com.zalratec.books.di

import com.zalratec.books.interactors.AppInitStatusHolder
import com.zalratec.books.interactors.AppInitStatusHolderImpl
import com.zalratec.books.interactors.AppInitStatusObservable
import com.zalratec.books.interactors.AppInitializerInteractor
import com.zalratec.books.interactors.AppInitializerInteractorImpl
import dagger.Binds
import dagger.Module

@Module
interface AppInitializerInteractorModule {
    @Binds
    fun bind(appInitializerInteractorImpl: AppInitializerInteractorImpl): AppInitializerInteractor

    /**
     * AppInitStatusHolderImpl backs both AppInitStatusObservable and AppInitStatusHolder. These
     * bindings carry no scope, so whether the two interfaces share one instance depends on how
     * AppInitStatusHolderImpl itself is scoped.
     */
    @Binds
    fun bindObserver(appInitStatusHolderImpl: AppInitStatusHolderImpl): AppInitStatusObservable

    @Binds
    fun bindHolder(appInitStatusHolderImpl: AppInitStatusHolderImpl): AppInitStatusHolder
}
