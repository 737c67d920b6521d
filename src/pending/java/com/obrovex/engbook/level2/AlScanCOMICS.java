/*
 * Scanner for COMICS. initState sets up XML parsing at code page 65001 with autoCodePage off,
 * parses the whole file once, and then sets mainPartition.size to 1. Text in special sections is
 * collected with whitespace folded to single spaces. prepareCustom takes the first pageList
 * entry's name as coverName.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.util.AlPreferenceOptions;

import unnamed.DebugLog;

public class AlScanCOMICS extends AlFormatCOMICS {

// Ниже - требуемые внечтением внутри Парсера методы

    @Override
    public void doTextChar(char xx, boolean forTrimTextMode) {
        if (!state.state_special_flag || xx == 0)
            return;

        if (xx == 0x20 || xx == 0xA0 || xx == 9) {
            if (specialText.buff.length() > 0 && specialText.buff.charAt(specialText.buff.length() - 1) != 0x20) {
                specialText.buff.append((char) 0x20);
            }
            return;
        }

        if (xx >= 0x20)
            specialText.buff.append(xx);
    }

    @Override
    public void prepareTAG() {
        // Each tag goes to externPrepareTAG first, and a true result ends handling.
        if (externPrepareTAG())
            return;

        // autoCodePage is false after initState, so a code page read from the two checked tag
        // codes is never applied here.
        if (!autoCodePage)
            return;

        if ((xmlMode && xmlTag.tag == 118807) || (!xmlMode && xmlTag.tag == 3347973)) {
            int cp = readRealCodepage();
            if (cp != -1) {
                setCP(cp);
            }
        }
    }

    @Override
    public void newParagraph() {
    }

    @Override
    public void prepareCustom() {
        if (pageList.size() > 0)
            coverName = pageList.get(0).name;
    }

    @Override
    public String toString() {
        StringBuilder r = DebugLog.newBuilder("\r\n");
        r.append(formatName).append(" cp:").append(Integer.toString(use_cpR0)).append("\r\n");

        return r.toString();

    }

    @Override
    public void initState (AlBookOptions appOpt, AlFiles files, AlPreferenceOptions aPO) {
        super.initState(appOpt, files, aPO);
        isTextFormat = false;

        xmlMode = true;
        formatName = "COMICS";
        // The top bit of formatOptions makes aFiles unpack data before parsing.
        if ((appOpt.formatOptions & 0x80000000) != 0)
            aFiles.needUnpackData();

        autoCodePage = false;

        setCP(65001);

        state.state_parser = 0;

        state.incSkipped();

        numPage = 0;
        settings.disableExternal = true;

        // The parser runs from 0 to the file size, and only after that is mainPartition.size set.
        parser(0, aFiles.getSize());

        mainPartition.size = 1;
    }

}
