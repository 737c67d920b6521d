package com.obrovex.engbook.level2;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.level1.AlFileZipEntry;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.level1.AlFilesZIPRecord;
import com.obrovex.engbook.util.AlPreferenceOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Comics (CBZ): each picture of the archive, in name order, is a page. Each stands in the text as
 * a paragraph of one object char (U+FFFC); images holds their names in the same order.
 */
public class AlFormatCOMICS extends AlAXML {
    public static final char IMAGE_CHAR = '\ufffc';
    public final ArrayList<String> images = new ArrayList<>();

    @Override
    public void initState(AlBookOptions bo0, AlFiles f, AlPreferenceOptions po0) {
        super.initState(bo0, f, po0);
        isTextFormat = false;
        formatName = "COMICS";
        setCP(65001);
        for (AlFileZipEntry e : ((AlFilesZIPRecord) aFiles).listEntries()) {
            String n = e.name.toLowerCase(Locale.ROOT);
            if (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") || n.endsWith(".gif")
                    || n.endsWith(".bmp") || n.endsWith(".webp"))
                images.add(e.name);
        }
        Collections.sort(images);
        for (int i = 0; i < images.size(); i++) {
            parserState.start_position = i;
            doTextChar(IMAGE_CHAR, false);
            newParagraph();
        }
    }

    /** The bytes of the picture at paragraph index par, or null. */
    public byte[] getImage(int par) {
        if (par < 0 || par >= images.size())
            return null;
        return ((AlFilesZIPRecord) aFiles).readEntry(images.get(par));
    }

    @Override
    public void doTextChar(char mychar, boolean virtual) {
        parText.positionS = parText.positionE = parserState.start_position;
        parText.sizeStart = mainPartition.size;
        mainPartition.size++;
        parText.add(mychar);
    }

    @Override
    public void prepareTAG() {
    }
}
