/*
 * Base event that carries only its type; subclasses add payloads for reloads and selection
 * changes.
 */
package com.zalratec.books.interactors.filemanager.event

open class FileManagerEvent(val fileManagerEventType: FileManagerEventType)
