/*
 * Maps each sync mode's database JSON file name to one shared mode instance, kept in insertion
 * order V3, V2, V1, so entrySet walks the modes newest first; lookups stamp the caller's sync type
 * onto that shared instance.
 */
package com.zalratec.books.cloud.syncmode

import com.zalratec.books.cloud.syncmode.CloudSyncModeInfo.SyncType

object SyncJsonPriorityMap {

    private object ContentMap :
            LinkedHashMap<String, CloudSyncModeInfo>() {

        init {
            val infoV3 = VersionControlV3SyncMode()
            put(infoV3.dbJsonFileName, infoV3)

            val infoV2 = CrossPlatformV2SyncMode()
            put(infoV2.dbJsonFileName, infoV2)

            val infoV1 = AndroidOnlyV1SyncMode()
            put(infoV1.dbJsonFileName, infoV1)
        }
    }

    operator fun get(
            key: String,
            syncType: SyncType
    ): CloudSyncModeInfo? {

        val cloudSyncModeInfo: CloudSyncModeInfo? = ContentMap[key]

        if (cloudSyncModeInfo != null) {
            // This writes to the instance held in the map, so a later lookup of the same key
            // changes the sync type that earlier callers see.
            cloudSyncModeInfo.syncType = syncType
        }

        return cloudSyncModeInfo
    }

    /**
     * A new instance is built on each call, so unlike get this shares no state with the map.
     */
    fun getCurrentSyncMode(syncType: SyncType): CloudSyncModeInfo {
        return VersionControlV3SyncMode(syncType)
    }

    fun entrySet(): Set<Map.Entry<String, CloudSyncModeInfo>> {
        return ContentMap.entries
    }
}
