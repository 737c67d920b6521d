package com.zalratec.books.gui.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import com.zalratec.books.R
import com.zalratec.books.gui.fragments.filemanager.FileManagerFragment
import com.zalratec.books.gui.fragments.filemanager.FolderManagerFragment
import com.zalratec.books.gui.views.viewcontroller.FileImportLayoutState
import com.zalratec.books.utils.files.FileImportUtils
import dev.chrisbanes.insetter.Insetter
import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder.IBackButtonPressDelegate
import com.zalratec.books.gui.activities.base.BaseMvpAppCompatActivity
import unnamed.FileManagerFragmentType
import unnamed.ToolbarController
import com.zalratec.books.utils.ViewUtils

class FileManagerActivity : BaseMvpAppCompatActivity(), IFileManagerActivity, IBackButtonPressDelegatesHolder {

    private lateinit var rootLayout: ConstraintLayout
    private lateinit var mainActionBar: ToolbarController
    private var fragmentType = FileManagerFragmentType.FILES_PICKER
    private val backStack = java.util.ArrayDeque<IBackButtonPressDelegate>()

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

        // Pad the root's left and right sides by the navigation bar insets
        Insetter.builder()
            .paddingLeft(WindowInsetsCompat.Type.navigationBars())
            .paddingRight(WindowInsetsCompat.Type.navigationBars())
            .consume(Insetter.CONSUME_NONE)
            .applyToView(rootLayout)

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
            // This transaction is on the back stack; while it is the only entry, back finishes
            // the activity instead of popping it; commitAllowingStateLoss avoids a crash if state
            // has already been saved.
            supportFragmentManager.beginTransaction()
                .add(R.id.lContents, fragment, null)
                .addToBackStack("FileManagerFragment")
                .commitAllowingStateLoss()
        }

    }

    override fun closeScreen() {
        finish()
    }

    /**
     * Only sets the result; the caller still has to finish the activity.
     */
    override fun onFileImportFinishedWithResult(finishState: FileImportLayoutState) {
        // A null count returns before setResult, so no result is set at all.
        val count = finishState.successfullyImportedFilesCount?.toInt() ?: return
        val summary = finishState.fileImportSummary
        val intent = Intent()
        val message =
            when {
                // With a summary, a message is produced only when there are no errors and some
                // file has a non-zero count; with all counts zero, a toast is shown instead and no
                // message is put in the result.
                summary != null ->
                    if (summary.errorFilesInfoList.isEmpty()) {
                        val addedFiles = summary.addedFilesInfoList
                        when {
                            addedFiles.any { it.filesAdded != 0 } -> {
                                FileImportUtils.getFileImportMessage(resources, summary)
                            }
                            else -> {
                                ViewUtils.showCustomToast(this,
                                    getString(R.string.msg_no_files_have_been_added),
                                    true)
                                null
                            }
                        }
                    } else {
                        null
                    }
                else -> {
                    finishState.finishMessage
                        ?: when (count) {
                            0 -> getString(R.string.msg_no_files_have_been_added)
                            else -> resources.getQuantityString(R.plurals.msg_some_files_have_been_added,
                                                                count, count)
                        }
                }
            }

        // The files count is the sum over all entries, e.g. counts 2, 0 and 5 give 7.
        summary?.let {
            intent.putExtra("ARG_RESULT_ERRORS_COUNT", summary.errorFilesInfoList.size)
            intent.putExtra("ARG_RESULT_FILES_COUNT", summary.addedFilesInfoList.sumOf { it.filesAdded })
        }

        message?.let {
            intent.putExtra("ARG_RESULT_MESSAGE", message)
        }
        // RESULT_OK is set even when the summary has errors; the errors count tells the caller.
        setResult(RESULT_OK, intent)
    }

    override fun getToolbarController() = mainActionBar

    override fun addBackPressDelegate(backHandler: IBackButtonPressDelegate?) {
        if (backHandler != null && !backStack.contains(backHandler)) {
            backStack.addLast(backHandler)
        }
    }

    override fun removeBackPressDelegate(backHandler: IBackButtonPressDelegate?) {
        backStack.remove(backHandler)
    }

    override fun onBackPressed() {
        // The most recently set handler gets the first chance; returning true consumes the press.
        val handler = backStack.peekLast()
        if (handler != null && handler.onBackPressed()) {
            return
        }
        if (supportFragmentManager.backStackEntryCount <= 1) {
            finish()
            return
        }
        super.onBackPressed()
    }

}
