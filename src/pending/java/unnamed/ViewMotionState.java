/*
 * Holds one keyframe of a view's motion: position along the path, x, y, width, height, path
 * rotation, easing, visibility and custom attributes, ordered by position. applyFrom fills easing,
 * rotation, visibility, data index and custom attributes from a constraint. The position helpers
 * read x, y, width and height from parallel arrays of type codes and values.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Set;

public final class ViewMotionState implements Comparable {
    /**
     * Type codes 1 to 4 used below match indices 1 to 4 here: x, y, width and height.
     */
    public static final String[] ATTRIBUTE_NAMES = {"position", "x", "y", "width", "height", "pathRotate"};
    public EasingCurve interpolator;
    public float pathRotate;
    public float progress;
    public float position;
    public float x;
    public float y;
    public float width;
    public float height;
    public final LinkedHashMap customAttributes = new LinkedHashMap();
    public int visibility = 0;
    public int dataIndex = -1;
    public double[] values = new double[18];
    public double[] deltas = new double[18];

    public ViewMotionState() {
        // pathRotate starts as NaN, and isDifferent counts two NaNs as equal.
        this.pathRotate = Float.NaN;
    }

    public static boolean isDifferent(float f, float f2) {
        if (!Float.isNaN(f) && !Float.isNaN(f2)) {
            // Two numbers differ only by more than 1e-6, so 1.0 and 1.0000005 are equal. One NaN
            // and one number differ.
            return Math.abs(f - f2) > 1.0E-6f;
        }
        return Float.isNaN(f) != Float.isNaN(f2);
    }

    public static void interpolatePosition(float f, float f2, float[] out, int[] types, double[] positions, double[] velocities) {
        float f3 = 0.0f;
        float f4 = 0.0f;
        float f5 = 0.0f;
        float f6 = 0.0f;
        for (int i = 0; i < types.length; i++) {
            float f7 = (float) positions[i];
            double d = velocities[i];
            int type = types[i];
            if (type == 1) {
                f3 = f7;
            } else if (type == 2) {
                f4 = f7;
            } else if (type == 3) {
                f5 = f7;
            } else if (type == 4) {
                f6 = f7;
            }
        }
        float f8 = f3 - ((0.0f * f5) / 2.0f);
        float f9 = f4 - ((0.0f * f6) / 2.0f);
        // Unset codes default to zero. The result reduces to x + f * width and y + f2 * height;
        // for example, x 10, width 20, f 0.5 gives 20.
        out[0] = (((1.0f * f5) + f8) * f) + ((1.0f - f) * f8) + 0.0f;
        out[1] = (((1.0f * f6) + f9) * f2) + ((1.0f - f2) * f9) + 0.0f;
    }

    public final void applyFrom(androidx.constraintlayout.widget.c constraint) {
        this.interpolator = EasingCurve.of(constraint.c.easing);
        MotionAttributes motion = constraint.c;
        this.dataIndex = motion.dataIndex;
        this.pathRotate = motion.pathRotate;
        this.visibility = motion.visibility;
        float f = constraint.b.e;
        for (String str : (Set<String>) constraint.f.keySet()) {
            CustomAttribute attribute = (CustomAttribute) constraint.f.get(str);
            // Entries of type 5 are left out. A repeated name overwrites the earlier value but
            // keeps its first position in the LinkedHashMap.
            if (attribute.type != 5) {
                this.customAttributes.put(str, attribute);
            }
        }
    }

    public final void computePosition(int[] types, double[] positions, float[] out, int i) {
        float f = this.x;
        float f2 = this.y;
        float f3 = this.width;
        float f4 = this.height;
        for (int i2 = 0; i2 < types.length; i2++) {
            float f5 = (float) positions[i2];
            int type = types[i2];
            if (type == 1) {
                f = f5;
            } else if (type == 2) {
                f2 = f5;
            } else if (type == 3) {
                f3 = f5;
            } else if (type == 4) {
                f4 = f5;
            }
        }
        // Writes the centre into out[i] and out[i + 1], so out needs i + 2 entries. Unset codes
        // keep this instance's fields. Example: x 10, width 20 gives 20.
        out[i] = (f3 / 2.0f) + f + 0.0f;
        out[i + 1] = (f4 / 2.0f) + f2 + 0.0f;
    }

    @Override
    public final int compareTo(Object obj) {
        return Float.compare(this.position, ((ViewMotionState) obj).position);
    }
}
