/*
 * Marker interface that joins CombinedListener and FunctionInterface into one type and adds no
 * methods.
 */
package unnamed;

public interface CombinedContract extends CombinedListener, FunctionInterface {
}
