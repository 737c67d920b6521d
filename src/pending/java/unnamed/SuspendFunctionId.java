/*
 * Function-type kind for suspend functions. The shared SUSPEND_FUNCTION instance pairs the
 * coroutines package with the SuspendFunction class-name prefix.
 */
package unnamed;

public final class SuspendFunctionId extends FunctionTypeKind {
    public static final SuspendFunctionId SUSPEND_FUNCTION = new SuspendFunctionId(Builtins.coroutinesPackage, "SuspendFunction");

    public SuspendFunctionId(FqName packageFqName, String classNamePrefix) {
        super(packageFqName, classNamePrefix);
    }
}
