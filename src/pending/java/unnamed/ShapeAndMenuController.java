/*
 * Serves three unrelated roles depending on which constructor built the object, and the fields
 * hold different types in each role. The no-argument constructor sets it up to build a rounded
 * shape outline: calculatePath places four corner paths at the rectangle corners with rotation
 * matrices, joins them with edge paths, and can report each piece to a listener. The Activity
 * constructor wires a URL input bar with text, editor and clear listeners, and setMode and
 * setInputVisible drive that bar. The View constructor binds a settings menu whose expand and
 * collapse toggle an extra group, arrow, label and scroll, and whose fades show or hide sub-menus.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.zalratec.books.R;

import java.util.ArrayList;
import java.util.BitSet;

// The fields are shared by three roles: shape path calculation, the URL input bar and the settings menu.
public final class ShapeAndMenuController {
    /**
     * Each field is cast to the type its role needs, so calling a method written for another role
     * fails with a ClassCastException. This field holds four CornerPaths in the shape role, the
     * bar view in the input role and the parent view in the menu role.
     */
    public final Object rootOrCorners;
    /**
     * Holds the per-corner placement matrices in the shape role, the Activity in the input role
     * and the extra-settings Group in the menu role.
     */
    public final Object ownerOrMatrices;
    public final Object arrowOrCornerMatrices;
    public final Object labelOrPoint;
    public final Object inputOrPath;
    public final Object clearOrBoundsPath;
    public final Object titleOrCorner;
    public Object modeOrScroll;
    public Object checkBoxOrPoints;
    /**
     * In the shape role, allows edges to be drawn into a separate path that is unioned in at the
     * end. In the menu role, records expansion or scrolling past the threshold. In the input role,
     * mirrors the bar's visibility.
     */
    public boolean active;

    public ShapeAndMenuController(Activity activity, View view) {
        NullChecks.checkParameter(activity, "activity");
        this.ownerOrMatrices = activity;
        this.rootOrCorners = view;
        this.labelOrPoint = new MultiServiceFacade();
        View view2 = view.findViewById(R.id.edUrlInput);
        NullChecks.checkValue(view2, "findViewById(...)");
        this.inputOrPath = (AppCompatEditText) view2;
        View view3 = view.findViewById(R.id.ivBackButton);
        NullChecks.checkValue(view3, "findViewById(...)");
        this.arrowOrCornerMatrices = (ImageView) view3;
        View view4 = view.findViewById(R.id.ivClearInput);
        NullChecks.checkValue(view4, "findViewById(...)");
        this.clearOrBoundsPath = (ImageView) view4;
        View view5 = activity.findViewById(R.id.tvActionBarTitle);
        NullChecks.checkValue(view5, "findViewById(...)");
        this.titleOrCorner = view5;
        // The bar starts enabled, but its view visibility is changed only by setMode or
        // setInputVisible.
        this.modeOrScroll = InputMode.INPUT_ENABLED;
        ((TextView) this.inputOrPath).addTextChangedListener(new InputTextWatcher(this, 8));
        ((TextView) this.inputOrPath).setOnEditorActionListener(new EditorActionHandler(this, 5));
        ((View) this.clearOrBoundsPath).setOnClickListener(new ViewClickListener(this, 0));
    }

    /**
     * Fills output with the outline for bounds at the given interpolation. It reuses this
     * instance's paths, matrices and point buffers, so it must run on one thread at a time and
     * only on an object built by the no-argument constructor. If a listener is given, it receives
     * a corner span and an edge span for each of the four sides.
     */
    public void calculatePath(ShapeModel model, float interpolation, RectF bounds, ThemeListener listener, Path output) {
        output.rewind();
        Path this_level = (Path) this.inputOrPath;
        this_level.rewind();
        Path this_elements = (Path) this.clearOrBoundsPath;
        this_elements.rewind();
        // The bounds rectangle is kept as a path for clipping edges later, and the side path
        // starts empty.
        this_elements.addRect(bounds, Path.Direction.CW);
        int i2 = 0;
        Matrix[] matricesReverse;
        float[] points;
        Matrix[] matrices;
        CornerPath[] currentCornerPaths;
        while (true) {
            // The casts are repeated on each pass, but they read the same fields. They are
            // assigned here so the locals are set when the loop exits at i2 == 4.
            matricesReverse = (Matrix[]) this.arrowOrCornerMatrices;
            points = (float[]) this.modeOrScroll;
            matrices = (Matrix[]) this.ownerOrMatrices;
            currentCornerPaths = (CornerPath[]) this.rootOrCorners;
            if (i2 >= 4) {
                break;
            }
            // Indexes map to corners clockwise: 0 top right, 1 bottom right, 2 bottom left, 3 top
            // left.
            Shape edgeShape = i2 != 1 ? (i2 != 2 ? (i2 != 3 ? model.topRightSize : model.topLeftSize) : model.bottomLeftSize) : model.bottomRightSize;
            ShapeDrawer cornerShape = i2 != 1 ? (i2 != 2 ? (i2 != 3 ? model.topRightCorner : model.topLeftCorner) : model.bottomLeftCorner) : model.bottomRightCorner;
            CornerPath cornerPath = currentCornerPaths[i2];
            cornerShape.drawCorner(cornerPath, interpolation, edgeShape.getSize(bounds));
            // Corner i is rotated by (i + 1) * 90, giving 90, 180, 270 and 360 degrees. For
            // example, with i2 = 1 a corner drawn in local space is turned 180 degrees and moved
            // to the bottom right.
            int angle = (i2 + 1) * 90;
            matrices[i2].reset();
            PointF c = (PointF) this.labelOrPoint;
            if (i2 != 1) {
                if (i2 != 2) {
                    if (i2 != 3) {
                        c.set(bounds.right, bounds.top);
                    } else {
                        c.set(bounds.left, bounds.top);
                    }
                } else {
                    c.set(bounds.left, bounds.bottom);
                }
            } else {
                c.set(bounds.right, bounds.bottom);
            }
            // The translation is set first and the rotation is pre-applied, so local points are
            // rotated about the origin and then moved to the rectangle corner.
            matrices[i2].setTranslate(c.x, c.y);
            matrices[i2].preRotate(angle);
            CornerPath corner = currentCornerPaths[i2];
            points[0] = corner.endX;
            points[1] = corner.endY;
            matrices[i2].mapPoints(points);
            // The edge matrix that follows corner i starts where that corner ends, in rectangle
            // coordinates, and uses the same rotation.
            matricesReverse[i2].reset();
            matricesReverse[i2].setTranslate(points[0], points[1]);
            matricesReverse[i2].preRotate(angle);
            ++i2;
        }
        int i;

        for (i = 0; i < 4; ++i) {
            CornerPath currentCornerPath = currentCornerPaths[i];
            points[0] = currentCornerPath.startX;
            points[1] = currentCornerPath.startY;
            matrices[i].mapPoints(points);
            // The first corner's start opens the outline, and every later corner is reached by a
            // straight line from the previous edge's end.
            if (i == 0) {
                output.moveTo(points[0], points[1]);
            } else {
                output.lineTo(points[0], points[1]);
            }
            currentCornerPaths[i].applyToPath(matrices[i], output);

            if (listener != null) {
                CornerPath corner = currentCornerPaths[i];
                Matrix matrix = matrices[i];
                Holder2 edgeInfo = (Holder2) listener.state;
                BitSet edgeMark = edgeInfo.flags;
                // Corner i clears bit i in the listener's flags, and edge i clears bit i + 4
                // below.
                edgeMark.set(i, false);
                corner.addConnection(corner.endAngle);
                // The operations are copied into a new list, so later reuse of the CornerPath does
                // not change the recorded span.
                ArrayList shapePoints = new ArrayList<>(corner.operations);

                EdgeSpan edge = new EdgeSpan(shapePoints, matrix);
                edgeInfo.cornerSpans[i] = edge;
            }
            // Edge i runs from corner i's end to the start of corner (i + 1) % 4, so edge 3 wraps
            // back to corner 0.
            int nextIndex = (i + 1) % 4;
            CornerPath corner2 = currentCornerPaths[i];
            points[0] = corner2.endX;
            points[1] = corner2.endY;
            matrices[i].mapPoints(points);
            CornerPath corner3 = currentCornerPaths[nextIndex];
            float[] next = (float[]) this.checkBoxOrPoints;
            next[0] = corner3.startX;
            next[1] = corner3.startY;
            matrices[nextIndex].mapPoints(next);
            // The gap is shortened by 0.001 and clamped at 0. For example, ends 10 units apart
            // give 9.999, and touching ends give 0.
            float distance = Math.max((float) Math.hypot((double) (points[0] - next[0]), (double) (points[1] - next[1])) - 0.001F, 0.0F);
            CornerPath corner4 = currentCornerPaths[i];
            points[0] = corner4.endX;
            points[1] = corner4.endY;
            matrices[i].mapPoints(points);
            // Size is the distance from the bounds centre to the corner end, measured on x for
            // edges 1 and 3 and on y for edges 0 and 2. For example, bounds 0..100 wide with the
            // end at x 90 give 40.
            float size = (i == 1 || i == 3) ? Math.abs(bounds.centerX() - points[0]) : Math.abs(bounds.centerY() - points[1]);
            CornerPath cornerSource = (CornerPath) this.titleOrCorner;
            // Each edge is drawn in local space from the origin, heading 270 degrees, and is then
            // placed by its edge matrix.
            cornerSource.reset(0.0F, 0.0F, 270.0F, 0.0F);
            // Edges map to sides as 0 right, 1 bottom, 2 left, 3 top, matching the side between
            // corner i and the next corner.
            ValueKind cornerModelSide = (i != 1 ? (i != 2 ? (i != 3 ? model.rightEdge : model.topEdge) : model.leftEdge) : model.bottomEdge);
            cornerModelSide.drawEdge(distance, size, interpolation, cornerSource);
            Path basePath = new Path();
            cornerSource.applyToPath(matricesReverse[i], basePath);
            // An edge goes into the separate side path, opened with a moveTo at its start, when
            // active is set and the edge either forces intersection or overlaps an adjacent
            // corner. Otherwise it continues the main outline.
            if (active && (cornerModelSide.forcesIntersection() || intersects(basePath, i) || intersects(basePath, nextIndex))) {
                basePath.op(basePath, this_elements, Path.Op.DIFFERENCE);
                points[0] = cornerSource.startX;
                points[1] = cornerSource.startY;
                matricesReverse[i].mapPoints(points);
                this_level.moveTo(points[0], points[1]);
                cornerSource.applyToPath(matricesReverse[i], this_level);
            } else {
                cornerSource.applyToPath(matricesReverse[i], output);
            }
            if (listener != null) {
                Matrix matrix2 = matricesReverse[i];
                Holder2 holder = (Holder2) listener.state;
                BitSet edges = holder.flags;
                edges.set(i + 4, false);
                cornerSource.addConnection(cornerSource.endAngle);
                ArrayList shapePoints2 = new ArrayList<>(cornerSource.operations);
                EdgeSpan span = new EdgeSpan(shapePoints2, matrix2);
                holder.edgeSpans[i] = span;
            }
        }

        // The side path is unioned only when something was drawn into it, so a plain outline stays
        // one closed contour.
        output.close();
        this_level.close();
        if (!this_level.isEmpty()) {
            output.op(this_level, Path.Op.UNION);
        }
    }

    /**
     * Input role only: the bar view is shown or removed from layout, and active records the same
     * state.
     */
    public void setInputVisible(boolean isVisible) {
        this.active = isVisible;
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        ((View) this.rootOrCorners).setVisibility(visibility);
    }

    /**
     * Menu role: only on non-tablet landscape does the scroll position set active, which becomes
     * true past 40% of the scrollable range. For example, content 1000, viewport 600 and scrollY
     * 200 give 0.5, so active is true. With no scrollable range, progress is 0. Elsewhere active
     * is left unchanged.
     */
    public void updateScrollState(Resources res) {
        boolean isTablet = res.getBoolean(R.bool.is_tablet);
        if (!isTablet && res.getBoolean(R.bool.is_landscape)) {
            ScrollView scroll = (ScrollView) this.modeOrScroll;
            int totalHeight = scroll.getChildAt(0).getHeight();
            int viewportHeight = scroll.getHeight();
            float progress = (totalHeight - viewportHeight == 0) ? 0.0F : (float) scroll.getScrollY() / (totalHeight - viewportHeight);
            active = progress > 0.4F;
        }
    }

    /**
     * Turns the arrow back to 0 degrees and shows the more-settings text. The extra group is then
     * hidden only when orientation is 2 and shown for any other value.
     */
    public void collapse(int orientation, boolean animate) {
        this.rotateArrow(animate, false);
        Context ctx = ((View) this.rootOrCorners).getContext();
        if (ctx != null) {
            String title = ctx.getResources().getString(R.string.tvMoreSettings);
            ((TextView) this.labelOrPoint).setText(title);
        }
        active = false;
        Group g = (Group) this.ownerOrMatrices;
        if (orientation == 2) {
            if (g.getVisibility() != View.INVISIBLE) {
                g.setVisibility(View.INVISIBLE);
            }
        } else if (g.getVisibility() != View.VISIBLE) {
            g.setVisibility(View.VISIBLE);
        }
        ScrollView scroll = (ScrollView) this.modeOrScroll;
        // Scrolls back only when the view can still scroll up; animate chooses a smooth or an
        // instant scroll.
        if (scroll.canScrollVertically(-1)) {
            if (animate) {
                scroll.smoothScrollTo(0, scroll.getTop());
            } else {
                scroll.scrollTo(0, scroll.getTop());
            }
        }
    }

    /**
     * Does nothing without a context or when the view is not visible. Otherwise the alpha
     * animation takes 300 ms, or 0 ms when animate is false, with a FadeListener of code 2
     * attached.
     */
    public void fadeOut(View v, boolean animate) {
        Context ctx = ((View) this.rootOrCorners).getContext();
        if (ctx == null) return;
        int visibility = v.getVisibility();
        if (visibility != View.VISIBLE) return;
        ViewPropertyAnimator animator = v.animate()
                .alpha(0.0F)
                .setDuration(animate ? 300L : 0L);
        animator.setListener(new FadeListener(v, 2));
    }

    /**
     * Menu role: fades out the three sub-menu layouts held in these fields in that role.
     */
    public void hideMenus(boolean animate) {
        fadeOut((ConstraintLayout) this.titleOrCorner, animate);
        fadeOut((ConstraintLayout) this.inputOrPath, animate);
        fadeOut((ConstraintLayout) this.clearOrBoundsPath, animate);
    }

    /**
     * Draws corner index through its own matrix, then intersects that path with path, which
     * replaces path's contents with the overlap. The result is true when the overlap's bounds are
     * not empty.
     */
    public boolean intersects(Path path, int index) {
        Path other = new Path();
        CornerPath[] cornerPaths = (CornerPath[]) this.rootOrCorners;
        cornerPaths[index].applyToPath(((Matrix[]) this.ownerOrMatrices)[index], other);

        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        other.computeBounds(bounds, true);
        path.op(other, Path.Op.INTERSECT);
        path.computeBounds(bounds, true);
        return !bounds.isEmpty() || (bounds.width() > 1.0F && bounds.height() > 1.0F);
    }

    /**
     * flag2 picks the end rotation, 180 degrees when expanding and 0 when collapsing; animate
     * chooses 300 ms or an instant turn.
     */
    public void rotateArrow(boolean animate, boolean flag2) {
        int animDuration = animate ? 300 : 0;
        int rotationAngle = flag2 ? 180 : 0;
        ImageView v = (ImageView) this.arrowOrCornerMatrices;
        v.animate()
                .rotation((float) rotationAngle)
                .setDuration((long) animDuration);
    }

    /**
     * INPUT_DISABLED removes the title's click listener, and only INPUT_ENABLED shows the bar. Any
     * other mode keeps the title clickable while the bar stays hidden.
     */
    public void setMode(InputMode mode) {
        NullChecks.checkParameter(mode, "mode");
        this.modeOrScroll = mode;
        View.OnClickListener listener = mode == InputMode.INPUT_DISABLED ? null : new ViewClickListener(this, 1);
        boolean isEnabled = mode == InputMode.INPUT_ENABLED;
        setInputVisible(isEnabled);
        View v = (View) this.titleOrCorner;
        v.setOnClickListener(listener);
    }

    /**
     * The mirror of collapse: the arrow turns to 180, the label shows the less-settings text,
     * active is set and the extra group is shown for every orientation.
     */
    public void expand(int orientation, boolean animate) {
        rotateArrow(animate, true);
        Context ctx = ((View) this.rootOrCorners).getContext();
        if (ctx != null) {
            String title = ctx.getResources().getString(R.string.tvLessSettings);
            ((TextView) this.labelOrPoint).setText(title);
        }
        active = true;
        Group g = (Group) this.ownerOrMatrices;
        if (orientation == 2) {
            if (g.getVisibility() != View.VISIBLE) {
                g.setVisibility(View.VISIBLE);
            }
        } else if (g.getVisibility() != View.VISIBLE) {
            g.setVisibility(View.VISIBLE);
        }

        ScrollView scroll = (ScrollView) this.modeOrScroll;
        // Scrolling down is posted to the scroll view's queue instead of running now, and only
        // when the view can scroll further down.
        if (scroll.canScrollVertically(1)) {
            scroll.post(new UiRunnable(animate, this));
        }
    }

    /**
     * Unlike fadeOut, this always animates over 300 ms. It does nothing without a context or when
     * the view is already visible.
     */
    public void fadeIn(View v) {
        Context ctx = ((View) this.rootOrCorners).getContext();
        if (ctx == null) return;
        int visibility = v.getVisibility();
        if (visibility == View.VISIBLE) return;
        ViewPropertyAnimator animator = v.animate()
                .alpha(1.0F)
                .setDuration(300L);
        animator.setListener(new FadeListener(v, 3));
    }

    /**
     * Menu role constructor: binds the settings views under parentView, and active starts false.
     */
    public ShapeAndMenuController(View view) {
        NullChecks.checkParameter(view, "parentView");
        this.rootOrCorners = view;
        View groupView = view.findViewById(R.id.additionalSettingsGroup);
        NullChecks.checkValue(groupView, "findViewById(...)");
        this.ownerOrMatrices = (Group) groupView;

        View arrowIcon = view.findViewById(R.id.imgArrowToggle);
        NullChecks.checkValue(arrowIcon, "findViewById(...)");
        this.arrowOrCornerMatrices = (ImageView) arrowIcon;

        View arrowText = view.findViewById(R.id.imgArrowToggleText);
        NullChecks.checkValue(arrowText, "findViewById(...)");
        this.labelOrPoint = (TextView) arrowText;

        View pagerMenu = view.findViewById(R.id.rootPagerMenu);
        NullChecks.checkValue(pagerMenu, "findViewById(...)");
        this.inputOrPath = (ConstraintLayout) pagerMenu;

        View pagingMenu = view.findViewById(R.id.rootPagingMenu);
        NullChecks.checkValue(pagingMenu, "findViewById(...)");
        this.clearOrBoundsPath = (ConstraintLayout) pagingMenu;

        View orientationMenu = view.findViewById(R.id.rootOrientationMenu);
        NullChecks.checkValue(orientationMenu, "findViewById(...)");
        this.titleOrCorner = (ConstraintLayout) orientationMenu;

        View scrollContainer = view.findViewById(R.id.rootScroll);
        NullChecks.checkValue(scrollContainer, "findViewById(...)");
        this.modeOrScroll = (ScrollView) scrollContainer;
        View disableLines = view.findViewById(R.id.cbDisableMarginsMarker);
        this.checkBoxOrPoints = (AppCompatCheckBox) disableLines;
    }

    /**
     * Shape role: allocates the four corners, both matrix sets, the point buffers and the reusable
     * paths once, so calculatePath creates only per-edge paths and spans. active starts true.
     */
    public ShapeAndMenuController() {
        this.rootOrCorners = new CornerPath[4];
        this.ownerOrMatrices = new Matrix[4];
        this.arrowOrCornerMatrices = new Matrix[4];
        this.labelOrPoint = new PointF();
        this.inputOrPath = new Path();
        this.clearOrBoundsPath = new Path();
        this.titleOrCorner = new CornerPath();
        this.modeOrScroll = new float[2];
        this.checkBoxOrPoints = new float[2];
        this.active = true;
        for (int index = 0; index < 4; ++index) {
            ((CornerPath[]) this.rootOrCorners)[index] = new CornerPath();
            ((Matrix[]) this.ownerOrMatrices)[index] = new Matrix();
            ((Matrix[]) this.arrowOrCornerMatrices)[index] = new Matrix();
        }
    }
}
