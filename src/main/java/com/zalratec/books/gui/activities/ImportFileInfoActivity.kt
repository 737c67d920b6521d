package com.zalratec.books.gui.activities

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.zalratec.books.R
import com.zalratec.books.gui.fragments.FileImportInfoFragment
import com.zalratec.books.gui.activities.base.BaseMvpAppCompatActivity
import unnamed.ToolbarController

class ImportFileInfoActivity : BaseMvpAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_file_import_info)

        // The fragment is tagged with its class name; on recreation the restored one is kept
        // rather than replaced.
        if (savedInstanceState == null) {
            val fragment = FileImportInfoFragment()
            supportFragmentManager.beginTransaction()
                .replace(R.id.vgContents, fragment, FileImportInfoFragment::class.java.name)
                .commitAllowingStateLoss()
        }

        window.setBackgroundDrawableResource(R.drawable.background_error_status_bar_window)

        val actionBar: Toolbar = findViewById(R.id.actionBar)
        setSupportActionBar(actionBar)

        val toolbarController = ToolbarController(actionBar, 0)
        // The title icon uses the same drawable as the window background, tinted white.
        toolbarController.setTitleIcon(
            ContextCompat.getDrawable(
                this,
                R.drawable.background_error_status_bar_window
            ),
            ContextCompat.getColor(this, R.color.white_snow)
        )

        // A missing extra leaves the title empty rather than null.
        val title = intent?.getStringExtra("ARG_ERRORS_TITLE") ?: ""
        toolbarController.setTitle(title)

        toolbarController.setNavigationButton(R.drawable.ic_arrow_left) {
            finish()
        }
    }
}
