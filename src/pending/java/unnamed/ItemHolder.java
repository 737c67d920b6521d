/*
 * Mutable name, value and index record tied to an EpubBookParser, starting with null strings and
 * index 0.
 */
package unnamed;

public final class ItemHolder {
   public String name;
   public String value;
   public int index;
   public final EpubBookParser parent;

   public ItemHolder(EpubBookParser parent) {
      this.parent = parent;
      this.name = null;
      this.value = null;
      this.index = 0;
   }
}
