/*
 * Animates between two Matrix values as a TypeEvaluator. Each evaluate call stores the fraction in
 * target.progress, reads the nine entries of both matrices, combines them entry by entry through
 * ZoomHelper.lerp and loads the result into one reused matrix.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public final class MatrixEvaluator implements TypeEvaluator {

    public final EvaluatorTarget target;
    public final float[] startValues;
    public final float[] endValues;
    public final Matrix tempMatrix;

    public MatrixEvaluator(EvaluatorTarget target) {
        this.target = target;
        startValues = new float[9];
        endValues = new float[9];
        tempMatrix = new Matrix();
    }

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        Matrix matrix1 = (Matrix)startValue;
        Matrix matrix2 = (Matrix)endValue;

        target.progress = fraction;
        matrix1.getValues(startValues);
        matrix2.getValues(endValues);

        // Interpolate each of the nine matrix entries
        for (int idx = 0; idx < 9; ++idx) {
            endValues[idx] = ZoomHelper.lerp((endValues[idx]),
                    ((startValues[idx])), fraction,
                    (startValues[idx])
            );
        }
        // The same tempMatrix and arrays serve every call, so a returned matrix changes on the
        // next evaluate; callers must copy it to keep it.
        tempMatrix.setValues(endValues);
        return tempMatrix;
    }
}
