/*
 * ActivityHolder subclass with a shared EMPTY instance that holds a null value.
 */
package unnamed;

public final class  EmptyValue extends ActivityHolder {

    public static final EmptyValue EMPTY = new EmptyValue(null);

    public EmptyValue(Object value) {
        super(value);
    }

}
