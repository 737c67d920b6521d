/*
 * Value-type file entry that pairs a name with raw bytes and compares entries by name and byte
 * contents, not by array identity.
 */
package unnamed;

import java.util.Arrays;

public final class InMemoryFile extends FileEntry {

  public final String fileName;
  public final byte[] contents;

  public InMemoryFile(String fileName, byte[] contents) {
    this.fileName = fileName;
    this.contents = contents;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof InMemoryFile) {
      InMemoryFile other = (InMemoryFile) o;
      // Arrays.equals compares the arrays element by element, so equal bytes held in separate
      // arrays count as equal.
      return fileName.equals(other.fileName) && Arrays.equals(contents, other.contents);
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Mixes the two hashes by multiply-then-xor with 1000003, using the same fields that equals
    // compares.
    h *= 1000003;
    h ^= fileName.hashCode();
    h *= 1000003;
    h ^= Arrays.hashCode(contents);
    return h;
  }

  @Override
  public String toString() {
    return "File{" + "filename=" + fileName + ", " + "contents=" +  Arrays.toString(contents) + "}";
  }

}
