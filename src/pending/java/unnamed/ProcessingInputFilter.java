/*
 * Input filter for a TextView that routes typed or set text through Mt according to the value of
 * Mt.a().b(). For 0 or 3 it registers one lazily created St delegate through g and passes the text
 * on unchanged. For 1 it sends the requested slice of the text to f. Any other value, and edit
 * mode, leave the text unchanged.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

public final class ProcessingInputFilter implements InputFilter {
    public final TextView textView;
    public St delegate;

    public ProcessingInputFilter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned,
                               int dstStart, int dstEnd) {
        TextView textView = this.textView;
        // In the layout editor the filter does nothing and returns the source as it is.
        if (textView.isInEditMode()) {
            return charSequence;
        }
        int loadState = Mt.a().b();
        if (loadState == 0 || loadState == 3) {
            final Mt instance = Mt.a();
            // The delegate is built on the first call and reused, so later calls to g get the same
            // St object.
            if (delegate == null) {
                delegate = new St(textView, this);
            }
            instance.g(delegate);
            return charSequence;
        } else if (loadState == 1) {
            // Passes through the case where the whole current text is set into an empty
            // destination at offset 0, so that text is not processed again.
            if (dstEnd == 0 && dstStart == 0 && spanned.length() == 0 && charSequence == textView.getText()) {
                return charSequence;
            }
            if (charSequence == null) {
                return charSequence;
            }
            // Keeps only the filtered range, so f always sees offsets 0 to length; for example
            // start 2 and end 5 on "abcdefg" sends "cde" with 0 and 3.
            if (start != 0 || end != charSequence.length()) {
                charSequence = charSequence.subSequence(start, end);
            }
            return Mt.a().f(
                    charSequence,
                    0,
                    charSequence.length());
        }
        return charSequence;
    }
}
