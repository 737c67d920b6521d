package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.res.Resources;
import android.view.View;

public final class AdditionalSettingsLayoutListener implements View.OnLayoutChangeListener {
    public final AdditionalSettingsPanel owner;
    public final Resources resources;
    public final int currentMode;

    public AdditionalSettingsLayoutListener(AdditionalSettingsPanel owner, Resources resources, int currentMode) {
        this.owner = owner;
        this.resources = resources;
        this.currentMode = currentMode;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Intrinsics.checkNotNullParameter(this.owner, "this$0");
        Intrinsics.checkNotNullParameter(this.resources, "$resources");
        // Every layout change refreshes the expanded flag from the scroll and then re-applies the current expanded or
        // collapsed state for currentMode. The new and old bounds are ignored.
        this.owner.updateExpandedFromScroll(this.resources);
        if (this.owner.expanded) {
            this.owner.expand(this.currentMode, false);
        } else {
            this.owner.collapse(this.currentMode, false);
        }
    }
}
