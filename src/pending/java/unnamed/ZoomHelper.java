/*
 * Static helpers of several kinds: null-argument checks that throw NullPointerException, mappings
 * from small int codes to names, string concatenation helpers, and zoom and pan steps for a
 * ReaderView or ZoomHost. The animation starters fill in the shared ZoomState (start and target
 * points, start and end scales, type and start time) and then post an invalidate. The other zoom
 * helpers read those fields to compute scroll offsets and scales for the ZoomController. Each
 * starter returns early while an animation is already running.
 */
package unnamed;

import android.graphics.Point;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.sun.mail.util.PropUtil;

import java.util.List;
import java.util.Objects;
import java.util.Properties;

import javax.mail.internet.InternetHeaders;

public abstract class ZoomHelper {
    /**
     * The property name is a plain concatenation with no separators added, so "mail.", "smtp" and
     * ".auth" give "mail.smtp.auth".
     */
    public static boolean getBooleanProp(String prefix, String suffix, String action, Properties props, boolean defaultVal) {
        return PropUtil.getBooleanProperty(props, prefix + suffix + action, defaultVal);
    }

    /**
     * The int acts as a flag: 0 means the argument was null and throws, and any other value
     * passes. The exception goes through Preconditions.sanitize before it is thrown.
     */
    public static void checkNotNullParameter(int notNull, String varName) {
        if (notNull == 0) {
            NullPointerException npe = new NullPointerException(ZoomLifecycle0.concat(varName, " must not be null"));
            Preconditions.sanitize(npe, Preconditions.class.getName());
            throw npe;
        }
    }

    /**
     * Same rule as checkNotNullParameter, but the exception message is just the name.
     */
    public static void throwNullPointer(int notNull, String varName) {
        if (notNull == 0) {
            throw new NullPointerException(varName);
        }
    }
    /**
     * Codes 1 to 4 map to method names. Any other code throws a NullPointerException, because
     * throw null throws one.
     */
    public static String httpMethodName(int methodId) {
        switch (methodId) {
            case 1:
                return "GET";
            case 2:
                return "POST";
            case 3:
                return "PUT";
            case 4:
                return "DELETE";
            default:
                throw null;
        }
    }
    /**
     * Codes 1 to 10 map to token names. Any other code returns the string "null" instead of
     * throwing.
     */
    public static String jsonTokenName(int token) {
        switch (token) {
            case 1:
                return "BEGIN_ARRAY";
            case 2:
                return "END_ARRAY";
            case 3:
                return "BEGIN_OBJECT";
            case 4:
                return "END_OBJECT";
            case 5:
                return "NAME";
            case 6:
                return "STRING";
            case 7:
                return "NUMBER";
            case 8:
                return "BOOLEAN";
            case 9:
                return "NULL";
            case 10:
                return "END_DOCUMENT";
            default:
                return "null";
        }
    }
    /**
     * Does nothing without a target. Each axis offset comes from the requested coordinate, the
     * start point, the target and the current center, and one scrollAndAlign call applies both
     * offsets.
     */
    public static void applyScrollPosition(ReaderView readerView, int x, int y) {
        if (readerView.getState().target == null) {
            return;
        }
        Point center = readerView.getState().startPoint;
        Point d = readerView.getState().target;
        Point center1 = readerView.getController().getCenterPoint();
        int offsetX = readerView.calculateOffset(x, center.x, d.x, center1.x);
        int offsetY = readerView.calculateOffset(y, center.y, d.y, center1.y);
        readerView.getController().scrollAndAlign(offsetX, offsetY, readerView.getSession(), readerView.getState(), readerView.isBusy());
    }
    public static void setZoomPercent(ReaderView readerView, float percent) {
        ZoomState state = readerView.getState();
        float startScale = state.startScale;
        // Maps the percent linearly from startScale to endScale, so start 1, end 3 and 50 percent
        // give 2.
        float scaleFromPercent = percent / 100.0F * (state.endScale - startScale) + startScale;
        // Only overshoot past endScale is clamped, in either direction, because the comparison
        // flips when endScale is below startScale.
        if (readerView.getState().endScale > readerView.getState().startScale ? scaleFromPercent > readerView.getState().endScale : scaleFromPercent < readerView.getState().endScale) {
            scaleFromPercent = readerView.getState().endScale;
        }
        // The target scale is turned into a factor relative to the current scale: target 2 at
        // current 1.6 gives 1.25.
        float f = scaleFromPercent / readerView.getController().currentScale;
        readerView.getController().scaleAt(readerView.getState().startPoint, f, readerView.getState().endScale);
    }
    /**
     * Moves one step toward the target per call, then either finishes or scrolls and refreshes.
     */
    public static void animatePanToBounds(ReaderView readerView, boolean allowHorizontal, boolean allowVertical) {
        if (readerView.getController() != null && readerView.getState().target != null) {
            Point point = readerView.getController().getCenterPoint();
            ZoomState state = readerView.getState();
            Point scaledScrollPoint = new Point(0, 0);
            scaledScrollPoint.x = (int) ZoomState.startToTarget(point.x, state.startPoint.x, state.target != null ? state.target.x : 0);
            scaledScrollPoint.y = (int) ZoomState.startToTarget(point.y, state.startPoint.y, state.target != null ? state.target.y : 0);
            ZoomState current = readerView.getState();
            Point target = current.target;
            Point start = current.startPoint;
            int distanceX = (target != null ? target.x : 0) - start.x;
            int distanceY = (target != null ? target.y : 0) - start.y;
            Point stepsCount = new Point(0, 0);
            // Each step is a twentieth of the start-to-target distance, using integer division: a
            // distance of 45 gives 2, and a distance under 20 gives 0.
            stepsCount.x = distanceX / 20;
            stepsCount.y = distanceY / 20;
            Point remaining = new Point(readerView.getState().target.x - point.x, readerView.getState().target.y - point.y);
            Point diff = new Point(stepsCount);
            // Near the end, the step is shortened to the remaining distance so it does not pass
            // the target.
            if (Math.abs(remaining.x) < Math.abs(stepsCount.x)) {
                diff.x = remaining.x;
            }
            if (Math.abs(remaining.y) < Math.abs(stepsCount.y)) {
                diff.y = remaining.y;
            }
            // A disabled axis gets no movement and its progress is forced to 100, so only the
            // other axis decides when to finish.
            if (!allowVertical) {
                diff.y = 0;
                scaledScrollPoint.y = 100;
            }
            if (!allowHorizontal) {
                diff.x = 0;
                scaledScrollPoint.x = 100;
            }
            // Finishes when both progress values reach 100 or both steps are zero, by marking the
            // state for update and ending the scale.
            if (scaledScrollPoint.x >= 100 && scaledScrollPoint.y >= 100 || (diff.x == 0 && diff.y == 0)) {
                readerView.getState().setNeedsUpdate(true);
                readerView.getController().onScaleEnd();
            } else {
                readerView.getController().scrollAndAlign(diff.x, diff.y, readerView.getSession(), readerView.getState(), readerView.isBusy());
                readerView.refresh();
            }
        }
    }
    /**
     * value is the state's scaleToPercent(300). inZoomRange is only checked when value is below
     * 100.
     */
    public static void onDoubleTapZoom(ReaderView readerView) {
        if (readerView.getController() == null) {
            return;
        }
        float zoom = readerView.getController().currentScale;
        int percent = 300;
        float value = readerView.getState().scaleToPercent(percent);
        // still animating with the page scale strictly between 1 and 5: only update the zoom
        boolean inZoomRange = false;
        if (value < 100.0F) {
            PageMatrix pageMatrix = readerView.getController().currentPage;
            inZoomRange = pageMatrix != null && !(pageMatrix.getScale() <= 1.0F) && !(pageMatrix.getScale() >= 5.0F);
        }
        if (!inZoomRange) {
            ZoomState state = readerView.getState();
            boolean isFocusedScaleMode = state.focusedScale;
            // focusedScale is cleared before it is tested, so after a focused scale the next
            // double tap that is out of range takes the full reset path.
            state.focusedScale = false;
            if (!isFocusedScaleMode) {
                readerView.setZoom(value);
                readerView.scrollTo((int) value, (int) value);
                readerView.getState().setNeedsUpdate(true);
                ZoomController controller = readerView.getController();
                // The controller is reset by hand: END_SCALE_AFTER_NONE is set, pending is
                // cleared, the listener is told the current scale, and onScaleEnd runs only if
                // scaling is still in progress.
                ScaleEndAction action = ScaleEndAction.END_SCALE_AFTER_NONE;
                controller.scaleEndAction = action;
                controller.scalePending = false;
                Objects.toString(action);
                ScaleListener listener = controller.listener;
                if (listener != null) {
                    listener.onScaleEnded(controller.currentScale, action);
                }
                if (readerView.getController().isScaling()) {
                    readerView.getController().onScaleEnd();
                }
                readerView.refresh();
                return;
            }
        }
        readerView.setZoom(value);
        readerView.scrollTo((int) value, (int) value);
        readerView.refresh();
    }
    /**
     * Scrolls only while the page percent is below 100 and the page view can scroll left;
     * otherwise it hides the overlay.
     */
    public static void scrollLeft(ReaderView readerView, int step) {
        if (readerView.getState().scaleToPercent(readerView.getCurrentPage()) < 100.0F) {
            PageView pageView = readerView.getPageHost().pageView;
            int offset = 0;
            if (pageView != null && pageView.canScrollLeft()) {
                ZoomState state = readerView.getState();
                int duration = readerView.getCurrentPage();
                if (state.animating) {
                    float progress = state.scaleToPercent(duration) / 100.0F;
                    // While animating, the offset is interpolated between minX and maxX by the
                    // progress, so minX 0, maxX 200 and 25 percent give 50.
                    offset = state.minX + (int) ((state.maxX - state.minX) * progress);
                }
                // With no offset this sets -step. With offset 50 and step 30, min(30, -20) gives
                // -20, which negates to 20.
                readerView.setCurrentPage(-Math.min(step, step - offset));
                readerView.refresh();
                return;
            }
        }
        readerView.hideOverlay();
    }

    public static void scrollRight(ReaderView readerView, int step) {
        // Computed before any checks and used only as the upper bound for the new page value.
        int remaining = readerView.getState().maxX - step;
        if (readerView.getState().scaleToPercent(readerView.getCurrentPage()) < 100.0F) {
            PageView pageView = readerView.getPageHost().pageView;
            int offset = 0;
            if (pageView != null && pageView.canScrollRight()) {
                ZoomState state = readerView.getState();
                int duration = readerView.getCurrentPage();
                if (state.animating) {
                    float progress = state.scaleToPercent(duration) / 100.0F;
                    offset = state.minX + (int) ((state.maxX - state.minX) * progress);
                }
                // With maxX 200, step 30 and offset 100, min(170, 70) gives 70.
                readerView.setCurrentPage(Math.min(remaining, offset - step));
                readerView.refresh();
                return;
            }
        }
        readerView.hideOverlay();
    }
    /**
     * Type 5 with both scales at 1 moves the focus from start to target without changing scale,
     * and it is marked as not a focused scale.
     */
    public static void startScaleAnimation(ZoomHost view, Point startFocus, Point targetFocus) {
        if (view.getState().animating) {
            return;
        }
        ZoomState state = view.getState();
        state.animating = true;
        state.animationType = 5;
        state.startPoint = startFocus;
        state.target = targetFocus;
        state.startScale = 1.0F;
        state.endScale = 1.0F;
        state.focusedScale = false;
        state.startTime = System.currentTimeMillis();
        state.view.postInvalidate();
    }

    public static void toggleZoom(ZoomHost readerView) {
        if (!readerView.getState().animating) {
            Float newFocused;
            ZoomController controller = readerView.getController();
            float currentScale = controller.currentScale;
            // A scale in [1, 4) zooms in to the first listed level greater than the current one,
            // so 1.5 with levels 1, 2, 3 gives 2. If no level is greater, nothing happens. A scale
            // at 4 or above, or below 1, zooms out to 1.
            if (!(currentScale >= 4.0F) && !(currentScale < 1.0F)) {
                controller.zoomMode = ZoomDirection.ZOOM_IN;
                newFocused = null;
                for (Float f : controller.zoomLevels) {
                    float zoomLevelPercent = f.floatValue();
                    if (controller.currentScale < zoomLevelPercent) {
                        newFocused = f;
                        break;
                    }
                }
            } else {
                controller.zoomMode = ZoomDirection.ZOOM_OUT;
                newFocused = 1.0F;
            }
            if (newFocused != null) {
                readerView.scaleTo(newFocused, readerView.getFocus(), null);
            }
        }
    }
    /**
     * Starts a type-4 animation from the current scale to targetScale between the two focus
     * points. It sets focusedScale so onDoubleTapZoom can tell this animation apart.
     */
    public static void startFocusedScale(ZoomHost readerView, float targetScale, Point startFocus, Point targetFocus) {
        if (readerView.getState().animating) {
            return;
        }
        Objects.toString(startFocus);
        Objects.toString(targetFocus);
        ZoomState state = readerView.getState();
        float currentScale = readerView.getController().currentScale;
        // startFocus is checked before any state is changed, so a failed check leaves the state
        // untouched.
        Preconditions.requireNotNull(startFocus, "startScaleFocus");
        Objects.toString(targetFocus);
        state.animating = true;
        state.animationType = 4;
        state.target = targetFocus;
        state.startScale = currentScale;
        state.endScale = targetScale;
        state.startPoint = startFocus;
        state.focusedScale = true;
        state.startTime = System.currentTimeMillis();
        state.view.postInvalidate();
    }
    public static final boolean hasFlag(int flags, int flag) {
        // Tests the one bit of flag at the index ZoomLifecycle0 returns for flags; for example,
        // index 3 tests mask 8.
        int mask = 1 << ZoomLifecycle0.indexOf(flags);
        return (flag & mask) != 0;
    }
    /**
     * Codes 3 and 4 are terminal and codes 1 and 2 are not; any other code throws a
     * NullPointerException.
     */
    public static boolean isTerminal(int packetType) {
        switch (packetType) {
            case 1:
                return false;
            case 2:
                return false;
            case 3:
                return true;
            case 4:
                return true;
            default:
                throw null;
        }
    }
    public static float lerp(float a, float b, float t, float scale) {
        // Only the difference a minus b matters: a 3, b 1, t 0.5 and scale 1 give 2.
        return t * (a - b) + scale;
    }

    /**
     * receiver and source are each checked under their own label, but only receiver is called,
     * with value.
     */
    public static Object invokeMethod(Callback5 receiver, String methodName, Object source, String label, Object value) {
        Preconditions.requireNotNull(receiver, methodName);
        Preconditions.requireNotNull(source, label);
        return receiver.invoke(value);
    }

    public static String trimSubstring(int offset, int length, String me) {
        // Drops length characters from the front and offset characters from the end, so (1, 2,
        // "abcdef") gives "cde". Throws when the two cuts overlap.
        String substring = me.substring(length, me.length() - offset);

        return substring;
    }


        public static String appendInt(int i, String    str) {
            // new StringBuilder(str) throws a NullPointerException for a null str, unlike the
            // append-based newBuilder below.
            StringBuilder sb  = new StringBuilder(str);
            sb.append(i);
            str = sb.toString();
            return str;
        }
            public static String concatIntBetween(int i, String str, String str2) {
                StringBuilder sb  = new StringBuilder(str);
                sb.append(i);
                sb.append(str2);
                return sb.toString();
            }

             public static String concatFragment(String   str,Fragment fragment,  String str2) {
                StringBuilder sb   = new StringBuilder(str);
                // The fragment is appended as its toString text, and a null fragment is appended
                // as "null".
                sb.append(fragment);
                str = sb.toString();
                StringBuilder sb2 = new StringBuilder(str);
                sb2.append(str2);
                 str2 = sb2.toString();
                return str2;
            }
    public static String concatThree(String   str,String   str2, String  str3) {
        StringBuilder sb   = new StringBuilder(str);
        sb.append(str2);
        str2 = sb.toString();
        StringBuilder sb2 = new StringBuilder(str2);
        sb2.append(str3);
        str3 = sb2.toString();
        return str3;
    }
       /**
        * This writes into the caller's builder, and the returned string is the builder's whole
        * content, not just the appended parts.
        */
       public static String appendIntAndString(StringBuilder sb, int i, String str2) {
           sb.append(i);
           sb.append(str2);
           str2 = sb.toString();
           return str2;
    }
          /**
           * Like appendIntAndString, this changes the caller's builder and returns its full
           * content.
           */
          public static String appendTwo(StringBuilder   sb,String   str,String str2) {
           sb.append(str);
           sb.append(str2);
           str2 = sb.toString();
           return str2;
    }
        public static String appendListAndChar(StringBuilder sb, List list, char ch) {
        // The list is appended as its toString text, such as [a, b], followed by the char.
        sb.append(list);
        sb.append(ch);
        String sb2 = sb.toString();
        return sb2;
    }
                /**
                 * Returns the builder itself rather than a string, so the caller can keep
                 * appending to it.
                 */
                public  static java.lang.StringBuilder newBuilderWithInt(int i, java.lang.String str, java.lang.String str2) {
        StringBuilder sb  = new StringBuilder(str);
        sb.append(i);
        sb.append(str2);
        StringBuilder sb2 = sb;
                    return sb2;
                }
        public  static java.lang.StringBuilder newBuilder(java.lang.String str) {
        StringBuilder sb2  = new StringBuilder();
        // Appending to an empty builder turns a null str into the text "null" instead of throwing.
        sb2.append(str);
        StringBuilder sb3 = sb2;
        return sb3;
    }
        public static void checkNotNullWithMessage(int notNull, java.lang.String s) {

        if (notNull == 0) {
            // The message comes from Preconditions.messageFor, rather than the name used by the
            // checks above.
            NullPointerException npe = new NullPointerException(Preconditions.messageFor(s));
            Preconditions.sanitize(npe, Preconditions.class.getName());
            throw npe;
        }
    }
/**
 * Any non-null parcelable throws ClassCastException; only null passes.
 */
public static void rejectParcelable(Parcelable p) {
    if (p != null)
        throw new ClassCastException();
}

        public static void addHeader(String hdrname, String hdrvalue, List header) {
            // Appends a new InternetHeader built from the name and value to the end of the given
            // list.
            header.add(new InternetHeaders.InternetHeader(hdrname, hdrvalue));
        }
}
