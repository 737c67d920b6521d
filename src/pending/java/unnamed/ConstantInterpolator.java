/*
 * Interpolator whose output never changes with t. The value methods read the values array,
 * derivatives are always zero, and getConstantValues reports the separate constant field.
 */
package unnamed;

public final class ConstantInterpolator extends InterpolatorBase {
    public double constant;
    public double[] values;

    @Override
    public final double valueAt(double t) {
        return this.values[0];
    }

    @Override
    public final void fillValues(double t, double[] out) {
        double[] source = this.values;
        // Copies the whole values array, so out must be at least values.length long or arraycopy
        // throws.
        System.arraycopy(source, 0, out, 0, source.length);
    }

    @Override
    public final void fillFloatValues(double t, float[] out) {
        // Same copy as fillValues, but each double is narrowed to float one element at a time.
        int i = 0;
        while (true) {
            double[] source = this.values;
            if (i >= source.length) {
                return;
            }
            out[i] = (float) source[i];
            i++;
        }
    }

    @Override
    public final double getDerivativeAt(double t) {
        return 0.0d;
    }

    @Override
    public final void fillDerivatives(double t, double[] out) {
        // Only the first values.length slots of out are zeroed; any extra slots keep their old
        // contents.
        for (int i = 0; i < this.values.length; i++) {
            out[i] = 0.0d;
        }
    }

    @Override
    public final double[] getConstantValues() {
        return new double[]{this.constant};
    }
}
