/*
 * Scanner whose initState stores the given files and options, then takes coverName, bookTitle,
 * genres and authors straight from the AlFilesMOBI source and sets stage to 1.
 */
package com.obrovex.engbookv1.level2;

import com.obrovex.engbookv1.forpublic.AlBookOptions;
import com.obrovex.engbookv1.level1.AlFiles;
import com.obrovex.engbookv1.level1.AlFilesMOBI;
import com.obrovex.engbookv1.util.AlPreferenceOptions;
import com.obrovex.engbookv1.util.AlStylesOptions;

@SuppressWarnings("ALL")
public class AlScanMOBI extends AlScan {

    @Override
    public void initState(AlBookOptions bookOptions, AlFiles aff, AlPreferenceOptions preferenceOptions, AlStylesOptions stylesOptions) {
        state.isOpened = false;

        aFiles = aff;
        this.preferenceOptions = preferenceOptions;
        this.stylesOptions = stylesOptions;

        // aff must be an AlFilesMOBI, or these casts throw ClassCastException. A cover of -1
        // leaves coverName as it was; a cover of 5 becomes "5".
        if (((AlFilesMOBI)aFiles).getCover() != -1)
            coverName = Integer.toString(((AlFilesMOBI)aFiles).getCover());

        bookTitle = ((AlFilesMOBI)aFiles).getTitle();

        bookGenres.addAll(((AlFilesMOBI)aFiles).getGanres());
        bookAuthors.addAll(((AlFilesMOBI)aFiles).getAuthors());

        stage = 1;
    }
} // end class
