package com.obrovex.engbook.level2;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.level1.AlFilesMOBI;
import com.obrovex.engbook.util.AlPreferenceOptions;

/**
 * MOBI parser: the HTML that AlFilesMOBI unpacks, read as AlFormatHTML does, in the book's own
 * code page, with the title and authors of the MOBI header.
 */
public class AlFormatMOBI extends AlFormatHTML {
    @Override
    public void initState(AlBookOptions bo0, AlFiles f, AlPreferenceOptions po0) {
        super.initState(bo0, f, po0);
        formatName = "MOBI";
        AlFilesMOBI mobi = (AlFilesMOBI) aFiles;
        if (mobi.getTitle() != null)
            bookTitle = mobi.getTitle();
        bookAuthors.addAll(mobi.getAuthors());
    }

    @Override
    protected void setupCodePage(AlBookOptions bo0) {
        setCP(((AlFilesMOBI) aFiles).getCodePage());
    }
}
