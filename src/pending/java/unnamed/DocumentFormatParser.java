/*
 * Picks and registers the archive entries to read for three document kinds chosen by formatType:
 * image archives (0), docx (1) and odt for any other value. scoreEntries is a separate static
 * check that reports whether an archive looks like an image collection.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

public final class DocumentFormatParser extends ResourceLookup {
    public final int formatType;

    public DocumentFormatParser(int type) {
        this.formatType = type;
    }

    // Returns 11 when the archive's entries are images, otherwise 1.
    public static int scoreEntries(ArchiveContents contents, String relativePath, String defaultMime) {
        // An archive match needs format "rar" or a ".rar" path, or else format "zip" together with
        // a ".zip" path.
        boolean relIsRar = ".rar".contentEquals(relativePath);
        boolean archiveZipContents = ("rar".contentEquals(contents.format) || relIsRar) || ("zip".contentEquals(contents.format) && ".zip".contentEquals(relativePath));
        if (relativePath.contentEquals(defaultMime) || archiveZipContents) {
            if (contents.entries == null) return 1;
            ArrayList entries = contents.entries;

            int i, count, imageCount = 0;
            for (count = 0; count < entries.size(); ++count) {
                // 46 is '.', so the extension keeps its dot and is lowercased before comparison.
                // Names without a dot still count toward the total but never as images.
                i = ((ArchiveEntry)entries.get(count)).name.lastIndexOf(46);
                if (i != -1) {
                    String ext = ((ArchiveEntry)entries.get(count)).name.substring(i, ((ArchiveEntry)entries.get(count)).name.length()).toLowerCase();
                    if (".jpg".contentEquals(ext)) {
                        ++imageCount;
                    }

                    if (".jpeg".contentEquals(ext)) {
                        ++imageCount;
                    }

                    if (".png".contentEquals(ext)) {
                        ++imageCount;
                    }

                    // Outside the archive case one image is enough, so the scan stops early.
                    if (imageCount > 0 && !archiveZipContents) break;
                }
            }

            // In the archive case every entry must be an image. With entries a.png, b.JPG and
            // notes.txt, imageCount is 2 against a size of 3, so the result is 1.
            if (archiveZipContents) {
                if (imageCount == entries.size()) return 11;
            } else if (imageCount > 0) {
                return 11;
            }
        }

        return 1;
    }

    @Override
    public final int fillEntries(ArchiveContents contents, String relativePath, ArrayList entries) {
        switch(this.formatType) {
            case 0:
                // super.fillEntries runs first, then entryList and entryCount are reset, so only
                // the entries added below stay registered.
                super.fillEntries(contents, relativePath, entries);
                this.defaultEntry = null;
                this.format = "cbzr";
                this.entryList.clear();
                this.entryCount = 0;
                ArrayList sortedEntries = new ArrayList();
                ArrayList archiveEntries = contents.entries;

                int i;
                // XML entries are registered before any image, with kind 2.
                for(i = 0; i < archiveEntries.size(); ++i) {
                    int dotIndex = ((ArchiveEntry)archiveEntries.get(i)).name.lastIndexOf(46);
                    if (dotIndex != -1 && ".xml".contentEquals(((ArchiveEntry)archiveEntries.get(i)).name.substring(dotIndex, ((ArchiveEntry)archiveEntries.get(i)).name.length()).toLowerCase())) {
                        this.addEntry(2, ((ArchiveEntry)archiveEntries.get(i)).name);
                    }
                }

                for(i = 0; i < archiveEntries.size(); ++i) {
                    int dotIndex = ((ArchiveEntry)archiveEntries.get(i)).name.lastIndexOf(46);
                    if (dotIndex != -1) {
                        String ext = ((ArchiveEntry)archiveEntries.get(i)).name.substring(dotIndex, ((ArchiveEntry)archiveEntries.get(i)).name.length()).toLowerCase();
                        if (".jpg".contentEquals(ext) || ".jpeg".contentEquals(ext) || ".png".contentEquals(ext)) {
                            sortedEntries.add(new ImageEntry(this, ((ArchiveEntry)archiveEntries.get(i)).name.substring(0, dotIndex), ((ArchiveEntry)archiveEntries.get(i)).name.substring(dotIndex, ((ArchiveEntry)archiveEntries.get(i)).name.length())));
                        }
                    }
                }

                // Images are ordered by SortComparator and then added with kind 4. jpg, jpeg and
                // png are matched without regard to case.
                Collections.sort(sortedEntries, new SortComparator(this, 1));

                for(i = 0; i < sortedEntries.size(); ++i) {
                    this.addEntry(4, ((ImageEntry)sortedEntries.get(i)).name);
                }

                return 0;
            case 1:
                super.fillEntries(contents, "/META-INF/container.xml", entries);
                this.defaultEntry = null;
                this.format = "docx";
                this.entryList.clear();
                this.entryCount = 0;
                // Fixed part paths for docx, registered in this order whatever the archive
                // contains. Each branch returns 0.
                this.addEntry(1, "/word/_rels/document.xml.rels");
                this.addEntry(8, "/styles.xml");
                this.addEntry(8, "/word/styles.xml");
                this.addEntry(0, "/word/document.xml");
                this.addEntry(7, "/word/footnotes.xml");
                this.addEntry(6, "/word/endnotes.xml");
                return 0;
            default:
                super.fillEntries(contents, "/content.xml", entries);
                this.defaultEntry = null;
                this.format = "odt";
                this.entryList.clear();
                this.entryCount = 0;
                this.addEntry(8, "/styles.xml");
                this.addEntry(0, "/content.xml");
                return 0;
        }
    }
}
