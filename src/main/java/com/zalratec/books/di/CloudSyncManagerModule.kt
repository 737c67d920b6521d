/*
 * Builds the cloud-sync part of the graph: a BookUploader, a single OrmLiteHelperHolder, a
 * CloudFilePropertiesManager sized by the cloud's property limit, and the CloudSyncManager that
 * joins these with downloads, book removal, settings and sync import/export. The download
 * destination path and the event manager come through the module's constructor rather than from
 * the graph, so they are fixed when the module is created.
 */
package com.zalratec.books.di

import android.content.Context
import com.zalratec.books.cloud.BookRemovalManager
import com.zalratec.books.cloud.BookUploader
import com.zalratec.books.cloud.CloudDownloadsManager
import com.zalratec.books.cloud.CloudFilePropertiesManager
import com.zalratec.books.cloud.CloudSyncManager
import com.zalratec.books.cloud.ICloudFileManager
import com.zalratec.books.common.AsyncEventManager
import com.zalratec.books.data.UserSettings
import com.zalratec.books.data.book.BookManager
import com.zalratec.books.data.db.OrmLiteHelperHolder
import com.zalratec.books.data.db.synchronization.ExportSyncDataManager
import com.zalratec.books.data.db.synchronization.ImportSyncDataManager
import com.zalratec.books.utils.BitmapUtils
import com.zalratec.books.utils.SystemUtils
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class CloudSyncManagerModule(
        private val downloadDestination: String,
        private val asyncEventManager: AsyncEventManager) {

    @Provides
    @Singleton
    fun bookUploader(appContext: Context, cloud: ICloudFileManager, bookManager: BookManager): BookUploader {
        // BitmapUtils is created here rather than injected, so this uploader's instance is not
        // shared with other consumers.
        return BookUploader(appContext, cloud, bookManager, BitmapUtils())
    }

    @Provides
    @Singleton
    fun ormliteHelperHolder(): OrmLiteHelperHolder {
        return OrmLiteHelperHolder()
    }

    @Provides
    @Singleton
    fun propertiesManager(cloud: ICloudFileManager): CloudFilePropertiesManager {
        // The cloud's maximum property length is read once, when this singleton is first created.
        return CloudFilePropertiesManager(cloud.getPropertyMaxLength())
    }

    @Provides
    @Singleton
    fun provide(appContext: Context,
                cloudDownloadsManager: CloudDownloadsManager,
                bookManager: BookManager,
                cloud: ICloudFileManager,
                bookUploader: BookUploader,
                deletionManager: BookRemovalManager,
                ormLiteHelperHolder: OrmLiteHelperHolder,
                userSettings: UserSettings,
                syncImportManager: ImportSyncDataManager,
                syncExportManager: ExportSyncDataManager
                ): CloudSyncManager {

        // Arguments are positional and must follow CloudSyncManager's constructor order.
        // SystemUtils is created fresh here, while downloadDestination and asyncEventManager come
        // from this module's fields.
        return CloudSyncManager(appContext, bookManager, cloud, bookUploader, cloudDownloadsManager, deletionManager, SystemUtils(),
            ormLiteHelperHolder, downloadDestination, userSettings, syncImportManager, syncExportManager, asyncEventManager)
    }
}
