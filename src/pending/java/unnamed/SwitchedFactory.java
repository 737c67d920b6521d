/*
 * Creates one of two adapter kinds, chosen by variant.
 */
package unnamed;

public final class SwitchedFactory extends NodeBase {
    public final int variant;

    public SwitchedFactory(int i) {
        super(3);
        this.variant = i;
    }

    public final NodeValue createAdapter() {
        switch (this.variant) {
            // Only 0 gives PrimaryNodeValue; any other variant gives SecondaryNodeValue.
            case 0:
                return new PrimaryNodeValue(this);
            default:
                return new SecondaryNodeValue(this);
        }
    }
}
