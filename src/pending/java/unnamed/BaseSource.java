/*
 * Abstract resource base that adds one shared constant, initialized to zero.
 */
package unnamed;

public abstract class BaseSource extends ResourceBase {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }
}
