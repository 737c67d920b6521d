/*
 * Declares a one-method contract that maps an input object to an output object.
 */
package unnamed;

public interface Mapper {
    Object apply2(Object input);
}
