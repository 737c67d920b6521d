/*
 * Describes the version-3 sync mode. Its content and progress JSON file names are derived once
 * from fixed strings and shared by all instances. It reports JSON version 1, an empty file
 * extension and no book, cover or sync folders, and it keeps a single imported JSON string in the
 * companion.
 */
package com.zalratec.books.cloud.syncmode

import com.zalratec.books.cloud.syncmode.CloudSyncModeInfo.SyncType
import com.zalratec.books.utils.files.FileUtils

class VersionControlV3SyncMode : CloudSyncModeInfo, VersionableSyncMode {

    constructor(syncType: SyncType) : super(syncType) {}

    constructor() : super() {}

    override fun getDBJsonFileName(): String = contentJsonFileName

    override fun getImportedJsonString(): String? = Companion.importedJsonString

    /**
     * The value goes into the companion, so every instance, including the one held by
     * SyncJsonPriorityMap, sees the last value set.
     */
    override fun setImportedJsonString(json: String?) {
        Companion.importedJsonString = json
    }

    override fun getJsonVersion(): Int = 1

    override fun getReadProgressJsonFileName(): String = progressJsonFileName

    override fun getBookFilesFolderName(): String? = null

    override fun getCoverPreviewsFolderName(): String? = null

    override fun getJsonFileExtension(): String = ""

    override fun getJsonSyncFolderName(): String? = null

    companion object {

        private val contentJsonFileName: String =
                FileUtils.getStringMD5("ebooxcontentjson")
        private val progressJsonFileName: String =
                FileUtils.getStringMD5("ebooxprogressjson")

        /**
         * Imported JSON string, shared by all instances of this sync mode.
         */
        var importedJsonString: String? = null
    }
}
