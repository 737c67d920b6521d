/*
 * Wraps one EnumMap in a final reference; the map's contents can still change.
 */
package unnamed;

import java.util.EnumMap;

public final class EnumMapHolder {
   public final EnumMap map;

   public EnumMapHolder(EnumMap map) {
      this.map = map;
   }
}
