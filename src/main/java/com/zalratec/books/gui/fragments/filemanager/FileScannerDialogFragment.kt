/*
 * Dialog in which the user chooses which file extensions a scan covers, shown as a books grid and
 * a fonts grid, then approves or cancels the scan. Both grids are built from the FileExtensionInfo
 * values and the filter list saved in the presenter's userSettings, and each tick goes back to the
 * presenter through onFilterStateChanged. The presenter calls enableSearchButton to switch the
 * agree button between an active, tinted state and an inert, dimmed one. Approve and cancel each
 * report to the presenter's fileManagerController and then dismiss, and dismiss first asks the
 * presenter to reset the filter if it is empty.
 */
package com.zalratec.books.gui.fragments.filemanager

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.GridView
import android.widget.TextView
import com.zalratec.books.R
import com.zalratec.books.mvp.presenters.FileScannerDialogPresenter
import moxy.MvpAppCompatDialogFragment
import moxy.presenter.InjectPresenter
import com.zalratec.books.gui.adapters.ExtensionFilterAdapter
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfoListItem
import com.zalratec.books.gui.adapters.filemanager.OnFilterStateChangedListener
import com.zalratec.books.mvp.views.IFileScannerDialogView
import com.zalratec.books.utils.ViewUtils

/**
 * Dialog with a list of file types that the user can pick to scan
 */
class FileScannerDialogFragment : MvpAppCompatDialogFragment(),
    IFileScannerDialogView, OnFilterStateChangedListener {

    lateinit var agreeButton: TextView
    lateinit var booksHeader: TextView
    lateinit var fontsHeader: TextView

    @InjectPresenter
    lateinit var presenter: FileScannerDialogPresenter

    fun requirePresenter(): FileScannerDialogPresenter {
        return presenter
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment has no context.
        val context = this.context!!
        val dialog = Dialog(
            context, R.style.TransparentFloatWindowBackgroundTheme
        )
        dialog.setContentView(R.layout.fragment_file_scanner_dialog)

        // These lookups throw if the layout lacks the ids; enableSearchButton uses agreeButton
        // later.
        agreeButton = dialog.findViewById(R.id.tvAgreeButton)!!
        booksHeader = dialog.findViewById(R.id.tvBooksHeaderText)!!
        fontsHeader = dialog.findViewById(R.id.tvFontsHeaderText)!!
        val gridViewForBooks = dialog.findViewById<GridView>(R.id.filterFormatGrid)
        val gridViewForFonts = dialog.findViewById<GridView>(R.id.filterFontGrid)

        val contextFromList = this.context

        if (contextFromList != null) {

            // Show grid with books types
            val bookTypes = FileExtensionInfo.values().filter { !FileExtensionInfo.isFontExtension(it.stringExtension) }.toTypedArray()
            // Every extension lands in exactly one of the two arrays, split by isFontExtension on
            // its string form.
            val fontTypes = FileExtensionInfo.values().filter { FileExtensionInfo.isFontExtension(it.stringExtension) }.toTypedArray()
            // An empty group hides its header and gives its grid no adapter, so the grid stays
            // empty.
            if (bookTypes.isEmpty())
                booksHeader.visibility = View.GONE
            else {
                val userSettings = requirePresenter().userSettings
                // Each adapter gets the saved filter list as its starting selection and this
                // fragment as the listener for ticks.
                gridViewForBooks!!.adapter = ExtensionFilterAdapter(
                    bookTypes,
                    userSettings.loadFileFilterList(),
                    this,
                    contextFromList
                )
            }

            if (fontTypes.isEmpty())
                fontsHeader.visibility = View.GONE
            else {
                val userSettings = requirePresenter().userSettings
                gridViewForFonts!!.adapter = ExtensionFilterAdapter(
                    fontTypes,
                    userSettings.loadFileFilterList(),
                    this,
                    contextFromList
                )
            }
        }

        val cancelButton = dialog.findViewById<TextView>(R.id.tvCancelButton)
        // Cancel notifies the controller before dismiss, so resetFilterIfEmpty runs after
        // onScannerDialogCancelled.
        cancelButton!!.setOnClickListener {
            requirePresenter().fileManagerController.onScannerDialogCancelled()
            dismiss()
        }

        // Run the presenter's initial task only once
        val scannerPresenter = requirePresenter()
        // The flag lives on the presenter, so another onCreateDialog with the same presenter skips
        // this block.
        if (!scannerPresenter.scanInProgress) {
            scannerPresenter.scanInProgress = true
            // The button update goes through the presenter's viewState rather than straight to
            // this instance, and pendingActions runs it on the main thread.
            scannerPresenter.pendingActions.executeInMainThread {
                // The agree button starts in the state of the saved type selection.
                scannerPresenter.viewState.enableSearchButton(scannerPresenter.userSettings.loadFileFilterList().isNotEmpty())
            }
        }

        return dialog
    }

    /**
     * Set highlight to text on Agree button and it's state
     * (can be pressed or not).
     */
    override fun enableSearchButton(pressable: Boolean) {
        // Pressable: the listener approves and dismisses, and the text takes the night or day
        // accent color. Not pressable: the listener is removed and the text dimmed, so taps do
        // nothing.
        var listener: View.OnClickListener?
        val colorId: Int

        if (pressable) {
            listener = View.OnClickListener {
                requirePresenter().fileManagerController.onScannerDialogApproved()
                dismiss()
            }
            colorId = if (ViewUtils.isNightModeActive(resources)) R.color.violet_bright else R.color.orange_losos_darker
        } else {
            listener = null
            colorId = R.color.white_45_opacity
        }

        agreeButton.setTextColor(resources.getColor(colorId))
        agreeButton.setOnClickListener(listener)
    }

    override fun dismiss() {
        // Approve and cancel both close through this method, so both let the presenter reset an
        // empty filter first.
        requirePresenter().resetFilterIfEmpty()

        super.dismiss()
    }

    /**
     * Forwards each grid tick to the presenter; the fragment keeps no selection state of its own.
     */
    override fun onFilterStateChanged(isSelected: Boolean, listItem: FileExtensionInfoListItem) {
        requirePresenter().onFilterStateChanged(isSelected, listItem)
    }
}
