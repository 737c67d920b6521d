/*
 * List entry for a folder that always reports ItemState.FOLDER and keeps a path, a display name
 * and a key.
 */
package unnamed;

public final class FolderItem implements FileListItem {
   public final String key;
   public boolean dirty;
   public final String path;
   public final String name;

   public FolderItem(String path, String name, String key) {
      this.path = path;
      this.name = name;
      this.key = key;
   }

   @Override
   public ItemState getItemState() {
      return ItemState.FOLDER;
   }

   @Override
   public void markDirty() {
      // Set once and never cleared in this class.
      this.dirty = true;
   }

   @Override
   public String getName() {
      return this.name;
   }

   @Override
   public int getKeyHash() {
      // The value comes from name alone, so folders with equal names but different paths or keys
      // give the same value.
      return this.name.hashCode();
   }
}
