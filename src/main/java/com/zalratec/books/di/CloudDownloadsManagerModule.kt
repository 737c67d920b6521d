/*
 * Builds the cloud-download part of the graph: a Google Drive manager bound to ICloudFileManager,
 * a SyncDataStorage over the ORM helper holder, and a CloudDownloadsManager that combines them
 * with the missing-file resolver. All three are @Singleton, so any other provider in the component
 * that asks for ICloudFileManager gets this same Drive manager.
 */
package com.zalratec.books.di

import android.content.Context
import com.zalratec.books.cloud.CloudDownloadsManager
import com.zalratec.books.cloud.CloudSyncManager
import com.zalratec.books.cloud.GoogleDriveManager
import com.zalratec.books.cloud.ICloudFileManager
import com.zalratec.books.data.db.OrmLiteHelperHolder
import com.zalratec.books.data.db.SyncDataStorage
import com.zalratec.books.interactors.missingfiles.MissingBookFilesResolverInteractor
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class CloudDownloadsManagerModule {
    @Provides
    @Singleton
    fun cloudFileManager(context: Context): ICloudFileManager {
        // The Drive manager is given CloudSyncManager's cloud-authorization request code, so both
        // classes refer to the same constant.
        return GoogleDriveManager(context, CloudSyncManager.REQUEST_CODE_CLOUD_AUTHORIZE)
    }

    @Provides
    @Singleton
    fun provide(cloudFileManager: ICloudFileManager,
                syncDataStorage: SyncDataStorage,
                missingBookFilesResolverInteractor: MissingBookFilesResolverInteractor
    ): CloudDownloadsManager {
        return CloudDownloadsManager(cloudFileManager, syncDataStorage, missingBookFilesResolverInteractor)
    }

    @Provides
    @Singleton
    fun syncDataStorage(context: Context, ormLiteHelperHolder: OrmLiteHelperHolder): SyncDataStorage {
        // When both modules are installed in one component, OrmLiteHelperHolder resolves to
        // CloudSyncManagerModule's singleton. This storage and CloudSyncManager then share one
        // holder.
        return SyncDataStorage(ormLiteHelperHolder, context)
    }
}
