/*
 * Named type descriptor for Boolean, with one shared instance that uses the default filter.
 */
package unnamed;

public final class BooleanType extends BaseType {
    public static final BooleanType BOOLEAN = new BooleanType("Boolean", SuspendFunctionHolder.DEFAULT);

    public BooleanType(String className, NameFilter filter) {
        super(className, filter);
    }
}
