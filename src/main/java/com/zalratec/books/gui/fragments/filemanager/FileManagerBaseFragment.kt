/*
 * Carries the file selection mode from the fragment arguments to the presenter.
 * setFileSelectionType stores the mode as a string in a new bundle, and onCreate reads it back
 * with valueOf and assigns it to the presenter's viewMode.
 */
package com.zalratec.books.gui.fragments.filemanager

import android.os.Bundle
import com.zalratec.books.mvp.presenters.BaseFileListPresenter
import moxy.MvpAppCompatFragment
import unnamed.FileSelectionType

abstract class FileManagerBaseFragment : MvpAppCompatFragment() {
    abstract fun getFileManagerPresenter(): BaseFileListPresenter<*>

    fun setFileSelectionType(fileSelectionType: FileSelectionType) {
        val args = Bundle()
        args.putString("file_selection_type", fileSelectionType.toString())

        // This replaces the whole arguments bundle, so any arguments set earlier are lost.
        arguments = args
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments

        // With no arguments the presenter's viewMode is left as it is. Arguments without the key
        // give FILES.
        if (args != null) {
            var fileSelectionType = FileSelectionType.FILES
            // A stored string that names no constant makes valueOf throw IllegalArgumentException.
            val value = FileSelectionType.valueOf(
                args.getString("file_selection_type", FileSelectionType.FILES.toString())
            )

            fileSelectionType = value

            getFileManagerPresenter().viewMode = fileSelectionType
        }

    }
}
