/*
 * Binds the OPDS navigation interactor, the content controller and the file info repository
 * interfaces to their concrete classes, which Dagger must be able to construct or obtain
 * elsewhere. Each binding is scoped @Singleton, so every injection of one of these interfaces
 * within the component receives one shared instance.
 */
package com.zalratec.books.di

import com.zalratec.books.data.files.FileInfoRepository
import com.zalratec.books.data.files.IFileInfoRepository
import com.zalratec.books.interactors.opdsnav.IOpdsContentController
import com.zalratec.books.interactors.opdsnav.IOpdsNavInteractor
import com.zalratec.books.interactors.opdsnav.OpdsContentController
import com.zalratec.books.interactors.opdsnav.OpdsNavInteractor
import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
internal interface OpdsModule {
    @Singleton
    @Binds
    fun provideNavInteractor(opdsNavInteractor: OpdsNavInteractor): IOpdsNavInteractor

    @Singleton
    @Binds
    fun provideFileInfoLoader(fileInfoRepository: FileInfoRepository): IFileInfoRepository

    @Singleton
    @Binds
    fun provideIOpdsContentController(opdsContentController: OpdsContentController): IOpdsContentController
}
