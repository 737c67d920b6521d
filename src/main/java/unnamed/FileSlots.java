/*
 * Holds a name and four File slots, filling at most one.
 */
package unnamed;

import java.io.File;

public final class FileSlots {
  public final File[] files;
  public final String name;
  
  public FileSlots(String path, int slot, File file) {
    super();
    this.files = new File[] { null, null, null, null };
    this.name = path;

    // Masking keeps the index in 0 to 3, so slot 6 lands in slot 2.
    int index = slot & 3;
    if (file != null) {
      this.files[index] = file;
    }
  }
}
