/*
 * Handles a button press in the close-file-manager dialog and reports it to the
 * FileManagerFragment that hosts it. Mode BUTTON_YES tells the presenter that adding files was
 * agreed. Any other mode either cancels the add-files flow or closes the screen. The dialog is
 * dismissed in every case.
 */
package unnamed

import android.view.View
import com.zalratec.books.gui.fragments.filemanager.CloseFileManagerDialogFragment
import com.zalratec.books.gui.fragments.filemanager.FileManagerFragment

class CloseFileManagerClickListener(
    @JvmField
    val fragment: CloseFileManagerDialogFragment,
    @JvmField
    val addFiles: Boolean,
    @JvmField
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            BUTTON_YES -> {
                fragment.parentFragment?.let { parent ->
                    if (parent is FileManagerFragment) {
                        parent.presenter.onAddFilesToLibraryDialogAgreed(addFiles)
                    }
                }
                fragment.dismiss()
            }

            else -> {
                // Any mode other than 0 lands here. When the parent is not a FileManagerFragment,
                // nothing is reported and the dialog is only dismissed.
                fragment.parentFragment?.let { parent ->
                    if (parent is FileManagerFragment) {
                        if (addFiles) {
                            parent.presenter.onAddFilesDialogCancelled()
                        } else {
                            parent.closeScreen()
                        }
                    }
                }
                fragment.dismiss()
            }
        }
    }

    companion object {
        private const val BUTTON_YES = 0
    }
}
