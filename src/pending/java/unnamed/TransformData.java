/*
 * Plain mutable holder of arrays and objects with no logic; every field starts null.
 */
package unnamed;

public final class TransformData {

    public double[] values;
    public double[] lengths;
    public EngineHolder gradient;
    public PathSpline path;
    public float[] controls;
    public float[] positions;
    public float[] tangents;
    public double[] weights;
}
