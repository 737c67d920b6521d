package com.obrovex.engbook.level2;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.level1.AlFilesZIPRecord;
import com.obrovex.engbook.util.AlPreferenceOptions;

/**
 * FB3 parser over AlFilesFB3: the text records (fb3/body.xml) read as FB2 bodies are, with their
 * section titles as the contents list, and the book's title from fb3/description.xml.
 */
public class AlFormatFB3 extends AlFormatFB2 {
    private static final int TAG_MAIN = "main".hashCode();

    private boolean inDescription = false;
    private StringBuilder capture = null;

    @Override
    public void initState(AlBookOptions bo0, AlFiles f, AlPreferenceOptions po0) {
        aFiles = f;
        bookOptions = bo0;
        preferenceOptions = po0;
        mainPartition.init(this);
        mainPartition.clearAll();
        mainPartition.size = 0;
        parText.clear();
        formatName = "FB3";
        setCP(65001);
        for (AlFilesZIPRecord.AlOneZIPRecord r : ((AlFilesZIPRecord) aFiles).recordList) {
            // The description's first title (its main part) is the book's title.
            inDescription = r.fileName.endsWith("/description.xml");
            if (inDescription)
                parser(r.pos, r.pos + r.size);
            inDescription = false;
            if (r.flag != 0)
                continue;
            // The whole record is the body (its root is fb3-body).
            bodyLevel = 1;
            parser(r.pos, r.pos + r.size);
            newParagraph();
        }
    }

    @Override
    public void doTextChar(char mychar, boolean virtual) {
        if (!inDescription)
            super.doTextChar(mychar, virtual);
        else if (capture != null)
            capture.append(mychar);
    }

    @Override
    public void prepareTAG() {
        if (!inDescription) {
            super.prepareTAG();
        } else if (xmlTag.tag == TAG_MAIN && bookTitle == null) {
            if (!xmlTag.closed) {
                capture = new StringBuilder();
            } else if (capture != null) {
                bookTitle = capture.toString().trim();
                capture = null;
            }
        }
    }
}
