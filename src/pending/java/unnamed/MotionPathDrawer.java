/*
 * Paints a motion path on a Canvas: its segments, circles at its two ends, a diamond at each inner
 * point, and dashed guides with two-decimal progress labels. pathPoints, keyPositions, keyTypes,
 * keyCount and arrowPath are never set here and must be assigned before draw, whose mode picks the
 * guides. The first and last pairs in pathPoints act as the path's end points for every guide and
 * label helper.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import androidx.constraintlayout.motion.widget.MotionLayout;

public final class MotionPathDrawer {
    public final Rect textBounds;
    public final Paint linePaint;
    public final Paint keyPointPaint;
    public final Paint guidePaint;
    public final Paint textPaint;
    public final Paint arrowPaint;
    public final MotionLayout layout;
    public final int step = 1;
    /**
     * Marker centres as x,y pairs; marker i sits at indices 2i and 2i+1.
     */
    public final float[] keyPositions;
    /**
     * Entry i-1 belongs to marker i; in mode 4, 0 hides the marker and 1, 2, 3 choose the
     * diagonal, horizontal or vertical label.
     */
    public final int[] keyTypes;
    public int keyCount;
    /**
     * Null after construction but reset by draw for every inner marker, so required whenever
     * pointsCount exceeds 2.
     */
    public Path arrowPath;
    /**
     * Flat x,y coordinates; Canvas.drawLines draws one segment per four floats.
     */
    public float[] pathPoints;
    public final float[] tmpPoints;

    public MotionPathDrawer(MotionLayout layout) {
        this.layout = layout;
        textBounds = new Rect();

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(0xffffaa33);
        linePaint.setStrokeWidth(2F);
        linePaint.setStyle(Paint.Style.STROKE);

        keyPointPaint = new Paint();
        keyPointPaint.setAntiAlias(true);
        keyPointPaint.setColor(0xffe0759a);
        keyPointPaint.setStrokeWidth(2F);
        keyPointPaint.setStyle(Paint.Style.STROKE);

        guidePaint = new Paint();
        guidePaint.setAntiAlias(true);
        guidePaint.setColor(0xff33aa00);
        guidePaint.setStrokeWidth(2F);
        guidePaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xff33aa00);
        float density = layout.getContext().getResources().getDisplayMetrics().density;
        textPaint.setTextSize(12 * density);
        tmpPoints = new float[8];
        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        guidePaint.setPathEffect(new DashPathEffect(new float[]{4, 8}, 0));
        keyPositions = new float[100];
        keyTypes = new int[50];

    }

    /**
     * Order: mode guides, path segments, a diamond and labels for each inner marker i = 1 to
     * pointsCount - 2, then end circles. With pointsCount 4 only keyPositions[2..5] and
     * keyTypes[0..1] are read; pointsCount above 51 overruns keyPositions.
     */
    public final void draw(Canvas canvas, int mode, int pointsCount, uV controller) {
        if (mode == 4) {
            boolean hasV = false;
            boolean hasH = false;

            // Any type 1 among the first keyCount markers adds the straight end-to-end guide; any
            // type 2 adds the two box-edge guides.
            for (int i = 0; i < keyCount; i++) {
                if (keyTypes[i] == 1) {
                    hasH = true;
                }
                if (keyTypes[i] == 2) {
                    hasV = true;
                }
            }

            if (hasH) {
                canvas.drawLine(pathPoints[0], pathPoints[1], pathPoints[pathPoints.length - 2],
                        pathPoints[pathPoints.length - 1], guidePaint);
            }
            if (hasV) {
                computeWithReusedCoords(canvas);
            }
        }
        if (mode == 2) {
            canvas.drawLine(pathPoints[0], pathPoints[1], pathPoints[pathPoints.length - 2],
                    pathPoints[pathPoints.length - 1], guidePaint);
        }
        if (mode == 3) {
            computeWithReusedCoords(canvas);
        }
        canvas.drawLines(pathPoints, linePaint);

        // Stays 0 by 0 when controller.a is null; only drawVerticalDelta uses it.
        int gw = 0;
        int gh = 0;
        if (controller.a != null) {
            gw = controller.a.getWidth();
            gh = controller.a.getHeight();
        }

        for (int i = 1; i < pointsCount - 1; i++) {
            if (mode == 4 && keyTypes[i - 1] == 0) {
                continue;
            }
            int position = i * 2;

            float x = keyPositions[position];
            float y = keyPositions[position + 1];
            arrowPath.reset();
            arrowPath.moveTo(x, y + 10);
            arrowPath.lineTo(x + 10, y);
            arrowPath.lineTo(x, y - 10);
            arrowPath.lineTo(x - 10, y);
            arrowPath.close();
            int type = 0;
            ViewMotionState motionState = (ViewMotionState) controller.s.get(i - 1);

            // Both stay 0, so every helper gets the marker position unchanged.
            float p0 = 0;
            float p1 = 0;
            Paint paint = arrowPaint;
            if (mode == 4) {
                type = keyTypes[i - 1];
                // draw without layout
                if (type == 1) {
                    drawDiagonalDelta(canvas, x - p0, y - p1);
                } else if (type == 2) {
                    drawHorizontalDelta(canvas, x - p0, y - p1);
                } else if (type == 3) {
                    drawVerticalDelta(canvas, x - p0, y - p1, gw, gh);
                }
                canvas.drawPath(arrowPath, paint);
            }
            if (mode == 2) {
                drawDiagonalDelta(canvas, x - p0, y - p1);
            }
            if (mode == 3) {
                drawHorizontalDelta(canvas, x - p0, y - p1);
            }
            if (mode == 6) {
                drawVerticalDelta(canvas, x - p0, y - p1, gw, gh);
            }

            canvas.drawPath(arrowPath, paint);

        }
        // With exactly one x,y pair, both circles fall on that point.
        if (pathPoints.length > 1) {
            canvas.drawCircle(pathPoints[0], pathPoints[1], 8, keyPointPaint);
            canvas.drawCircle(pathPoints[pathPoints.length - 2], pathPoints[pathPoints.length - 1], 8, keyPointPaint);

        }
    }

    /**
     * Draws two guides on the end points' bounding box: horizontal at the larger y across both x
     * values, vertical at the smaller x across both y values. Ends (100,50) and (300,200) give
     * (100,200)-(300,200) and (100,50)-(100,200).
     */
    public final void computeWithReusedCoords(Canvas canvas) {
        float leftX = pathPoints[0];
        float topY = pathPoints[1];
        float rightX = pathPoints[pathPoints.length - 2];
        float bottomY = pathPoints[pathPoints.length - 1];

        float guideLeftX = Math.min(leftX, rightX);
        float guideTopY = Math.max(topY, bottomY);
        float guideRightX = Math.max(leftX, rightX);
        float guideBottomY = Math.max(topY, bottomY);

        canvas.drawLine(guideLeftX, guideTopY, guideRightX, guideBottomY, guidePaint);
        canvas.drawLine(
                Math.min(leftX, rightX), Math.min(topY, bottomY),
                Math.min(leftX, rightX), Math.max(topY, bottomY),
                guidePaint
        );
    }

    /**
     * Labels the marker's place in the end points' box: distance from the left edge over the
     * width, and up from the larger y over the height, each rounded to hundredths. Ends (100,50)
     * and (300,200) with marker (150,125) give 50/200 = 0.25 and 75/150 = 0.5.
     */
    public final void drawHorizontalDelta(Canvas canvas, float offsetX, float offsetY) {
        float rightX, bottomY;
        float leftY, topX;
        topX = pathPoints[0];
        leftY = pathPoints[1];
        rightX = pathPoints[pathPoints.length - 2];
        bottomY = pathPoints[pathPoints.length - 1];
        float guideLeftX = Math.min(topX, rightX);
        float guideTopY = Math.max(leftY, bottomY);
        float labelLeftX = offsetX - Math.min(topX, rightX);
        float labelTopY = Math.max(leftY, bottomY) - offsetY;
        // A zero box width divides by zero in float, and the int cast gives 0 or an extreme int
        // instead of throwing.
        float percentX = (int) (100 * labelLeftX / Math.abs(rightX - topX) + 0.5) / 100f;
        String label = "" + percentX;
        textPaint.getTextBounds(label, 0, label.length(), textBounds);
        canvas.drawText(label, guideLeftX + labelLeftX / 2 - textBounds.width() / 2, offsetY - 20, textPaint);
        canvas.drawLine(offsetX, offsetY, Math.min(topX, rightX), offsetY, guidePaint);
        percentX = (int) (100 * labelTopY / Math.abs(bottomY - leftY) + 0.5) / 100f;
        label = "" + percentX;
        textPaint.getTextBounds(label, 0, label.length(), textBounds);
        canvas.drawText(label, offsetX + 5, guideTopY - (labelTopY / 2 - textBounds.height() / 2), textPaint);
        canvas.drawLine(offsetX, offsetY, offsetX, Math.max(leftY, bottomY), guidePaint);
    }

    /**
     * Drops a perpendicular from the marker to the line through the end points and labels its
     * length over the path length, truncated to hundredths. Ends (0,0) and (200,0) with marker
     * (50,40) give t = 0.25, foot (50,0), distance 40 and label 0.2.
     */
    public final void drawDiagonalDelta(Canvas canvas, float relativeX, float relativeY) {
        float pathStartX, pathStartY, pathEndX, pathEndY;
        pathEndX = pathPoints[0];
        pathEndY = pathPoints[1];
        pathStartX = pathPoints[pathPoints.length - 2];
        pathStartY = pathPoints[pathPoints.length - 1];
        float totalDistance = (float) Math.hypot(pathEndX - pathStartX, pathEndY - pathStartY);

        float dirX = pathStartX - pathEndX;
        float dirY = pathStartY - pathEndY;

        // Projection of the point onto the line through the path's end points.
        float t = ((relativeX - pathEndX) * dirX + (relativeY - pathEndY) * dirY) / (totalDistance * totalDistance);

        float projectedX = pathEndX + dirX * t;
        float projectedY = pathEndY + dirY * t;
        Path p = new Path();
        p.moveTo(relativeX, relativeY);
        p.lineTo(projectedX, projectedY);
        float labelDistance = (float) Math.hypot(projectedX - relativeX, projectedY - relativeY);

        float percent = (int) (100 * labelDistance / totalDistance) / 100f;
        String label = "" + percent;
        textPaint.getTextBounds(label, 0, label.length(), textBounds);
        canvas.drawTextOnPath(label, p, labelDistance / 2 - textBounds.width() / 2, -20, textPaint);
        canvas.drawLine(relativeX, relativeY, projectedX, projectedY, guidePaint);
    }


    /**
     * Labels against the whole layout: the view's left edge, startX minus half viewWidth by
     * integer division, over the layout width less viewWidth, and likewise vertically. Layout
     * 1000, viewWidth 200 and marker x 500 give 400/800 = 0.5; with controller.a null the marker
     * is measured against the full layout.
     */
    public final void drawVerticalDelta(Canvas canvas, float startX, float startY, int viewWidth, int viewHeight) {
        float leftX = startX - viewWidth / 2;
        float topY = startY - viewHeight / 2;

        float horizontalProgress = 100 * leftX / (layout.getWidth() - viewWidth);
        horizontalProgress = (int) (horizontalProgress + 0.5) / 100f;
        String label = "" + horizontalProgress;
        textPaint.getTextBounds(label, 0, label.length(), textBounds);
        canvas.drawText(label, startX / 2 - textBounds.width() / 2 + 0, startY - 20, textPaint);
        // Math.min(0, 1) is 0, so this guide ends at the left edge.
        canvas.drawLine(startX, startY, Math.min(0, 1), startY, guidePaint);

        float verticalProgress = 100 * topY / (layout.getHeight() - viewHeight);
        verticalProgress = (int) (verticalProgress + 0.5) / 100f;
        label = "" + verticalProgress;
        textPaint.getTextBounds(label, 0, label.length(), textBounds);
        canvas.drawText(label, startX + 5, 0 - (startY / 2 - textBounds.height() / 2), textPaint);
        canvas.drawLine(startX, startY, startX, Math.max(0, 1), guidePaint);
    }
}
