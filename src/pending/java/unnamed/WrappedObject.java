/*
 * Wraps any object in an ActivityHolder and adds nothing of its own.
 */
package unnamed;

public final class WrappedObject extends ActivityHolder {

    public WrappedObject(Object object) {
        super(object);
    }
}
