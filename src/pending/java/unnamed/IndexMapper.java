/*
 * Indexed type that can also map one int index to another.
 */
package unnamed;

public interface IndexMapper extends Indexed {
    int mapIndex(int index);
}
