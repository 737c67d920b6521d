/*
 * Sets up a parser for one of three archive-based document formats, chosen by the formatId fixed
 * at construction. detectFormat first lets the base parser handle a start path. It then clears the
 * current item, the pending file queue and the file index, which overrides whatever the base call
 * left there. Next it names the format and queues, through addFile, the archive members to read in
 * a fixed order. Id 0 queues the archive's image entries in sorted order, id 1 a set of
 * word-processing XML parts, and any other id a styles part and a content part.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

public final class DocumentFormatDetector extends BaseParser {
    public final int formatId;

    public DocumentFormatDetector(int formatId) {
        super();
        this.formatId = formatId;
    }

    @Override
    public final int detectFormat(
            String text, PagedFileReader fr, ArrayList hostlist) {
        // Any id other than 0 or 1 falls to the default branch and is set up as odt.
        switch (formatId) {
            case 0: {
                super.detectFormat(text, fr, hostlist);
                currentItem = null;
                formatName = "cbzr";
                pendingFiles.clear();
                fileIndex = 0;
                // Collect the image entries of the archive as pages.
                ArrayList images = new ArrayList<>();
                ArrayList entries = fr.entries;
                for (int index = 0; index < entries.size(); index++) {
                    String name = ((ArchiveEntry) entries.get(index)).name;
                    // Entries without a dot are skipped, and the extension keeps its dot.
                    // Lowercasing makes the match case-insensitive: "p10.PNG" yields ".png", so it
                    // is kept with base "p10" and extension ".PNG".
                    int dot = name.lastIndexOf('.');
                    if (dot != -1) {
                        String extension = name.substring(dot, name.length()).toLowerCase();
                        boolean isImage = false;
                        if (".jpg".contentEquals(extension) || ".jpeg".contentEquals(extension)
                                || ".png".contentEquals(extension)) {
                            isImage = true;
                        }
                        if (isImage) {
                            images.add(new ImageEntry(this, name.substring(0, dot),
                                    name.substring(dot, name.length())));
                        }
                    }
                }
                Collections.sort(images, new ImageEntryComparator(this, 0));
                for (int index = 0; index < images.size(); index++) {
                    addFile(4, ((ImageEntry) images.get(index)).name);
                }
                return 0;
            }
            case 1: {
                super.detectFormat("/META-INF/container.xml", fr, hostlist);
                currentItem = null;
                formatName = "docx";
                pendingFiles.clear();
                fileIndex = 0;
                addFile(1, "/word/_rels/document.xml.rels");
                addFile(8, "/styles.xml");
                addFile(8, "/word/styles.xml");
                addFile(0, "/word/document.xml");
                addFile(7, "/word/footnotes.xml");
                addFile(6, "/word/endnotes.xml");
                return 0;
            }
            default: {
                super.detectFormat("/content.xml", fr, hostlist);
                currentItem = null;
                formatName = "odt";
                pendingFiles.clear();
                fileIndex = 0;
                addFile(8, "/styles.xml");
                addFile(0, "/content.xml");
                return 0;
            }
        }
    }
}
