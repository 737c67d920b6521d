/*
 * Holds a labelled span from start to end; the of factory always returns type 1 with state -1, and
 * toString joins the fields with slashes.
 */
package unnamed;

public final class ColorRange {
   public int end;
   public String label;
   public int start;
   public int state;
   public int type;

   public static ColorRange of(int start, int end, String label) {
      ColorRange range = new ColorRange();
      range.type = 1;
      range.state = 0;
      range.label = label;
      range.start = start;
      range.end = end;
      range.state = -1;
      return range;
   }

   @Override
   public final String toString() {
      // Order is end, label, start, state, so of(3, 9, "x") prints "9/x/3/-1".
      return "" + this.end + "/" + this.label + "/" + this.start + "/" + this.state;
   }
}
