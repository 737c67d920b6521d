/*
 * Starts EPUB parsing from the package's fixed container path, resetting all entry state and
 * queuing that path as the first external file.
 */
package unnamed;

import java.util.ArrayList;

public final class EpubContainerParser extends ExternalFileWriter {
    @Override
    public final int parseContainer(ByteSource2 byteSource, String str, ArrayList arrayList) {
        // The str argument is ignored.
        super.parseContainer(byteSource, "/META-INF/container.xml", arrayList);
        this.currentEntry = null;
        this.mimeType = "epub";
        ArrayList arrayList2 = this.entries;
        arrayList2.clear();
        this.position = 0;
        addExternalFile(1, "/META-INF/container.xml");
        return 0;
    }
}
