/*
 * Walks a directory's direct children, one per call, then returns the root itself once, then null
 * on every later call.
 */
package unnamed;

import java.io.File;

public final class FileListIterator extends FileIterable {
  public boolean listingFailed;

  public File[] childFiles;

  public int nextIndex;

  public boolean didYieldRoot;

  public FileListIterator(File root) {
    super(root);
  }

  @Override
  public final File nextFile() {
    // The listing is read only once: a null listing sets listingFailed, so later calls go straight
    // to returning the root.
    if (!listingFailed && childFiles == null) {
      childFiles = root.listFiles();
      if (childFiles == null) {
        listingFailed = true;
      }
    }
    if (childFiles != null && nextIndex < childFiles.length) {
      ri1.g(childFiles);
      return childFiles[nextIndex++];
    } else if (!didYieldRoot) {
      didYieldRoot = true;
      return root;
    } else {
      return null;
    }
  }
}
