/*
 * Holds an item list with a size limit of five and two timestamps, both starting at zero.
 */
package unnamed;

import java.util.ArrayList;

public final class BookListBuffer {
    public final ArrayList items = new ArrayList();
    public final int maxSize;
    public long firstTime;
    public long lastTime;

    public BookListBuffer() {
        this.maxSize = 5;
        this.firstTime = 0;
        this.lastTime = 0;
    }
}
