/*
 * Builds the dialog that confirms closing the file manager, using a transparent floating theme and
 * a layout with agree and cancel buttons. Both buttons get a CloseFileManagerClickListener built
 * from this fragment, the same close-app flag and a button index.
 */
package com.zalratec.books.gui.fragments.filemanager

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.zalratec.books.R
import moxy.MvpAppCompatDialogFragment
import unnamed.CloseFileManagerClickListener

class CloseFileManagerDialogFragment : MvpAppCompatDialogFragment() {


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The `!!` throws NullPointerException if the fragment has no context when the dialog is
        // created.
        val context = context!!
        val dialog = Dialog(context, R.style.TransparentFloatWindowBackgroundTheme)
        // With no arguments bundle the flag is true. A bundle without the key gives false, because
        // Bundle.getBoolean returns false for an absent key.
        val closeAppAfterDialog =
            arguments?.getBoolean("close_app_after_dialog") ?: true

        dialog.setContentView(R.layout.fragment_close_file_manager_dialog)

        // The two listeners differ only in this index: 0 for agree and 1 for cancel.
        dialog.findViewById<TextView>(R.id.tvAgreeButton)
            .setOnClickListener(CloseFileManagerClickListener(this, closeAppAfterDialog, 0))

        dialog.findViewById<TextView>(R.id.tvCancelButton)
            .setOnClickListener(CloseFileManagerClickListener(this, closeAppAfterDialog, 1))

        return dialog
    }
}
