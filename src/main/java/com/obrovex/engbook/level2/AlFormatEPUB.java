package com.obrovex.engbook.level2;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlOneContent;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.level1.AlFilesZIPRecord;
import com.obrovex.engbook.util.AlPreferenceOptions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * EPUB parser over AlFilesEPUB: reads META-INF/container.xml for the package file, the package
 * file for the title, the authors and the reading order (spine), then the text of each XHTML file
 * in that order; h1-h3 headings make the contents list.
 */
public class AlFormatEPUB extends AlAXML {
    private static final int MODE_CONTAINER = 1, MODE_OPF = 2, MODE_TEXT = 0;

    private static final int TAG_ROOTFILE = "rootfile".hashCode();
    private static final int TAG_ITEM = "item".hashCode();
    private static final int TAG_ITEMREF = "itemref".hashCode();
    private static final int TAG_TITLE = "title".hashCode();
    private static final int TAG_CREATOR = "creator".hashCode();
    private static final int TAG_BODY = "body".hashCode();
    private static final int TAG_SCRIPT = "script".hashCode();
    private static final int TAG_STYLE = "style".hashCode();
    private static final int TAG_BR = "br".hashCode();
    private static final int TAG_H1 = "h1".hashCode();
    private static final int TAG_H2 = "h2".hashCode();
    private static final int TAG_H3 = "h3".hashCode();
    private static final int[] BLOCKS = {"p".hashCode(), "div".hashCode(), "h4".hashCode(), "h5".hashCode(),
            "h6".hashCode(), "li".hashCode(), "tr".hashCode(), "blockquote".hashCode(), "section".hashCode()};
    private static final int ATTR_FULL_PATH = "full-path".hashCode();
    private static final int ATTR_ID = "id".hashCode();
    private static final int ATTR_HREF = "href".hashCode();
    private static final int ATTR_IDREF = "idref".hashCode();

    private int mode = MODE_CONTAINER;
    private String opfPath = null;
    private final HashMap<String, String> manifest = new HashMap<>();
    private final ArrayList<String> spine = new ArrayList<>();
    private StringBuilder capture = null;
    private int bodyLevel = 0;
    private boolean skipText = false;
    private StringBuilder headText = null;
    private int headStart = 0;
    private int headLevel = 0;

    @Override
    public void initState(AlBookOptions bo0, AlFiles f, AlPreferenceOptions po0) {
        super.initState(bo0, f, po0);
        formatName = "EPUB";
        setCP(65001);
        AlFilesZIPRecord records = (AlFilesZIPRecord) aFiles;
        if (records.recordList.isEmpty())
            return;
        parseRecord(records, 0, MODE_CONTAINER);
        if (opfPath == null || records.addFilesToRecord("/" + opfPath, 2) != 0)
            return;
        parseRecord(records, records.recordList.size() - 1, MODE_OPF);
        String dir = opfPath.lastIndexOf('/') >= 0 ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
        for (String id : spine) {
            String href = manifest.get(id);
            if (href == null || records.addFilesToRecord("/" + dir + href, 0) != 0)
                continue;
            bodyLevel = 0;
            parseRecord(records, records.recordList.size() - 1, MODE_TEXT);
            newParagraph();
        }
    }

    private void parseRecord(AlFilesZIPRecord records, int index, int newMode) {
        mode = newMode;
        AlFilesZIPRecord.AlOneZIPRecord r = records.recordList.get(index);
        parser(r.pos, r.pos + r.size);
    }

    @Override
    public void doTextChar(char mychar, boolean virtual) {
        boolean space = mychar == ' ' || mychar == '\n' || mychar == '\r' || mychar == '\t';
        if (capture != null) {
            if (!space)
                capture.append(mychar);
            else if (capture.length() > 0 && capture.charAt(capture.length() - 1) != ' ')
                capture.append(' ');
            return;
        }
        if (mode != MODE_TEXT || bodyLevel == 0 || skipText)
            return;
        if (space) {
            if (parText.length == 0 || parText.buffer[parText.length - 1] == ' ')
                return;
            mychar = ' ';
        }
        if (headText != null)
            headText.append(mychar);
        if (parText.length == 0) {
            parText.positionS = parserState.start_position;
            parText.sizeStart = mainPartition.size;
        }
        parText.positionE = parserState.start_position;
        parText.haveLetter |= mychar != '\u00a0' && mychar != ' ';
        mainPartition.size++;
        parText.add(mychar);
    }

    @Override
    public void prepareTAG() {
        final int tag = xmlTag.tag;
        final boolean close = xmlTag.closed;
        if (mode == MODE_CONTAINER) {
            if (tag == TAG_ROOTFILE && !close && opfPath == null) {
                StringBuilder p = xmlTag.getATTRValue(ATTR_FULL_PATH);
                if (p != null)
                    opfPath = p.toString();
            }
        } else if (mode == MODE_OPF) {
            if (tag == TAG_ITEM && !close) {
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
                    if (tag == TAG_TITLE && bookTitle == null)
                        bookTitle = v;
                    else if (tag == TAG_CREATOR && v.length() > 0)
                        bookAuthors.add(v);
                    capture = null;
                }
            }
        } else if (tag == TAG_BODY) {
            newParagraph();
            bodyLevel += close ? -1 : 1;
        } else if (tag == TAG_SCRIPT || tag == TAG_STYLE) {
            skipText = !close && !xmlTag.ended;
        } else if (tag == TAG_H1 || tag == TAG_H2 || tag == TAG_H3) {
            newParagraph();
            if (!close) {
                headText = new StringBuilder();
                headStart = mainPartition.size;
                headLevel = tag == TAG_H1 ? 0 : tag == TAG_H2 ? 1 : 2;
            } else if (headText != null) {
                String name = headText.toString().trim();
                if (name.length() > 0)
                    ttl.add(AlOneContent.add(name, headStart, headLevel));
                headText = null;
            }
        } else if (tag == TAG_BR) {
            newParagraph();
        } else {
            for (int b : BLOCKS) {
                if (tag == b) {
                    newParagraph();
                    break;
                }
            }
        }
    }
}
