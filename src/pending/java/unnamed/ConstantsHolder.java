/*
 * Holds one shared Lock2 instance, built once with argument 11.
 */
package unnamed;

public final class ConstantsHolder {
    public static final Lock2 pool = new Lock2(11);
}
