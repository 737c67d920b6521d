/*
 * A mutable label and active flag tied to an EpubParser owner, starting as null and false.
 */
package unnamed;

public final class StateHolder2 {
    public final EpubParser owner;
    public String label;
    public boolean active;

    public StateHolder2(EpubParser owner) {
        this.owner = owner;
        this.label = null;
        this.active = false;
    }
}
