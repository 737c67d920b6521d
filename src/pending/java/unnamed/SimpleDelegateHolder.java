/*
 * Concrete DelegateHolder that only passes its delegate to the superclass constructor.
 */
package unnamed;

public final class  SimpleDelegateHolder extends DelegateHolder {
    public SimpleDelegateHolder(Delegate delegate) {
        super(delegate);
    }
}
