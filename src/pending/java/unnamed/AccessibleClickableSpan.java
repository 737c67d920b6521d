/*
 * Clickable text span that, on click, asks its owner's accessibility node to perform an action.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibleClickableSpan extends ClickableSpan {
    public final int spanId;
    public final AccessibilityActionProvider owner;
    public final int actionId;

    public AccessibleClickableSpan(int spanId, AccessibilityActionProvider owner, int actionId) {
        this.spanId = spanId;
        this.owner = owner;
        this.actionId = actionId;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        // The action arguments carry the span id so the receiving side can tell which span was
        // clicked.
        this.owner.nodeInfo.performAction(this.actionId, bundle);
    }
}
