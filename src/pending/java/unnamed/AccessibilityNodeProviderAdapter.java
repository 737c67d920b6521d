/*
 * Bridges the platform AccessibilityNodeProvider to an AdapterHolder. Each callback asks the
 * holder for a node wrapper, or for a focus wrapper by focus type, and unwraps it into the
 * platform's node info. A missing wrapper becomes null. Actions are passed on unchanged to the
 * holder's handleResult, and its result is returned.
 */
package unnamed;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

public class AccessibilityNodeProviderAdapter
        extends AccessibilityNodeProvider {

    public final AdapterHolder host;

    public AccessibilityNodeProviderAdapter(AdapterHolder host) {
        this.host = host;
    }

    @Override
    public final AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        final NodeInfoWrapper nullTarget = host.getNullTarget(virtualViewId);
        // The holder returns null for an id that has no node, and the platform is told the same.
        if (nullTarget == null) {
            return null;
        }
        final AccessibilityNodeInfo accessibilityNodeInfo = nullTarget.info;
        return accessibilityNodeInfo;
    }

    @Override
    public final List findAccessibilityNodeInfosByText(String s, int n) {
        // Always returns null, so searching virtual children by text finds nothing.
        host.getClass();
        return null;
    }

    @Override
    public final AccessibilityNodeInfo findFocus(int type) {
        // The focus type passes through as given, for example accessibility or input focus.
        final NodeInfoWrapper nullTargetAt = host.getNullTargetAt(type);
        if (nullTargetAt == null) {
            return null;
        }
        final AccessibilityNodeInfo accessibilityNodeInfo = nullTargetAt.info;
        return accessibilityNodeInfo;
    }

    @Override
    public final boolean performAction(int virtualViewId, int action, Bundle args) {
        final AdapterHolder host = this.host;
        return host.handleResult(virtualViewId, action, args);
    }
}
