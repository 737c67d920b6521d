/*
 * Receives a retrieved Typeface, optionally re-creates it with a weight, and hands it to a
 * TextHelper and to a TextView held only through a WeakReference.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class TextViewFontCallback extends Logger2 {
    public final TextHelper textHelper;
    public final int weight;
    public final int flags;
    public final WeakReference textViewReference;

    public TextViewFontCallback(TextHelper textHelper, int weight, int flags, WeakReference weakReference) {
        this.textHelper = textHelper;
        this.weight = weight;
        this.flags = flags;
        this.textViewReference = weakReference;
    }

    @Override
    public final void onFontRetrieved(Typeface resultTypeface) {
        Typeface typeface = resultTypeface;
        if (Build.VERSION.SDK_INT >= 28) {
            int weight = this.weight;
            // A weight of -1 skips the re-creation; the boolean is true when bit 2 of flags is
            // set, so flags 3 gives true and flags 1 gives false.
            if (weight != -1) {
                int i = this.flags;
                typeface = TypefaceCompat28.create(typeface, weight, (i & 2) != 0);
            }
        }
        TextHelper helper = this.textHelper;
        // Nothing is stored or applied unless the helper still has asyncFontPending set.
        if (helper.asyncFontPending) {
            helper.fontTypeface = typeface;
            WeakReference weakReference = this.textViewReference;
            TextView textView = (TextView) weakReference.get();
            if (textView != null) {
                // An attached view gets the change posted to its message queue as a DeferredTask;
                // a detached view is updated at once with the helper's style.
                if (textView.isAttachedToWindow()) {
                    textView.post(new DeferredTask(this.textHelper.style, 1, textView, typeface));
                } else {
                    textView.setTypeface(typeface, this.textHelper.style);
                }
            }
        }
    }

    /**
     * Failure is ignored, leaving the helper and the view as they were.
     */
    @Override
    public final void onFontRetrievalFailed(int reason) {
    }
}
