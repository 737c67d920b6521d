/*
 * Reference2 subclass whose toString reports i() as disposed alongside the held get() value,
 * printed as "null" when absent.
 */
package unnamed;

public final class DisposableHolder extends Reference2 {
    private static final long serialVersionUID = -8219729196779211169L;

    @Override
    public final String toString() {
        return "RunnableDisposable(disposed=" + i() + ", " + String.valueOf((Object) get()) + ")";
    }

    public DisposableHolder(Object obj) {
        super(obj);
    }
}
