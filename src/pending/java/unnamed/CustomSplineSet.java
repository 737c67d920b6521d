/*
 * Interpolates a multi-valued custom attribute over time. build turns the keyed splines into one
 * curve fit, and setProperty samples that fit and applies the result to a view.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

/**
 * This contains SplineSets for CustomAttributes
 */
public final class CustomSplineSet extends SplineSet {
    public SparseArray<ViewSpline> splines;
    public float[] values;

    /**
     * A single float is rejected because each point here carries several values.
     */
    @Override
    public void setPoint(int position, float value) {
        throw new RuntimeException("don't call for custom attribute call setPoint(pos, ConstraintAttribute)");
    }

    @Override
    public void setProperty(View view, float t) {
        // values is the scratch array sized by build, so build must run before this.
        curveFit.getPosition(t, values);
        splines.valueAt(0).applyValues(view, values);
    }

    @Override
    public void build(int type) {
        SparseArray<ViewSpline> spline = splines;
        int size = spline.size();
        // The width of each point is taken from the first spline, so splines must be non-empty.
        int dim = spline.valueAt(0).valueCount();
        double[] time = new double[size];
        values = new float[dim];
        double[][] pos = new double[size][dim];
        for (int j = 0; j < size; j++) {
            int key = spline.keyAt(j);

            ViewSpline viewSpline = spline.valueAt(j);
            // Keys are scaled to time by 0.01, so key 50 becomes 0.5.
            time[j] = key * 1E-2;
            viewSpline.getValues(values);
            for (int i = 0; i < values.length; i++) {
                pos[j][i] = values[i];
            }
        }
        curveFit = MathUtils.createCurveFit(type, time, pos);
    }

}
