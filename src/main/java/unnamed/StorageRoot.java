/*
 * Base for storage locations built around a required root directory, where subclasses choose the
 * File that getRootFile returns.
 */
package unnamed;

import java.io.File;

public abstract class StorageRoot {
    public final File root;

    public StorageRoot(File root) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(root, "root");
        this.root = root;
    }

    public abstract File getRootFile();
}
