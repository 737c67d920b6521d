/*
 * Fills the accessibility node for a TextInputLayout's edit field. The original delegate writes
 * the node first. The layout's current text, hint, placeholder, counter limit and error state then
 * overwrite the text, hint, max length and error values. API 26 and above get a separate hint.
 * Older versions fold the hint into the node text and record the showing-hint state through a
 * boolean property on the wrapper. Event population is forwarded to the icon delegate of field c
 * after the default handling.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

public final class TextInputAccessibilityDelegate extends AccessibilityDelegateAdapter {
    public final TextInputLayout inputLayout;

    public TextInputAccessibilityDelegate(TextInputLayout inputLayout) {
        this.inputLayout = inputLayout;
    }

    @Override
    public final void initializeAccessibilityNodeInfo(View view, NodeInfoWrapper nodeInfo) {
        CharSequence text;
        boolean hasErrorInfo;
        AccessibilityNodeInfo accessibilityNodeInfo = nodeInfo.info;
        // Runs first so that every value set below overrides what the original delegate wrote.
        this.originalDelegate.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
        TextInputLayout textInputLayout = this.inputLayout;
        EditText editText = textInputLayout.getEditText();
        if (editText != null) {
            text = editText.getText();
        } else {
            text = null;
        }
        CharSequence hint = textInputLayout.getHint();
        CharSequence error = textInputLayout.getError();
        CharSequence placeholderText = textInputLayout.getPlaceholderText();
        int counterMaxLength = textInputLayout.getCounterMaxLength();
        CharSequence counterOverflowDescription = textInputLayout.getCounterOverflowDescription();
        boolean textEmpty = TextUtils.isEmpty(text);
        boolean hintEmpty = TextUtils.isEmpty(hint);
        boolean hintFlag = textInputLayout.B0;
        boolean hasError = !TextUtils.isEmpty(error);
        // Error info exists when either the error text or the counter overflow description is
        // non-empty.
        if (!hasError && TextUtils.isEmpty(counterOverflowDescription)) {
            hasErrorInfo = false;
        } else {
            hasErrorInfo = true;
        }
        // An empty or null hint becomes "", so the later checks only need isEmpty.
        String hintText = !hintEmpty ? hint.toString() : "";
        StartIconLayout startLayout = textInputLayout.b;
        View labelView = startLayout.labelView;
        // Visibility 0 is View.VISIBLE. A visible labelView is passed to setLabelFor and, on API
        // 22 and above, to linkTraversal. Otherwise only the icon button is linked, and only on
        // API 22 and above.
        if (labelView.getVisibility() == 0) {
            accessibilityNodeInfo.setLabelFor(labelView);
            if (Build.VERSION.SDK_INT >= 22) {
                AccessibilityApi22.linkTraversal(labelView, accessibilityNodeInfo);
            }
        } else {
            CheckableImageButton checkableImageButton = startLayout.iconButton;
            if (Build.VERSION.SDK_INT >= 22) {
                AccessibilityApi22.linkTraversal(checkableImageButton, accessibilityNodeInfo);
            }
        }
        // Node text precedence: typed text first, then the hint, then the placeholder alone.
        if (!textEmpty) {
            nodeInfo.setText(text);
        } else if (!TextUtils.isEmpty(hintText)) {
            nodeInfo.setText(hintText);
            if (!hintFlag && placeholderText != null) {
                // With hint "Title" and placeholder "Untitled" the node text becomes "Title,
                // Untitled", but only while hintFlag is false.
                nodeInfo.setText(hintText + ", " + ((Object) placeholderText));
            }
        } else if (placeholderText != null) {
            nodeInfo.setText(placeholderText);
        }
        if (!TextUtils.isEmpty(hintText)) {
            int sdkInt = Build.VERSION.SDK_INT;
            // Below API 26 the hint goes into the node text. Typed text "abc" with hint "Title"
            // gives "abc, Title", and empty text gives just "Title".
            if (sdkInt >= 26) {
                nodeInfo.setHintText(hintText);
            } else {
                if (!textEmpty) {
                    hintText = text + ", " + hintText;
                }
                nodeInfo.setText(hintText);
            }
            if (sdkInt >= 26) {
                accessibilityNodeInfo.setShowingHintText(textEmpty);
            } else {
                nodeInfo.setBooleanProperty(4, textEmpty);
            }
        }
        int maxTextLength = -1;
        // The limit is reported only when the text is exactly at it. With a limit of 10, ten
        // characters report 10, and nine characters or no text report -1.
        if (text != null && text.length() == counterMaxLength) {
            maxTextLength = counterMaxLength;
        }
        accessibilityNodeInfo.setMaxTextLength(maxTextLength);
        if (hasErrorInfo) {
            // When both are present, the error text is used instead of the counter overflow
            // description.
            if (hasError) {
                counterOverflowDescription = error;
            }
            accessibilityNodeInfo.setError(counterOverflowDescription);
        }
        AppCompatTextView appCompatTextView = textInputLayout.j.labelTextView;
        if (appCompatTextView != null) {
            accessibilityNodeInfo.setLabelFor(appCompatTextView);
        }
        // Runs last, so changes from the icon delegate are the final state of the node.
        textInputLayout.c.getIconDelegate().onInitializeAccessibilityNodeInfo(nodeInfo);
    }

    @Override
    public final void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onPopulateAccessibilityEvent(view, accessibilityEvent);
        this.inputLayout.c.getIconDelegate().onPopulateAccessibilityEvent(accessibilityEvent);
    }
}
