/*
 * Sets an editor's initial surrounding text, placing all of the given text from offset zero.
 */
package unnamed;

import android.view.inputmethod.EditorInfo;

public abstract class EditorInfoHelper {
    public static void setInitialSurroundingText(EditorInfo editorInfo, CharSequence text) {
        editorInfo.setInitialSurroundingSubText(text, 0);
    }
}
