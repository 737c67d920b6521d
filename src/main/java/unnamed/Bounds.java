/*
 * Holds three public ints. The constructor argument 1 zeroes them, any other value sets them to
 * -1, and the no-arg constructor leaves Java's default 0.
 */
package unnamed;

public final class Bounds {
    public int first;
    public int second;
    public int third;

    public Bounds(int i) {
        switch (i) {
            case 1:
                this.first = 0;
                this.second = 0;
                this.third = 0;
                return;
            default:
                this.first = -1;
                this.second = -1;
                this.third = -1;
                return;
        }
    }

    public Bounds() {}
}
