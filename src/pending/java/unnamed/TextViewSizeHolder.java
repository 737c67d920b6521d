package unnamed;

import androidx.appcompat.widget.AppCompatTextView;

public final class TextViewSizeHolder extends TextSizeHolderBase {
    public final AppCompatTextView textView;

    public TextViewSizeHolder(AppCompatTextView appCompatTextView) {
        super(appCompatTextView);
        // Assigned after super, so textView is still null if setRawTextSize is called during
        // base construction.
        this.textView = appCompatTextView;
    }

    @Override
    public final void setRawTextSize(int unit, float size) {
        AppCompatTextView.f(this.textView, unit, size);
    }
}
