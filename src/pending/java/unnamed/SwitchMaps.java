/*
 * Builds a lookup table from ItemKind ordinal positions to case numbers 1 to 6 for switch
 * statements over ItemKind; positions that are not listed stay 0.
 */
package unnamed;

public abstract class SwitchMaps {
   public static final int[] $SwitchMap$unnamed$ItemKind;

   static {
      // Each assignment sits in its own try block that catches NoSuchFieldError, so one failure
      // leaves the other entries filled; for example, index 2 maps to case 1 and index 0 to case
      // 5.
      int[] map = new int[ItemKind.values().length];
      try {
         KindCompanion companion = ItemKind.Companion;
         map[2] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         KindCompanion companion = ItemKind.Companion;
         map[4] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         KindCompanion companion = ItemKind.Companion;
         map[5] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         KindCompanion companion = ItemKind.Companion;
         map[3] = 4;
      } catch (NoSuchFieldError e) {}
      try {
         KindCompanion companion = ItemKind.Companion;
         map[0] = 5;
      } catch (NoSuchFieldError e) {}
      try {
         KindCompanion companion = ItemKind.Companion;
         map[1] = 6;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$unnamed$ItemKind = map;
   }
}
