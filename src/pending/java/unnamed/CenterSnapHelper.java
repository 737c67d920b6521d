/*
 * Snaps a scrolling list so that the child nearest the middle of the visible axis ends up centred.
 * findSnapView picks that child through findCenterView. calculateSnapDistance gives the x and y
 * offsets from the child's centre to the area's centre. findTargetSnapPosition turns a fling
 * velocity into a clamped item position with the help of estimateDistanceToSnap. The two axis
 * helpers are cached in fields and rebuilt whenever a different layout manager is passed in, so
 * one instance can serve successive layout managers.
 */
package unnamed;

import android.graphics.PointF;
import android.view.View;

public final class CenterSnapHelper extends SnapHelperBase {
    public androidx.recyclerview.widget.f verticalHelper;
    public androidx.recyclerview.widget.e horizontalHelper;

    /**
     * Scans every child and returns the one whose midpoint is closest to start + totalSpace / 2.
     * Because the comparison is strict, the earlier child wins a tie. Example: start 0 and total
     * space 1000 give a center of 500, and a child starting at 400 with size 300 has midpoint 550,
     * so its distance is 50.
     */
    public static View findCenterView(androidx.recyclerview.widget.k layoutManager, AxisHelper helper) {
        int childCount = layoutManager.v();
        // With no children there is nothing to snap to, so the result is null.
        if (childCount == 0) {
            return null;
        } else {
            int start = helper.getStart();
            int center = start + helper.getTotalSpace() / 2;
            int minDist = Integer.MAX_VALUE;
            View closest = null;
            for(int i = 0; i < childCount; ++i) {
                View child = layoutManager.u(i);
                int childStart = helper.getChildStart(child);
                int dist = Math.abs(childStart + helper.getChildMeasurement(child) / 2 - center);
                if (dist < minDist) {
                    minDist = dist;
                    closest = child;
                }
            }
            return closest;
        }
    }

    /**
     * Returns {dx, dy}, the signed distance from the target's centre to the helper area's centre
     * on each axis, or 0 for an axis whose flag is false. Example: child start 600 and size 200
     * give centre 700, and an area of 0 to 1000 has centre 500, so the offset is 200.
     */
    @Override // SnapHelperBase
    public final int[] calculateSnapDistance(androidx.recyclerview.widget.k layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.d()) {
            AxisHelper helper = getHorizontalHelper(layoutManager);
            int childStart = helper.getChildStart(targetView);
            int center = helper.getChildMeasurement(targetView) / 2 + childStart;
            int start = helper.getStart();
            out[0] = center - (start + helper.getTotalSpace() / 2);
        } else {
            out[0] = 0;
        }

        if (layoutManager.e()) {
            AxisHelper helper = getVerticalHelper(layoutManager);
            int childStart = helper.getChildStart(targetView);
            int center = helper.getChildMeasurement(targetView) / 2 + childStart;
            int start = helper.getStart();
            out[1] = center - (start + helper.getTotalSpace() / 2);
        } else {
            out[1] = 0;
        }

        return out;
    }


    /**
     * The e() check comes first, so when both flags hold the vertical helper decides. If neither
     * holds, the result is null.
     */
    @Override // SnapHelperBase
    public final View findSnapView(androidx.recyclerview.widget.k layoutManager) {
        if (layoutManager.e()) {
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));
        } else {
            return layoutManager.d() ? findCenterView(layoutManager, getHorizontalHelper(layoutManager)) : (View)null;
        }
    }

    /**
     * Returns -1 whenever no target can be computed: the layout manager is not a PointLookup,
     * there are no items, there is no snap view, the snap view has no position, the end vector is
     * null, or the estimated jump is zero.
     */
    @Override // SnapHelperBase
    public final int findTargetSnapPosition(androidx.recyclerview.widget.k layoutManager, int velocityX, int velocityY) {
        int res;
        if (!(layoutManager instanceof PointLookup)) {
            return -1;
        }
        androidx.recyclerview.widget.k lm = layoutManager;
        int itemCount = layoutManager.z();
        if (itemCount == 0) {
            return -1;
        }
        View snapOnView = this.findSnapView(lm);
        if (snapOnView == null) {
            return -1;
        }
        int currentPosition = androidx.recyclerview.widget.k.F(snapOnView);
        if (currentPosition == -1) {
            return -1;
        }
        // A negative component in the vector toward the last item reverses the sign of the jump on
        // that axis.
        PointF vectorForEnd = ((PointLookup)layoutManager).pointAt(itemCount - 1);
        if (vectorForEnd == null) {
            return -1;
        } else {
            int deltaJump = 0;
            if (layoutManager.d()) {
                deltaJump = estimateDistanceToSnap(layoutManager, this.getHorizontalHelper(layoutManager), velocityX, 0);
                if (vectorForEnd.x < 0.0F) {
                    deltaJump = -deltaJump;
                }
            }

            int deltaJumpY = 0;
            if (layoutManager.e()) {
                deltaJumpY = estimateDistanceToSnap(layoutManager, this.getVerticalHelper(layoutManager), 0, velocityY);
                if (vectorForEnd.y < 0.0F) {
                    deltaJumpY = -deltaJumpY;
                }
            }

            // When e() holds, the vertical estimate replaces the horizontal one, matching the
            // vertical-first order in findSnapView.
            if (layoutManager.e()) {
                deltaJump = deltaJumpY;
            }

            if (deltaJump == 0) {
                return -1;
            } else {
                // The result is clamped to 0 through itemCount - 1. Example: current 3 with jump
                // -5 gives -2, which becomes 0; with 10 items, current 8 with jump 4 gives 12,
                // which becomes 9.
                res = currentPosition + deltaJump;
                if (res < 0) {
                    res = 0;
                }

                res = res < itemCount ? res : itemCount - 1;

                return res;
            }
        }
    }

    /**
     * Flings the scroller from the origin with unbounded limits to learn the travel distance. It
     * then divides the larger component by the average pixels per position among the attached
     * children and rounds to whole positions.
     */
    public final int estimateDistanceToSnap(androidx.recyclerview.widget.k layoutManager, AxisHelper helper, int velocityX, int velocityY) {
        scroller.fling(0, 0, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
        int finalX = scroller.getFinalX();
        int finalY = scroller.getFinalY();
        int[] distVal = new int[]{finalX, finalY};
        float estimatedScrollPerPosition;
        int minPos;
        int maxPos;
        int estimatedPositions;
        if (layoutManager.v() != 0) {
            View minPosView = null;
            View maxPosView = null;
            minPos = Integer.MAX_VALUE;
            maxPos = Integer.MIN_VALUE;
            int i = 0;

            // Tracks the children with the lowest and highest positions and skips any child whose
            // position is -1.
            for(int childCount = layoutManager.v(); i < childCount; ++i) {
                View child = layoutManager.u(i);
                int pos = androidx.recyclerview.widget.k.F(child);
                if (pos != -1) {
                    if (pos < minPos) {
                        minPos = pos;
                        minPosView = child;
                    }

                    if (pos > maxPos) {
                        maxPos = pos;
                        maxPosView = child;
                    }
                }
            }

            if (minPosView == null || maxPosView == null) {
                estimatedScrollPerPosition = 1.0F;
            } else {
                // The span runs from the earliest start to the latest end of those two children,
                // divided by the inclusive count of positions. Example: starts 0 and 400, ends 100
                // and 500, and positions 4 to 8 give 500 / 5 = 100 pixels per position.
                estimatedPositions = Math.min(helper.getChildStart(minPosView), helper.getChildStart(maxPosView));
                i = Math.max(helper.getChildEnd(minPosView), helper.getChildEnd(maxPosView)) - estimatedPositions;
                if (i == 0) {
                    estimatedScrollPerPosition = 1.0F;
                } else {
                    estimatedScrollPerPosition = (float)i * 1.0F / (float)(maxPos - minPos + 1);
                }
            }
        } else {
            estimatedScrollPerPosition = 1.0F;
        }

        // A non-positive size per position yields 0, which findTargetSnapPosition treats as having
        // no target.
        if ((double)estimatedScrollPerPosition <= (double)0.0F) {
            return 0;
        } else {
            // minPos is reused to hold the fling component with the larger magnitude, and a tie
            // goes to y. Example: a final point of (-30, 250) at 100 per position gives 2.5, which
            // rounds to 3.
            minPos = Math.abs(distVal[0]) > Math.abs(distVal[1]) ? distVal[0] : distVal[1];
            estimatedPositions = Math.round((float)minPos / estimatedScrollPerPosition);
            return estimatedPositions;
        }
    }

    /**
     * The cached helper is kept only if it was built for this same layout manager, compared by
     * identity; otherwise a new helper replaces it.
     */
    public final AxisHelper getHorizontalHelper(androidx.recyclerview.widget.k layoutManager) {
        AxisHelper orCreateHorizontalHelper = this.horizontalHelper;
        if (orCreateHorizontalHelper == null || (androidx.recyclerview.widget.k)orCreateHorizontalHelper.layoutManager != layoutManager) {
            this.horizontalHelper = new androidx.recyclerview.widget.e(layoutManager);
        }

        return this.horizontalHelper;
    }

    /**
     * Follows the same identity-based caching rule as the horizontal helper, using the vertical
     * field.
     */
    public final AxisHelper getVerticalHelper(androidx.recyclerview.widget.k layoutManager) {
        AxisHelper current = this.verticalHelper;
        if (current == null || (androidx.recyclerview.widget.k)current.layoutManager != layoutManager) {
            this.verticalHelper = new androidx.recyclerview.widget.f(layoutManager);
        }

        return this.verticalHelper;
    }
}
