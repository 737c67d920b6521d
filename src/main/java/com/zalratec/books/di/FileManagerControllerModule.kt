/*
 * Provides a single FileManagerController for the whole component, built with no arguments.
 */
package com.zalratec.books.di

import com.zalratec.books.interactors.filemanager.FileManagerController
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class FileManagerControllerModule {

    @Provides
    @Singleton
    fun provide(): FileManagerController {
        return FileManagerController()
    }
}
