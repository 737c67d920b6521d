/*
 * Provides one FileManagerInteractor per component, created with its no-argument constructor.
 */
package com.zalratec.books.di

import com.zalratec.books.interactors.FileManagerInteractor
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class FileManagerInteractorModule {
    @Provides
    @Singleton
    fun provide(): FileManagerInteractor {
        return FileManagerInteractor()
    }
}
