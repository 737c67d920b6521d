package com.zalratec.books.gui.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalratec.books.R
import com.zalratec.books.gui.fragments.filemanager.FileManagerFragment
import com.zalratec.books.gui.fragments.filemanager.FolderManagerFragment
import unnamed.BackHandler
import unnamed.BackPressHost
import unnamed.BackStack
import unnamed.BaseActivity
import unnamed.FileManagerFragmentType
import unnamed.FinishState
import unnamed.IFileManagerActivity
import unnamed.InsetSides
import unnamed.InsetsApplier
import unnamed.LibraryImportSummaryFormatter
import unnamed.ToolbarController
import unnamed.ViewUtils

class FileManagerActivity : BaseActivity(), IFileManagerActivity, BackPressHost {

    private lateinit var rootLayout: ConstraintLayout
    private lateinit var mainActionBar: ToolbarController
    private var fragmentType = FileManagerFragmentType.FILES_PICKER
    private val backStack = BackStack()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_manager)

        window.setBackgroundDrawableResource(R.drawable.background_status_bar_window)

        // The cast is non-null, so starting this activity without the "file_manager_fragment_type"
        // extra throws here.
        fragmentType = intent.getSerializableExtra("file_manager_fragment_type") as FileManagerFragmentType

        rootLayout = findViewById(R.id.vgRoot)
        val actionBar: Toolbar = findViewById(R.id.actionBar)
        setSupportActionBar(actionBar)
        mainActionBar = ToolbarController(actionBar, 0)

        // Pad the root's left and right sides by the insets of type mask 2
        val paddingSides = InsetSides()
        val marginSides = InsetSides()
        paddingSides.left = paddingSides.left or 2
        paddingSides.right = paddingSides.right or 2
        InsetsApplier(paddingSides, marginSides, null, 0, ArrayList()).applyToView(rootLayout)

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would put a second copy in the container.
        if (savedInstanceState == null) {
            val fragment = when (fragmentType) {
                FileManagerFragmentType.FILES_PICKER -> FileManagerFragment().apply {
                    arguments = Bundle().apply { putString("file_selection_type", "FILES") }
                }
                FileManagerFragmentType.SINGLE_FILE_PICKER -> FileManagerFragment().apply {
                    arguments = Bundle().apply { putString("file_selection_type", "SINGLE_FILE") }
                }
                FileManagerFragmentType.FOLDER_PICKER -> FolderManagerFragment()
                else -> FileManagerFragment().apply {
                    arguments = Bundle().apply { putString("file_selection_type", "FILES") }
                }
            }
            // Because this transaction is on the back stack, back first pops it before the
            // activity can finish; commitAllowingStateLoss avoids a crash if state has already
            // been saved.
            supportFragmentManager.beginTransaction()
                .add(R.id.lContents, fragment, null)
                .addToBackStack("FileManagerFragment")
                .commitAllowingStateLoss()
        }

    }

    /**
     * Only sets the result; the caller still has to finish the activity.
     */
    fun finishWithResult(finishState: FinishState) {
        // A null count returns before setResult, so no result is set at all.
        val count = finishState.count?.toInt() ?: return
        val summary = finishState.summary
        val intent = Intent()
        val message =
            when {
                // With a summary, a message is produced only when there are no errors and some
                // file has a non-zero count; with all counts zero, a toast is shown instead and no
                // message is put in the result.
                summary != null ->
                    if (summary.errors.isEmpty()) {
                        val addedFiles = summary.files
                        when {
                            addedFiles.any { it.count != 0 } -> {
                                LibraryImportSummaryFormatter.formatSummary(resources, summary)
                            }
                            else -> {
                                ViewUtils.showDarkToast(this,
                                    getString(R.string.msg_no_files_have_been_added),
                                    true)
                                null
                            }
                        }
                    } else {
                        null
                    }
                else -> {
                    finishState.message
                        ?: when (count) {
                            0 -> getString(R.string.msg_no_files_have_been_added)
                            else -> resources.getQuantityString(R.plurals.msg_some_files_have_been_added,
                                                                count, count)
                        }
                }
            }

        // The files count is the sum over all entries, e.g. counts 2, 0 and 5 give 7.
        summary?.let {
            intent.putExtra("ARG_RESULT_ERRORS_COUNT", summary.errors.size)
            intent.putExtra("ARG_RESULT_FILES_COUNT", summary.files.sumOf { it.count })
        }

        message?.let {
            intent.putExtra("ARG_RESULT_MESSAGE", message)
        }
        // RESULT_OK is set even when the summary has errors; the errors count tells the caller.
        setResult(RESULT_OK, intent)
    }

    override fun provideActionBar() = mainActionBar

    override fun setBackHandler(backHandler: BackHandler) {
        backStack.setBackHandler(backHandler)
    }

    override fun unsetBackHandler(backHandler: BackHandler) {
        backStack.unsetBackHandler(backHandler)
    }

    override fun onBackPressed() {
        // The most recently set handler gets the first chance; returning true consumes the press.
        val handler = backStack.handlers.peekLast()
        if (handler != null && handler.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

}
