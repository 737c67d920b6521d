/*
 * Serves an accessibility node provider for the virtual children of a touch-explore host. It
 * builds node info on request, reports which virtual child holds accessibility focus or keyboard
 * focus, and runs actions. Focus actions on virtual children update the ids kept on the host,
 * which also serve as its shared focus state. The handler invalidates the host view and sends the
 * matching accessibility events. Actions on id -1 go to the host view itself. Actions it does not
 * know go to the host's performVirtualAction.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.WeakHashMap;

public final class AccessibilityActionHandler
        extends AdapterHolder {

    public final TouchExploreHelper host;

    public AccessibilityActionHandler(TouchExploreHelper host) {
        super(2);
        this.host = host;
    }

    @Override
    public final NodeInfoWrapper getNullTarget(int id) {
        // Returns a copy obtained from the pool, not the info object that the host built.
        AccessibilityNodeInfo accInfo = AccessibilityNodeInfo.obtain(host.obtainNodeInfo(id).info);
        return new NodeInfoWrapper(accInfo);
    }

    @Override
    public final NodeInfoWrapper getNullTargetAt(int i) {
        int id = host.accessibilityFocusedId;
        // Focus type 2 asks for accessibility focus. Any other type is answered with the
        // keyboard-focused child.
        if (i != 2) {
            id = host.keyboardFocusedId;
        }
        // Integer.MIN_VALUE marks that no virtual child holds this kind of focus.
        if (id == Integer.MIN_VALUE) {
            return null;
        } else {
            return getNullTarget(id);
        }
    }

    @Override
    public final boolean handleResult(int virtualViewId, int action, Bundle args) {
        final TouchExploreHelper host = this.host;
        final View view = host.hostView;
        if (virtualViewId == -1) {
            final WeakHashMap propertyMap = ViewCompatHelper.viewPropertyMap;
            return view.performAccessibilityAction(action, args);
        }
        boolean handled;

        switch (action) {
            case 1 /* ACTION_FOCUS */: {
                handled = host.requestKeyboardFocus(virtualViewId);
                break;
            }
            case 2 /* ACTION_CLEAR_FOCUS */: {
                handled = host.clearKeyboardFocus(virtualViewId);
                break;
            }
            case 64 /* ACTION_ACCESSIBILITY_FOCUS */: {
                final AccessibilityManager manager = host.accessibilityManager;
                // Accessibility focus is granted only while accessibility and touch exploration
                // are both on. Otherwise the action reports false.
                if (manager.isEnabled() && manager.isTouchExplorationEnabled()) {
                    final int focusedId = host.accessibilityFocusedId;
                    handled = false;
                    // Asking again for the child that already holds focus changes nothing and
                    // returns false.
                    if (focusedId != virtualViewId) {
                        if (focusedId != Integer.MIN_VALUE) {
                            int k = Integer.MIN_VALUE;
                            host.accessibilityFocusedId = k;
                            host.hostView.invalidate();
                            // The old holder loses focus first. 65536 is the focus-cleared event
                            // type and 32768 the focused type, so listeners see the events in
                            // order.
                            host.sendEvent(focusedId, 65536);
                        }
                        host.accessibilityFocusedId = virtualViewId;
                        view.invalidate();
                        host.sendEvent(virtualViewId, 32768);
                        handled = true;
                    }
                } else {
                    handled = false;
                }
                break;
            }
            case 128 /* ACTION_CLEAR_ACCESSIBILITY_FOCUS */: {
                // Clearing succeeds only for the child that actually holds accessibility focus.
                if (host.accessibilityFocusedId == virtualViewId) {
                    host.accessibilityFocusedId = Integer.MIN_VALUE;
                    view.invalidate();
                    host.sendEvent(virtualViewId, 65536);
                    handled = true;
                } else {
                    handled = false;
                }
                break;
            }
            default:
                return host.performVirtualAction(virtualViewId, action, args);
        }
        return handled;
    }
}
