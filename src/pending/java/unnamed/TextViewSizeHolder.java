package unnamed;

import androidx.appcompat.widget.AppCompatTextView;

public final class TextViewSizeHolder extends TextSizeHolderBase {
    public final AppCompatTextView textView;

    public TextViewSizeHolder(AppCompatTextView appCompatTextView) {
        // Assigned before super, so textView is already set if setRawTextSize is called during
        // base construction.
        this.textView = appCompatTextView;
        super(appCompatTextView);
    }

    @Override
    public final void setRawTextSize(int unit, float size) {
        AppCompatTextView.f(this.textView, unit, size);
    }
}
