/*
 * Mutable holder for an id, an x/y position, an x/y size and a source scroll state.
 */
package unnamed;

public final class ReadingPosition {
    public int id;
    public double posX;
    public double posY;
    public int sizeX;
    public int sizeY;
    public ScrollState source;
}
