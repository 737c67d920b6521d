/*
 * Sync modes that can store and return an imported JSON string.
 */
package com.zalratec.books.cloud.syncmode

interface VersionableSyncMode {

    fun setImportedJsonString(json: String?)

    fun getImportedJsonString(): String?
}
