/*
 * Holds one vector path command letter with its float arguments, and replays arrays of such nodes
 * onto an android.graphics.Path. toPath walks the nodes in order and carries four things across
 * them: the current point, the last control point, the start of the current subpath and the
 * previous command letter. Smooth curves need that state to reflect control points. Elliptical
 * arcs go through drawArc, which finds the ellipse centre and sweep and passes them to arcToBezier
 * to emit cubic segments. Lowercase letters take arguments relative to the current point,
 * uppercase ones absolute.
 */
package unnamed;

import android.graphics.Path;
import android.util.Log;

// One command of vector path data together with its numeric arguments.
public final class PathDataNode {
    /**
     * Mutable, unlike the points reference; toPath reads it once per node and also records it as
     * the previous command.
     */
    public char type;
    /**
     * Argument groups for the command, laid end to end; toPath repeats the command once per group,
     * so the length must be a multiple of the command's group size or indexing runs past the end.
     */
    public final float[] points;

    public PathDataNode(char type, float[] points) {
        this.type = type;
        this.points = points;
    }

    public PathDataNode(PathDataNode source) {
        type = source.type;
        points = BitmapUtil.copyArray(source.points, source.points.length);
    }

    // Appends an elliptical arc from (x0, y0) to (x1, y1) as cubic Bezier segments.
    public static void drawArc(Path path, float x0, float y0, float x1, float y1, float a, float b, float theta, boolean isMoreThanHalf, boolean isPositiveArc) {
        // theta arrives in degrees; arcToBezier later receives the radian value.
        double thetaD = Math.toRadians(theta);
        double cosTheta = Math.cos(thetaD);
        double sinTheta = Math.sin(thetaD);

        // Rotating both endpoints by minus theta and dividing by the radii maps the ellipse onto a
        // unit circle, where the centre is simple to find.
        double x0p = (cosTheta * x0 + sinTheta * y0) / a;
        double y0p = (-sinTheta * x0 + cosTheta * y0) / b;
        double x1p = (cosTheta * x1 + sinTheta * y1) / a;
        double y1p = (-sinTheta * x1 + cosTheta * y1) / b;

        double dx = x0p - x1p;
        double dy = y0p - y1p;

        double xm = (x0p + x1p) / 2.0;
        double ym = (y0p + y1p) / 2.0;

        // Squared chord length in unit-circle space; zero means both endpoints coincide, so only a
        // warning is logged and nothing is drawn.
        double dsq = dx * dx + dy * dy;

        if (dsq == 0.0) {
            Log.w("PathParser", " Points are coincident");
            return;
        }

        // On a unit circle the centre lies sqrt(1 - dsq/4) from the chord midpoint; dividing that
        // by the chord length gives s = sqrt(1/dsq - 1/4), so a negative value means the chord is
        // longer than the diameter 2.
        double disc = 1.0 / dsq - 0.25;

        if (disc < 0.0) {
            Log.w("PathParser", "Points are too far apart " + dsq);

            // The radii grow just enough for the circle to span the chord, and the arc is drawn
            // again. Example: dsq = 9 gives chord 3 and adjust of about 1.500008, so in the
            // rescaled space dsq becomes about 3.99997, just under 4, and disc turns slightly
            // positive.
            float adjust = (float) (Math.sqrt(dsq) / 1.99999);

            drawArc(path, x0, y0, x1, y1, a * adjust, b * adjust, theta, isMoreThanHalf, isPositiveArc);

            return;
        }
        double s = Math.sqrt(disc);

        // (-sdy, sdx) is perpendicular to the chord with length sqrt(1 - dsq/4), the offset from
        // the midpoint to either possible centre.
        double sdx = s * dx;
        double sdy = s * dy;

        double cx;
        double cy;

        // The two flags choose between the two centres, one on each side of the chord: equal flags
        // take one side, unequal flags the other.
        if (isMoreThanHalf == isPositiveArc) {
            cx = xm - sdy;
            cy = ym + sdx;
        } else {
            cx = xm + sdy;
            cy = ym - sdx;
        }

        // Angles are measured around the centre in unit-circle space, which makes them the
        // ellipse's parameter angles.
        double eta0 = Math.atan2(y0p - cy, x0p - cx);

        double eta1 = Math.atan2(y1p - cy, x1p - cx);

        double sweep = (eta1 - eta0);
        // The raw difference is wrapped by a full turn when its sign disagrees with the requested
        // direction. Example: eta0 = 0.1, eta1 = -0.1 and a positive arc give sweep -0.2, which
        // becomes about 6.083.
        if (isPositiveArc != (sweep >= 0)) {
            if (sweep > 0) {
                sweep -= 2 * Math.PI;
            } else {
                sweep += 2 * Math.PI;
            }
        }

        // The centre is scaled back by the radii and then rotated by theta to return it to user
        // coordinates.
        cx *= a;
        cy *= b;

        // Holds the unrotated x, because the y rotation needs it after cx has been overwritten.
        double tcx = cx;
        cx = cx * cosTheta - cy * sinTheta;
        cy = tcx * sinTheta + cy * cosTheta;

        // The start passed is the untransformed (x0, y0), the point the path is already at.
        arcToBezier(path, cx, cy, a, b, x0, y0, thetaD, eta0, sweep);
    }

    private static void arcToBezier(Path p, double cx, double cy, double a, double b, double e1x, double e1y, double theta, double start, double sweep) {
        // Splits the sweep into pieces of at most a quarter of pi each. Example: a sweep of 6.083
        // gives 6.083 * 4 / pi = 7.75, rounded up to 8 segments. A zero sweep gives no segments
        // and appends nothing.
        int numSegments = (int) Math.ceil(Math.abs(sweep * 4 / Math.PI));

        double eta1 = start;
        double cosTheta = Math.cos(theta);
        double sinTheta = Math.sin(theta);
        double cosEta1 = Math.cos(eta1);
        double sinEta1 = Math.sin(eta1);
        // Derivative of the rotated ellipse at eta1, the tangent direction at the first segment's
        // start.
        double ep1x = (-a * cosTheta * sinEta1) - (b * sinTheta * cosEta1);
        double ep1y = (-a * sinTheta * sinEta1) + (b * cosTheta * cosEta1);

        double anglePerSegment = sweep / numSegments;
        for (int i = 0; i < numSegments; i++) {
            double eta2 = eta1 + anglePerSegment;
            double sinEta2 = Math.sin(eta2);
            double cosEta2 = Math.cos(eta2);
            // End point and end tangent on the rotated ellipse at the segment's end angle.
            double e2x = cx + (a * cosTheta * cosEta2) - (b * sinTheta * sinEta2);
            double e2y = cy + (a * sinTheta * cosEta2) + (b * cosTheta * sinEta2);
            double ep2x = -a * cosTheta * sinEta2 - b * sinTheta * cosEta2;
            double ep2y = -a * sinTheta * sinEta2 + b * cosTheta * cosEta2;
            double tanDiff2 = Math.tan((eta2 - eta1) / 2);
            // alpha scales both end tangents into control-point offsets, so each cubic follows the
            // arc between eta1 and eta2.
            double alpha =
                    Math.sin(eta2 - eta1) * (Math.sqrt(4 + (3 * tanDiff2 * tanDiff2)) - 1) / 3;
            double q1x = e1x + alpha * ep1x;
            double q1y = e1y + alpha * ep1y;
            double q2x = e2x - alpha * ep2x;
            double q2y = e2y - alpha * ep2y;

            p.rLineTo(0.0F, 0.0F);

            p.cubicTo((float) q1x, (float) q1y, (float) q2x, (float) q2y, (float) e2x, (float) e2y);
            // Each segment's end point, angle and tangent become the next segment's start, so
            // consecutive cubics join without gaps.
            eta1 = eta2;
            e1x = e2x;
            e1y = e2y;
            ep1x = ep2x;
            ep1y = ep2y;
        }
    }

    /**
     * currentX and currentY track the path's position by applying each command's offsets rather
     * than reading it back. previousCommand starts as 'm', so a smooth curve given as the first
     * command finds no preceding curve and does not reflect.
     */
    public static void toPath(PathDataNode[] node, Path path) {
        float currentX = 0;
        float currentY = 0;
        float ctrlPointX = 0;
        float ctrlPointY = 0;
        float currentSegmentStartX = 0;
        float currentSegmentStartY = 0;
        int paramLength;

        char previousCommand = 'm';

        for (PathDataNode pathDataNode : node) {
            char type = pathDataNode.type;
            float[] params = pathDataNode.points;

            float reflectiveCtrlPointX;
            float reflectiveCtrlPointY;

            // This switch only sets the group size, except for close. Close sets the current and
            // control point back to the subpath start and moves the path there, so later relative
            // commands are measured from that point.
            switch (type) {
                case 'Z':
                case 'z':
                    path.close();
                    currentX = currentSegmentStartX;
                    ctrlPointX = currentSegmentStartX;
                    currentY = currentSegmentStartY;
                    ctrlPointY = currentSegmentStartY;
                    path.moveTo(currentSegmentStartX, currentSegmentStartY);
                    paramLength = 2;
                    break;
                case 'A':
                case 'a':
                    paramLength = 7;
                    break;
                case 'C':
                case 'c':
                    paramLength = 6;
                    break;
                case 'H':
                case 'V':
                case 'h':
                case 'v':
                    paramLength = 1;
                    break;
                case 'Q':
                case 'S':
                case 'q':
                case 's':
                    paramLength = 4;
                    break;
                default:
                    paramLength = 2;
            }

            // Each group of paramLength arguments repeats the command; close has no case below, so
            // any arguments it carries are stepped over without drawing.
            for (int i = 0; i < params.length; i += paramLength) {
                switch (type) {
                    case 'A':
                        drawArc(
                                path,
                                currentX,
                                currentY,
                                params[i + 5],
                                params[i + 6],
                                params[i + 0],
                                params[i + 1],
                                params[i + 2],
                                params[i + 3] != 0.0F,
                                params[i + 4] != 0.0F);
                        // After an arc the control point is reset to the end point.
                        currentX = params[i + 5];
                        currentY = params[i + 6];
                        ctrlPointX = currentX;
                        ctrlPointY = currentY;
                        break;
                    case 'C':
                        path.cubicTo(
                                params[i + 0],
                                params[i + 1],
                                params[i + 2],
                                params[i + 3],
                                params[i + 4],
                                params[i + 5]);
                        currentX = params[i + 4];
                        currentY = params[i + 5];
                        // The second control point is kept so a following S or s can reflect it.
                        ctrlPointX = params[i + 2];
                        ctrlPointY = params[i + 3];
                        break;
                    case 'H':
                        path.lineTo(params[i + 0], currentY);
                        currentX = params[i + 0];
                        break;
                    case 'L':
                        path.lineTo(params[i + 0], params[i + 1]);
                        currentX = params[i + 0];
                        currentY = params[i + 1];
                        break;
                    case 'M':
                        currentX = params[i + 0];
                        currentY = params[i + 1];
                        // Only the first pair of an M moves the pen and starts a new subpath; any
                        // further pairs are drawn as lines to each point.
                        if (i > 0) {
                            path.lineTo(params[i + 0], params[i + 1]);
                        } else {
                            path.moveTo(params[i + 0], params[i + 1]);
                            currentSegmentStartX = currentX;
                            currentSegmentStartY = currentY;
                        }
                        break;
                    case 'Q':
                        path.quadTo(params[i + 0], params[i + 1], params[i + 2], params[i + 3]);
                        ctrlPointX = params[i + 0];
                        ctrlPointY = params[i + 1];
                        currentX = params[i + 2];
                        currentY = params[i + 3];
                        break;
                    case 'S':
                        if (previousCommand == 'c'
                                || previousCommand == 's'
                                || previousCommand == 'C'
                                || previousCommand == 'S') {
                            // After a cubic, the first control point is the old control mirrored
                            // through the current point. currentX and currentY hold it briefly and
                            // are overwritten with the end point below. Otherwise the current
                            // point itself serves as the first control.
                            currentX = 2.0F * currentX - ctrlPointX;
                            currentY = 2.0F * currentY - ctrlPointY;
                        }

                        path.cubicTo(
                                currentX,
                                currentY,
                                params[i + 0],
                                params[i + 1],
                                params[i + 2],
                                params[i + 3]);
                        ctrlPointX = params[i + 0];
                        ctrlPointY = params[i + 1];
                        currentX = params[i + 2];
                        currentY = params[i + 3];
                        break;
                    case 'T':
                        if (previousCommand == 'q'
                                || previousCommand == 't'
                                || previousCommand == 'Q'
                                || previousCommand == 'T') {
                            // Example: current point (10, 10) and previous control (6, 8) after a
                            // quadratic give control (14, 12). After any other command the control
                            // equals the current point, and the curve is a straight segment.
                            ctrlPointX = 2.0F * currentX - ctrlPointX;
                            ctrlPointY = 2.0F * currentY - ctrlPointY;
                        } else {
                            ctrlPointX = currentX;
                            ctrlPointY = currentY;
                        }

                        path.quadTo(ctrlPointX, ctrlPointY, params[i + 0], params[i + 1]);
                        currentX = params[i + 0];
                        currentY = params[i + 1];
                        break;
                    case 'V':
                        path.lineTo(currentX, params[i + 0]);
                        currentY = params[i + 0];
                        break;
                    case 'a':
                        drawArc(
                                path,
                                currentX,
                                currentY,
                                currentX + params[i + 5],
                                currentY + params[i + 6],
                                params[i + 0],
                                params[i + 1],
                                params[i + 2],
                                params[i + 3] != 0.0F,
                                params[i + 4] != 0.0F);
                        currentX += params[i + 5];
                        currentY += params[i + 6];
                        ctrlPointX = currentX;
                        ctrlPointY = currentY;
                        break;
                    case 'c':
                        path.rCubicTo(
                                params[i + 0],
                                params[i + 1],
                                params[i + 2],
                                params[i + 3],
                                params[i + 4],
                                params[i + 5]);
                        // The control point is made absolute from the current point before that
                        // point moves by the end offset; doing these steps in the other order
                        // would measure it from the new point.
                        ctrlPointX = currentX + params[i + 2];
                        ctrlPointY = currentY + params[i + 3];
                        currentX += params[i + 4];
                        currentY = currentY + params[i + 5];
                        break;
                    case 'h':
                        path.rLineTo(params[i + 0], 0.0F);
                        currentX += params[i + 0];
                        break;
                    case 'l':
                        path.rLineTo(params[i + 0], params[i + 1]);
                        currentX += params[i + 0];
                        currentY += params[i + 1];
                        break;
                    case 'm':
                        currentX += params[i + 0];
                        currentY += params[i + 1];
                        if (i > 0) {
                            path.rLineTo(params[i + 0], params[i + 1]);
                        } else {
                            // The first pair of m moves relative to the current point, which after
                            // a close is the previous subpath's start.
                            path.rMoveTo(params[i + 0], params[i + 1]);
                            currentSegmentStartX = currentX;
                            currentSegmentStartY = currentY;
                        }
                        break;
                    case 'q':
                        path.rQuadTo(params[i + 0], params[i + 1], params[i + 2], params[i + 3]);
                        ctrlPointX = currentX + params[i + 0];
                        ctrlPointY = currentY + params[i + 1];
                        currentX += params[i + 2];
                        currentY += params[i + 3];
                        break;
                    case 's':
                        reflectiveCtrlPointX = 0.0F;
                        reflectiveCtrlPointY = 0.0F;
                        if (previousCommand == 'c'
                                || previousCommand == 's'
                                || previousCommand == 'C'
                                || previousCommand == 'S') {
                            // The reflection is kept as an offset from the current point because
                            // rCubicTo takes relative control points; with no preceding cubic it
                            // stays (0, 0), meaning the current point.
                            reflectiveCtrlPointX = currentX - ctrlPointX;
                            reflectiveCtrlPointY = currentY - ctrlPointY;
                        }

                        path.rCubicTo(
                                reflectiveCtrlPointX,
                                reflectiveCtrlPointY,
                                params[i + 0],
                                params[i + 1],
                                params[i + 2],
                                params[i + 3]);
                        ctrlPointX = currentX + params[i + 0];
                        ctrlPointY = currentY + params[i + 1];
                        currentX += params[i + 2];
                        currentY += params[i + 3];
                        break;
                    case 't':
                        reflectiveCtrlPointX = 0.0F;
                        reflectiveCtrlPointY = 0.0F;
                        if (previousCommand == 'q'
                                || previousCommand == 't'
                                || previousCommand == 'Q'
                                || previousCommand == 'T') {
                            // Same reflection as T, but kept as an offset. Example: current (10,
                            // 10) and control (6, 8) give offset (4, 2).
                            reflectiveCtrlPointX = currentX - ctrlPointX;
                            reflectiveCtrlPointY = currentY - ctrlPointY;
                        }

                        path.rQuadTo(
                                reflectiveCtrlPointX,
                                reflectiveCtrlPointY,
                                params[i + 0],
                                params[i + 1]);
                        // Stored in absolute terms, (14, 12) in the example, before the current
                        // point moves.
                        ctrlPointX = reflectiveCtrlPointX + currentX;
                        ctrlPointY = reflectiveCtrlPointY + currentY;
                        currentX += params[i + 0];
                        currentY += params[i + 1];
                        break;
                    case 'v':
                        path.rLineTo(0.0F, params[i + 0]);
                        currentY += params[i + 0];
                }

                // Updated per group, so within one node a second S or T group reflects against the
                // first group's control point.
                previousCommand = type;
            }

            // Records the node's letter even when it had no argument groups, as with a close, so a
            // following smooth curve does not reflect across it.
            previousCommand = pathDataNode.type;
        }
    }
}
