/*
 * Loads an EPUB in three passes that share one parser, and the mode field decides how each pass
 * treats tags and text. The container record yields the package path. The package is appended as a
 * record and read for the manifest, the spine, the title and the creators. Each spine item,
 * resolved against the package's folder, is then appended and parsed as HTML text, in spine order.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.level1.AlFilesZIPRecord;
import com.obrovex.engbook.util.AlPreferenceOptions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * EPUB parser over AlFilesEPUB: reads META-INF/container.xml for the package file, the package
 * file for the title, the authors and the reading order (spine), then each XHTML file in that
 * order as AlFormatHTML does.
 */
public class AlFormatEPUB extends AlFormatHTML {
    /**
     * MODE_TEXT hands everything to AlFormatHTML. The other two modes only collect package data.
     */
    private static final int MODE_CONTAINER = 1, MODE_OPF = 2, MODE_TEXT = 0;

    private static final int TAG_ROOTFILE = "rootfile".hashCode();
    private static final int TAG_ITEM = "item".hashCode();
    private static final int TAG_ITEMREF = "itemref".hashCode();
    private static final int TAG_TITLE = "title".hashCode();
    private static final int TAG_CREATOR = "creator".hashCode();
    private static final int ATTR_FULL_PATH = "full-path".hashCode();
    private static final int ATTR_ID = "id".hashCode();
    private static final int ATTR_HREF = "href".hashCode();
    private static final int ATTR_IDREF = "idref".hashCode();

    /**
     * Set by parseRecord before each parse and read by doTextChar and prepareTAG.
     */
    private int mode = MODE_CONTAINER;
    private String opfPath = null;
    /**
     * Manifest item id to its href, relative to the package folder.
     */
    private final HashMap<String, String> manifest = new HashMap<>();
    /**
     * Spine idrefs in reading order.
     */
    private final ArrayList<String> spine = new ArrayList<>();
    private String packageTitle = null;

    @Override
    public void initState(AlBookOptions bo0, AlFiles f, AlPreferenceOptions po0) {
        // The fields are set here instead of calling super.initState, because
        // AlFormatHTML.initState would parse the whole of aFiles as one HTML file.
        aFiles = f;
        bookOptions = bo0;
        preferenceOptions = po0;
        mainPartition.init(this);
        mainPartition.clearAll();
        mainPartition.size = 0;
        parText.clear();
        formatName = "EPUB";
        setCP(65001);
        AlFilesZIPRecord records = (AlFilesZIPRecord) aFiles;
        // With no records, nothing is parsed and the book stays empty.
        if (records.recordList.isEmpty())
            return;
        parseRecord(records, 0, MODE_CONTAINER);
        // A non-zero result from addFilesToRecord ends the load with no text.
        if (opfPath == null || records.addFilesToRecord("/" + opfPath, 2) != 0)
            return;
        // The record just added is taken to be the last one of recordList.
        parseRecord(records, records.recordList.size() - 1, MODE_OPF);
        // "OEBPS/content.opf" gives "OEBPS/", so href "ch1.xhtml" becomes "/OEBPS/ch1.xhtml". A
        // path without '/' gives "".
        String dir = opfPath.lastIndexOf('/') >= 0 ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
        for (String id : spine) {
            String href = manifest.get(id);
            // A spine id missing from the manifest, or a file that cannot be added, is skipped.
            if (href == null || records.addFilesToRecord("/" + dir + href, 0) != 0)
                continue;
            // Each chapter starts outside body, and newParagraph keeps chapters from merging.
            bodyLevel = 0;
            parseRecord(records, records.recordList.size() - 1, MODE_TEXT);
            newParagraph();
        }
        // The package's title wins over the <title> of the XHTML files.
        if (packageTitle != null)
            bookTitle = packageTitle;
    }

    private void parseRecord(AlFilesZIPRecord records, int index, int newMode) {
        mode = newMode;
        AlFilesZIPRecord.AlOneZIPRecord r = records.recordList.get(index);
        parser(r.pos, r.pos + r.size);
    }

    @Override
    public void doTextChar(char mychar, boolean virtual) {
        // Outside MODE_TEXT, chars are kept only while a title or creator is being captured, and
        // AlFormatHTML's doTextChar collects those.
        if (mode == MODE_TEXT || capture != null)
            super.doTextChar(mychar, virtual);
    }

    @Override
    public void prepareTAG() {
        final int tag = xmlTag.tag;
        final boolean close = xmlTag.closed;
        if (mode == MODE_TEXT) {
            super.prepareTAG();
        } else if (mode == MODE_CONTAINER) {
            // Only the first rootfile's full-path is used.
            if (tag == TAG_ROOTFILE && !close && opfPath == null) {
                StringBuilder p = xmlTag.getATTRValue(ATTR_FULL_PATH);
                if (p != null)
                    opfPath = p.toString();
            }
        } else if (tag == TAG_ITEM && !close) {
            StringBuilder id = xmlTag.getATTRValue(ATTR_ID);
            StringBuilder href = xmlTag.getATTRValue(ATTR_HREF);
            if (id != null && href != null)
                manifest.put(id.toString(), href.toString());
        } else if (tag == TAG_ITEMREF && !close) {
            StringBuilder id = xmlTag.getATTRValue(ATTR_IDREF);
            if (id != null)
                spine.add(id.toString());
        } else if (tag == TAG_TITLE || tag == TAG_CREATOR) {
            if (!close && !xmlTag.ended) {
                capture = new StringBuilder();
            } else if (close && capture != null) {
                String v = capture.toString().trim();
                // Only the first package title is kept.
                if (tag == TAG_TITLE && packageTitle == null)
                    packageTitle = v;
                else if (tag == TAG_CREATOR && v.length() > 0)
                    bookAuthors.add(v);
                capture = null;
            }
        }
    }
}
