/*
 * Configures the writer for an FB3 package: it runs the inherited setup with the fixed body path,
 * then lists five package parts as entries, with the body last, and returns 0.
 */
package unnamed;

import java.util.ArrayList;

public final class Fb3Packager extends ExternalFileWriter {
    @Override
    public final int writeFb3Package(ByteSource2 byteSource, String str, ArrayList arrayList) {
        super.writeFb3Package(byteSource, "/fb3/body.xml", arrayList);

        // Clearing entries and totalLength here means only the parts added below make up the
        // stream.
        super.entryName = null;
        super.formatName = "fb3";
        super.entries.clear();
        super.totalLength = 0;

        super.addExternalFile(2, "/_rels/.rels");
        super.addExternalFile(2, "/[Content_Types].xml");
        super.addExternalFile(1, "/fb3/_rels/body.xml.rels");
        super.addExternalFile(2, "/fb3/description.xml");
        super.addExternalFile(0, "/fb3/body.xml");

        return 0;
    }
}
