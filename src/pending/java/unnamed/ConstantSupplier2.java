/*
 * Supplier that hands back the same object, fixed at construction, on every get call.
 */
package unnamed;

public final class ConstantSupplier2 implements InjectProvider, ValueHolder {
    public final Object value;

    public ConstantSupplier2(Object value) {
        this.value = value;
    }


    @Override
    public final Object get() {
        return this.value;
    }
}
