/*
 * Class modifiers, each exposing a fixed integer code from 0 to 3 through CodeHolder.getValue.
 */
package unnamed;

public enum ClassModifier implements CodeHolder
{
    FINAL(0),
    OPEN(1),
    ABSTRACT(2),
    SEALED(3);

    public final int value;
    
    @Override
    public int getValue() {
        return this.value;
    }
    
    private ClassModifier(final int value) {
        this.value = value;
    }
}
