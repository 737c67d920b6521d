/*
 * Callback interface whose visit handles one ReaderElement and may throw IOException.
 */
package unnamed;

import java.io.IOException;

public abstract interface Visitor {
  abstract public void visit(ReaderElement element) throws IOException;
}
