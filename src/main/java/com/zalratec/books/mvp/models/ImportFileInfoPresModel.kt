/*
 * Wraps a list of import file info items in a Serializable data class.
 */
package com.zalratec.books.mvp.models

import com.zalratec.books.gui.adapters.importfileinfo.ImportFileInfoItem

import java.io.Serializable

data class ImportFileInfoPresModel(val infoData: List<ImportFileInfoItem>) : Serializable
