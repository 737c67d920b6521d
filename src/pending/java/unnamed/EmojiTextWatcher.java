/*
 * Text watcher that runs emoji processing on newly inserted text in an EditText. While the emoji
 * library is not ready, it waits through an init callback instead. A static helper reprocesses a
 * whole field and keeps its selection.
 */
package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class EmojiTextWatcher implements TextWatcher {

	public final EditText editText;
	public final boolean forceEnabled;
	public boolean enabled;
	public InitCallbackImpl suggestionWatcher;

	public EmojiTextWatcher(EditText editText) {
		this.editText = editText;
		forceEnabled = false;
		enabled = true;
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		// Skips edit-mode previews, a disabled watcher, a missing emoji instance unless forced,
		// changes where before exceeds count such as deletions, and text that is not Spannable.
		if (editText.isInEditMode() || !enabled || (!forceEnabled && EmojiCompat.sInstance == null) || before > count || !(charSequence instanceof Spannable)) {
			return;
		}
		switch (EmojiCompat.get().getLoadState()) {
			case 1:
				// Only the inserted range is processed: typing 2 characters at index 5 processes 5
				// to 7.
				EmojiCompat.get().process((Spannable) charSequence, start, count + start);
				return;
			case 0:
			case 3:
				EmojiCompat emojiCompat = EmojiCompat.get();
				if (suggestionWatcher == null) {
					// Created once and reused, so repeated edits register the same callback
					// object.
					suggestionWatcher = new InitCallbackImpl(editText);
				}
				emojiCompat.registerInitCallback(suggestionWatcher);
				return;
			default:
		}
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	public static void reprocessText(EditText editText, int emojiReplaceStrategy) {
		// Runs only for strategy 1 with a non-null EditText that is attached to a window.
		if (!(emojiReplaceStrategy != 1 || editText == null || !editText.isAttachedToWindow())) {
			Editable editableText = editText.getEditableText();
			int selectionStart = Selection.getSelectionStart(editableText);
			int selectionEnd = Selection.getSelectionEnd(editableText);
			EmojiCompat emojiCompat = EmojiCompat.get();
			int length;
			if (editableText == null) {
				length = 0;
			} else {
				emojiCompat.getClass();
				length = editableText.length();
			}

			emojiCompat.process(editableText, 0, length);
			// Restores the selection after processing. Two valid ends keep the range, a single
			// valid end becomes a cursor, and if neither is valid the selection is left alone.
			if (selectionStart < 0 || selectionEnd < 0) {
				if (selectionStart >= 0) {
					Selection.setSelection(editableText, selectionStart);
				} else if (selectionEnd >= 0) {
					Selection.setSelection(editableText, selectionEnd);
				}
			} else {
				Selection.setSelection(editableText, selectionStart, selectionEnd);
			}
		}
	}
}
