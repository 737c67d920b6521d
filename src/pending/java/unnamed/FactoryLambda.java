/*
 * BO-based lazy value whose invoke() yields a new PropertyDelegate around owner when kind is 0, or
 * owner.o() otherwise.
 */
package unnamed;

public final class FactoryLambda extends BO implements LazyValue2 {

    // Selects what invoke() produces.
    public final int kind;
    public final yN owner;

    public FactoryLambda(final yN owner, final int kind) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return new PropertyDelegate(owner);
            // Any kind other than 0 lands here.
            default:
                return owner.o();
        }
    }
}
