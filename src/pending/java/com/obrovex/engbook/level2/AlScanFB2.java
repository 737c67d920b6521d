/*
 * Scanner for FB2. initState sets aFiles, preferenceOptions and the style stack directly instead
 * of calling super.initState, picks the code page from the options or by detection, and parses the
 * whole file once. Text in special sections is collected with whitespace folded to single spaces.
 * While detection is on, a code page read from a tag can replace the current one.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.util.AlPreferenceOptions;

import unnamed.DebugLog;

public class AlScanFB2 extends AlFormatFB2 {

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
    public boolean externPrepareTAG() {
        switch (xmlTag.tag) {
            case -1724546052:
                // When covers are not wanted, closing this tag sets state_parser to 19 and ends
                // handling. Otherwise the tag falls through to the base handler.
                if (xmlTag.closed && skipCover) {
                    state.state_parser = 19;
                    return true;
                }
        }
        return super.externPrepareTAG();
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
        this.aFiles = aFiles1;
        preferenceOptions = aPO1;
        styleStack.init(preferenceOptions.defTextPar.p_par, preferenceOptions.defTextPar.p_prop);
        // mainPartition.size is 0 while parsing and set to 1 once the parser returns.
        mainPartition.size = 0;

        xmlMode = true;
        formatName = "FB2";
        if ((appOpt.formatOptions & 0x80000000) != 0)
            aFiles.needUnpackData();

        skipCover = !appOpt.needCoverData;
        // codePage -1 in the options means detect. If use_cpR0 is still -1 after that,
        // codePageDefault is used.
        autoCodePage = appOpt.codePage == -1;
        if (autoCodePage)
            setCP(detectCodePage(true, true, true, true));
        else
            setCP(appOpt.codePage);

        if (use_cpR0 == -1)
            setCP(appOpt.codePageDefault);

        state.state_parser = 18;

        state.incSkipped();

        settings.disableExternal = true;
        // state_parser is 0 when the parser starts; the 18 set above does not last.
        state.state_parser = 0;

        parser(0, aFiles.getSize());

        mainPartition.size = 1;
    }

}
