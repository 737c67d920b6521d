/*
 * Names a four-slot file array; the constructor stores file at slot index & 3, so index 5 fills
 * slot 1.
 */
package unnamed;

import java.io.File;

public final class FileGroup {
    public final File[] files;
    public final String name;

    public FileGroup(String name, int index, File file) {
        this.files = new File[4];
        this.name = name;
        int index2 = index & 3;
        if (file != null) {
            this.files[index2] = file;
        }
    }
}
