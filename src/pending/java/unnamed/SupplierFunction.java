/*
 * No-argument function whose kind picks its result: kind 0 returns a new ReflectedClassData
 * wrapping owner on every call, and any other kind returns owner.computeValue().
 */
package unnamed;

public final class SupplierFunction extends AbstractLambda implements NoArgFunction {
    public final int kind;
    public final ReflectedClass owner;

    public SupplierFunction(ReflectedClass owner, int kind) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                ReflectedClass owner = this.owner;
                return new ReflectedClassData(owner);
            }
            default: {
                ReflectedClass owner = this.owner;
                return owner.computeValue();
            }
        }
    }
}
