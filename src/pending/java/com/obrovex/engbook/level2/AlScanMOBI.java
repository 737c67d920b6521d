/*
 * Scanner subclass that takes book metadata from a MOBI file object instead of parsed markup, and
 * filters text characters while the special-state flag is set. initState needs an AlFilesMOBI,
 * because it casts aFiles to read the cover, title, genres and authors after the superclass setup.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.level1.AlFilesMOBI;
import com.obrovex.engbook.util.AlPreferenceOptions;

import unnamed.DebugLog;

public class AlScanMOBI extends AlAXML {
    @Override
    public void prepareCustom() {

    }

    @Override
    public void newParagraph() {

    }

    @Override
    public void doTextChar(char ch, boolean isspace) {
        // Nothing is appended unless the flag is set and the character is nonzero.
        if (f.state_special_flag && ch != 0) {
            switch(ch) {
                default:
                    // control characters are dropped
                    if (ch >= 0x20)
                        i.buff.append(ch);
                    return;
                case 0x20:
                case 0xA0:
                case 0x09:
                    // collapse whitespace into a single space
                    if (i.buff.length() > 0 && i.buff.charAt(i.buff.length() - 1) != 0x20)
                        i.buff.append((char)0x20);
                    return;
            }
        }
    }


    @Override
    public void initState(AlBookOptions _bookOptions, final AlFiles _aFiles, final AlPreferenceOptions _preferenceOptions) {
        super.initState(_bookOptions, _aFiles,_preferenceOptions);

        // A cover value of -1 means there is none, and coverName is left unchanged.
        int cc = ((AlFilesMOBI)aFiles).getCover();
        if (cc != -1) {
            coverName = Integer.toString(((AlFilesMOBI)aFiles).getCover());
        }

        bookTitle = ((AlFilesMOBI)aFiles).getTitle();
        bookGenres.addAll(((AlFilesMOBI)aFiles).getGanres());
        bookAuthors.addAll(((AlFilesMOBI)aFiles).getAuthors());

        mainPartition.size = 1;
    }

    public AlScanMOBI() {
        super();
    }

    @Override
    public String toString() {
        return DebugLog.newBuilder("\r\n").append(m).append(" cp:").append(Integer.toString(use_cpR0)).append("\r\n").toString();
    }

}
