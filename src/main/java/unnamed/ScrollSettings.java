/*
 * Plain mutable holder for three integers and an enabled flag.
 */
package unnamed;

public final class ScrollSettings {
   public int x;
   public int y;
   public int z;
   public boolean enabled;
}
