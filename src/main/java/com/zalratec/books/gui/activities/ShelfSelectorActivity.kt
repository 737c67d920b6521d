package com.zalratec.books.gui.activities

import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import com.zalratec.books.R
import com.zalratec.books.gui.activities.base.BaseMvpAppCompatActivity
import com.zalratec.books.gui.fragments.ShelfSelectorFragment
import dev.chrisbanes.insetter.Insetter
import unnamed.PaddingInsetsListener
import unnamed.ResultCallback

class ShelfSelectorActivity : BaseMvpAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_shelf_selector)

        val extras = intent.extras

        val shelfSelectorContents = findViewById<View>(R.id.shelfSelectorContents)
        // The insets listener gets the view's initial padding
        val paddingStart = shelfSelectorContents.paddingStart
        val paddingTop = shelfSelectorContents.paddingTop
        val paddingEnd = shelfSelectorContents.paddingEnd
        val paddingBottom = shelfSelectorContents.paddingBottom
        Insetter.builder()
            .setOnApplyInsetsListener(PaddingInsetsListener(shelfSelectorContents, paddingStart, paddingTop, paddingEnd, paddingBottom, 1))
            .consume(Insetter.CONSUME_NONE)
            .applyToView(shelfSelectorContents)

        if (savedInstanceState == null) {
            val contentsFragment = ShelfSelectorFragment()
            // The fragment gets this activity's extras as its arguments, which may be null.
            contentsFragment.arguments = extras
            // sharedConfig must be assigned before this activity is created; it is read only here,
            // on first creation.
            contentsFragment.resultCallback = sharedConfig

            supportFragmentManager.beginTransaction()
                .replace(R.id.shelfSelectorContents,
                    contentsFragment, ShelfSelectorFragment::class.java.name)
                .commitAllowingStateLoss()
        }

        window.setBackgroundDrawableResource(R.drawable.shape_background_action_bar)
    }

    companion object {
        /**
         * Static, so it is shared by every instance and keeps its value after the activity closes.
         */
        var sharedConfig: ResultCallback? = null
    }
}
