/*
 * Scanner for FB3. After the base initState it fixes use_cpR0 at 65001 with autoCodePage off,
 * clears skipping, empties the FB3 file record list, and parses with end -1 before setting
 * mainPartition.size to 1. Text in special sections is collected with whitespace folded to single
 * spaces, and prepareTAG never changes the code page because detection stays off.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.level1.AlFilesFB3;
import com.obrovex.engbook.util.AlPreferenceOptions;

import unnamed.DebugLog;

public class AlScanFB3 extends AlFormatFB3 {
// Ниже - требуемые внечтением внутри Парсера методы

    @Override
    public void doTextChar(char xx, boolean forTrimTextMode) {
        if (!state.state_special_flag || xx == 0)
            return;

        if (xx == 0x20 || xx == 0xA0 || xx == 9) {
            if (specialText.buff.length() > 0 && specialText.buff.charAt(specialText.buff.length() - 1) != 0x20) {
                specialText.buff.append((char)0x20);
            }
            return;
        }

        if (xx >= 0x20)
            specialText.buff.append(xx);
    }

    @Override
    public void prepareTAG() {
        if (externPrepareTAG())
            return;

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
    }

    @Override
    public String toString() {
        StringBuilder r = DebugLog.newBuilder("\r\n");
        r.append(formatName).append(" cp:").append(Integer.toString(use_cpR0)).append("\r\n");

        return r.toString();

    }

    @Override
    public void initState (AlBookOptions appOpt, AlFiles aFiles1, AlPreferenceOptions aPO1) {
        super.initState(appOpt, aFiles1, aPO1);

        xmlMode = true;
        formatName = "FB3";

        skipCover = !appOpt.needCoverData;

        autoCodePage = false;

        // use_cpR0 is set directly rather than through setCP.
        use_cpR0 = 65001;

        state.state_parser = 18;

        state.clearSkipped();
        ((AlFilesFB3)aFiles).removeFilesFromRecord(-1);

        settings.disableExternal = true;
        // state_parser is 0 when the parser runs; it replaces the 18 set above.
        state.state_parser = 0;

        parser(0, -1);

        mainPartition.size = 1;
    }

}
