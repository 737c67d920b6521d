/*
 * Drives the URL entry panel of a browser screen. It shows or hides the panel, toggles the clear
 * button according to whether the field has text, and reports the entered URL on the keyboard's
 * Done action. Mode and visibility live in two fields that are saved to and restored from a
 * Bundle. setPanelMode ties visibility to the mode and decides whether tapping the action bar
 * title reopens the panel. doneClickListener is null until setClickListeners runs, so a Done press
 * before then only closes the keyboard.
 */
package com.zalratec.books.gui.views.viewcontroller

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import com.zalratec.books.R
import com.zalratec.books.utils.SoftwareKeyboardUtils

class WebBrowserUrlPanelController(val activity: Activity,
                                   val urlPanelView: View) {
    val keyboardUtils = SoftwareKeyboardUtils()
    val urlInput: AppCompatEditText = urlPanelView.findViewById(R.id.edUrlInput)
    val backButton: ImageView = urlPanelView.findViewById(R.id.ivBackButton)
    val clearInputButton: ImageView = urlPanelView.findViewById(R.id.ivClearInput)
    /**
     * This view is looked up in the activity, not in the panel, so the activity's layout must
     * contain it.
     */
    val actionBarTitleView: View = activity.findViewById(R.id.tvActionBarTitle)
    var inputMode: WebBrowserUrlInputMode = WebBrowserUrlInputMode.INPUT_ENABLED
    var isPanelVisible = false
    var doneClickListener: OnDoneClickListener? = null

    init {
        urlInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(urlEditable: Editable?) {
                // A null or empty field hides the clear button with GONE, so it takes no layout
                // space.
                if (urlEditable != null && urlEditable.isNotEmpty()) {
                    clearInputButton.visibility = View.VISIBLE
                } else {
                    clearInputButton.visibility = View.GONE
                }
            }
        })

        // Returns true only for the Done action, consuming it. Every other action returns false
        // and is left to default handling.
        urlInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                keyboardUtils.closeKeyboard(urlInput, activity)
                doneClickListener?.onDoneClick(urlInput.text.toString())
                true
            } else false
        }
        // Setting empty text fires afterTextChanged, which hides this button.
        clearInputButton.setOnClickListener { urlInput.setText("") }
    }

    fun changePanelVisibility(isVisible: Boolean) {
        isPanelVisible = isVisible
        urlPanelView.visibility =
                if (isPanelVisible)
                    View.VISIBLE
                else
                    View.GONE
    }

    /**
     * A null bundle leaves every field unchanged. setPanelMode first sets visibility from the
     * mode, then the saved flag overrides it. For example, INPUT_ENABLED with a saved false ends
     * hidden, while the title tap still reopens the panel.
     */
    fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        savedInstanceState?.apply {
            getSerializable(BUNDLE_KEY_CURRENT_PANEL_MODE)?.let {
                inputMode = it as WebBrowserUrlInputMode
            }

            // Defaults to hidden when the key is absent.
            isPanelVisible = getBoolean(BUNDLE_KEY_IS_INPUT_PANEL_VISIBLE, false)
            setPanelMode(inputMode)
            changePanelVisibility(isPanelVisible)
        }
    }

    fun onSaveInstanceState(outState: Bundle?) {
        if (outState != null) {
            outState.putSerializable(BUNDLE_KEY_CURRENT_PANEL_MODE, inputMode)
            outState.putBoolean(BUNDLE_KEY_IS_INPUT_PANEL_VISIBLE, isPanelVisible)
        }
    }

    fun setClickListeners(onDoneClickListener: OnDoneClickListener,
                          onCloseClickListener: View.OnClickListener) {
        this.doneClickListener = onDoneClickListener
        backButton.setOnClickListener(onCloseClickListener)
    }

    /**
     * INPUT_ENABLED shows the panel and installs the title listener. INPUT_DISABLED hides the
     * panel and removes the listener.
     */
    fun setPanelMode(mode: WebBrowserUrlInputMode) {
        inputMode = mode
        changePanelVisibility(inputMode == WebBrowserUrlInputMode.INPUT_ENABLED)
        actionBarTitleView.setOnClickListener(
                if (inputMode == WebBrowserUrlInputMode.INPUT_DISABLED)
                    null
                else
                    View.OnClickListener {
                        // The title tap reshows the panel even if it was hidden with
                        // changePanelVisibility(false), then opens the keyboard on the field.
                        changePanelVisibility(true)
                        keyboardUtils.openKeyboard(urlInput, activity)
                    })
    }

    fun updateText(newText: String) {
        // This fires the text watcher, so the clear button follows the new text.
        urlInput.setText(newText)
    }

    /**
     * Indicates a mode in which the URL panel is currently operating.
     */
    enum class WebBrowserUrlInputMode {
        /**
         * The URL panel is shown and taps on the action bar title are handled.
         */
        INPUT_ENABLED,

        /**
         * The URL panel is hidden and taps on the action bar title are ignored.
         */
        INPUT_DISABLED
    }

    interface OnDoneClickListener {
        fun onDoneClick(url: String)
    }

    companion object {
        private const val BUNDLE_KEY_CURRENT_PANEL_MODE = "current_panel_mode"
        private const val BUNDLE_KEY_IS_INPUT_PANEL_VISIBLE = "is_input_panel_visible"
    }
}
