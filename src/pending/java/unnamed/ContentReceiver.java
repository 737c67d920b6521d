/*
 * Inserts received clip content into a TextView whose text is Editable. Content whose source is 2
 * is returned unchanged. Otherwise each clip item is converted to text: the first non-null one
 * replaces the current selection, and each later one is inserted on a new line at the cursor.
 * After that, null is returned.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Objects;

public final class ContentReceiver implements ReceiveContentListener {

    @Override
    public final ContentInfoWrapper onReceiveContent(View view, ContentInfoWrapper contentInfoWrapper) {
        if (Log.isLoggable("ReceiveContent", 3)) {
            Objects.toString(contentInfoWrapper);
        }

        if (contentInfoWrapper.impl.getSource() == 2) {
            return contentInfoWrapper;
        } else {
            ContentInfoImpl contentInfoImpl = contentInfoWrapper.impl;
            ClipData clip = contentInfoImpl.getClip();
            int flags = contentInfoImpl.getFlags();
            // The view must be a TextView holding an Editable, or a cast throws.
            TextView mEditText = (TextView) view;
            Editable editable = (Editable) mEditText.getText();
            Context context = mEditText.getContext();
            boolean replaced = false;

            for (int i = 0; i < clip.getItemCount(); ++i) {
                ClipData.Item item = clip.getItemAt(i);
                CharSequence text;
                // Flag bit 1 asks for plain text, so a Spanned result is turned into a String and
                // loses its styling. Without that bit, styled text is kept.
                if ((flags & 1) != 0) {
                    CharSequence str = item.coerceToText(context);
                    text = str instanceof Spanned ? str.toString() : str;
                } else {
                    text = item.coerceToStyledText(context);
                }

                CharSequence charSequence = text;
                // Items that convert to null are skipped and do not count as the first insertion.
                if (charSequence != null) {
                    if (!replaced) {
                        int selectionStart = Selection.getSelectionStart(editable);
                        int selectionEnd = Selection.getSelectionEnd(editable);
                        // The two ends are ordered and clamped to at least 0, because the
                        // selection may be reversed, or -1 when there is none. For example, start
                        // 7 and end 3 give replace(3, 7), and -1 and -1 give replace(0, 0).
                        int start = Math.max(0, Math.min(selectionStart, selectionEnd));
                        int end = Math.max(0, Math.max(selectionStart, selectionEnd));
                        Selection.setSelection(editable, end);
                        editable.replace(start, end, charSequence);
                        replaced = true;
                    } else {
                        // Later items are inserted at the current selection end, first a newline
                        // and then the text, so their position depends on where the cursor sits
                        // after the previous step.
                        editable.insert(Selection.getSelectionEnd(editable), "\n");
                        editable.insert(Selection.getSelectionEnd(editable), charSequence);
                    }
                }
            }

            return null;
        }
    }
}
