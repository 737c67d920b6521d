/*
 * Contract for saving and loading Serializable values by name; loading may return null.
 */
package com.zalratec.books.gui.fragments

import java.io.Serializable

interface ILargeDataSavedStateRepository {

    fun loadSerializableData(name: String): Serializable?

    fun saveSerializableData(name: String, data: Serializable)
}
