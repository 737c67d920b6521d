/*
 * Reload request that names the list type, an optional path and whether to force the reload; its
 * type is always RELOAD_LIST.
 */
package com.zalratec.books.interactors.filemanager.event

import com.zalratec.books.interactors.filemanager.FileListType

class ReloadListEvent(val fileListType: FileListType,
                      val listPathToFiles: String? = null,
                      val forceReload: Boolean = false) : FileManagerEvent(FileManagerEventType.RELOAD_LIST)
