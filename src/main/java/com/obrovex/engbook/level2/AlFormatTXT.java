/*
 * Turns a plain-text file into paragraphs. initState sets the code page, either detected or taken
 * from the options, and then does one of two things: it parses the whole file, or it cuts the file
 * into byte-range partitions of about 128K and marks some of them. loadPartition parses one such
 * range later. parser reads a range in 64K windows, decodes bytes to chars by use_cpR0, ends a
 * paragraph at each line feed and passes other chars to doTextChar. doTextChar builds parText and
 * counts chars in mainPartition.size, taking each char's byte offset from
 * parserState.start_position.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.unicode.AlUnicode;
import com.obrovex.engbook.util.AlOneStyleStack;
import com.obrovex.engbook.util.AlPreferenceOptions;

public class AlFormatTXT extends AlFormat {

    /**
     * Style whose paragraph and prop each new paragraph copies; initState binds it to
     * styleStack.buffer[0], so doTextChar needs initState to run first.
     */
    public AlOneStyleStack oneStyle;

    /**
     * Leading plain spaces, including those made from tabs, are dropped, so a paragraph starts at
     * its first other char.
     */
    @Override
    public void doTextChar(char mychar, boolean virtual) {
        /*
         *    TEXT files parser.
         *    A paragraph longer than 16K chars is forced to end
         *    at the next char that is not a letter or digit.
         */

        if (parText.length > 0) {
            if (mychar == '\u00ad') {
                softHyphenCount++;
            }
            mainPartition.size++;
            parText.add(mychar);
            parText.positionE = parserState.start_position;

            parText.haveLetter |= (mychar != '\u00a0' && mychar != ' ');

            // The limit is checked after the add, so the breaking char stays in the old paragraph:
            // in a 20000-char line, the first space past char 16384 ends it.
            if (parText.length > 16 *1024 && !AlUnicode.isLetterOrDigit(mychar))
                if (!parserState.insertFromTag && parserState.state_parser == 0)
                    newParagraph();
        } else {
            if (mychar == ' ')
                return;

            parText.positionS = parText.positionE = parserState.start_position;
            parText.paragraph = oneStyle.paragraph;
            parText.prop = oneStyle.prop;
            parText.sizeStart = mainPartition.size;
            // A plain space already returned above, so this is false only for a no-break space.
            parText.haveLetter = (mychar != '\u00a0' && mychar != ' ');

            mainPartition.size++;
            parText.add(mychar);
        }
    }

    @Override
    public void initState(AlBookOptions bo0, AlFiles f, AlPreferenceOptions po0) {
        super.initState(bo0, f, po0);

        formatName = "TEXT";

        autoCodePage = bo0.codePage == -1;

        parserState.state_parser = 0;

        if (autoCodePage) {
            setCP(detectCodePage(true, true, true,true), true);
            // If use_cpR0 is still -1 after the detected page is set, codePageDefault is used
            // instead.
            if (use_cpR0 == -1)
                setCP(bo0.codePageDefault, true);
        } else
            setCP(bo0.codePage, true);

        boolean wasSpecPar = (bo0.formatOptions & 1) == 1;

        parserState.state_parser = 0;
        oneStyle = styleStack.buffer[0];

        int li_size = aFiles.getSize();

        if (!mainPartition.simple) {
            mainPartition.addPartition("#0", 0, mainPartition.size, 0, li_size, true);
        }

        if (!mainPartition.simple) {
            int tmpp_pos = mainPartition.part.get(0).fileNum;
            int tmpp_end;
            // Each pass cuts 128K further on at a point from getTXTPoint, unless that lies within
            // 16K of the end, when the partition runs to the end. For 300K with cuts at 128K and
            // 256K, the parts are 0-128K, 128K-256K and 256K-300K, each named by its start offset.
            do {
                tmpp_end = tmpp_pos + 128 *1024;
                tmpp_pos = tmpp_end < li_size - 16 * 1024 ? mainPartition.getTXTPoint(tmpp_end) : li_size;

                mainPartition.addPartition(Integer.toString(tmpp_end - 128 * 1024), mainPartition.size, tmpp_pos - (tmpp_end - 128 * 1024), tmpp_end - 128 * 1024, 1, false);
            } while (tmpp_pos < li_size);

            int tmp = 0;

            int tmp1 = mainPartition.part.get(0).length;
            int tmp2 = mainPartition.part.size();

            // Later partitions are marked false while the running length, seeded with partition 0,
            // is at most 64K.
            for (int i = 1; i < tmp2; i++) {
                if (tmp1 > 64 * 1024)
                    break;
                mainPartition.markPartition(i,false);
                tmp1 += mainPartition.part.get(i).length;
            }

            // The low 16 bits of the read position are cleared. From the partition found,
            // partitions are marked true until over 64K is taken, and the first is always marked.
            tmp1 = mainPartition.findPartition(bo0.readPosition & 0xffff0000);
            if (tmp1 >= 0)
                for (int i = tmp1; i < tmp2; i++) {
                    if (tmp > 64 * 1024)
                        break;
                    mainPartition.markPartition(i,true);
                    tmp += mainPartition.part.get(i).length;
                }
        } else {
            parser(0, aFiles.getSize());
            newParagraph();
        }
    }

    @Override
    public void loadPartition(int num) {
        parserState.state_parser = 0;
        parser(mainPartition.part.get(num).start_pos,mainPartition.part.get(num).start_pos + mainPartition.part.get(num).length);
    }

    @Override
    public void parser(int st, int fin) {
        int l;
        int i;

        while (st < fin) {
            // Two extra bytes are fetched so that a char split at the window end can still read
            // them; l counts only bytes inside [st, fin).
            if (st + 65536 > fin)
                if ((l=aFiles.getByteBuffer(st, parserBuffer, fin - st + 2)) > fin - st)
                    l = fin - st;
                else
                    ;
            else
                l = aFiles.getByteBuffer(st, parserBuffer, 65536 + 2) - 2;

            i = 0;
            while (i < l) {
                parserState.start_position = st + i;

                char mychar = (char) parserBuffer[i++];
                mychar = (char) (mychar & 0xff);

                switch (use_cpR0) {
                    case 65001:
                        // A lead byte 110xxxxx takes one more byte and 1110xxxx takes two; longer
                        // forms are skipped as '?'. For example, C3 A9 gives (3<<6)+0x29 = 0xE9.
                        if ((mychar & 0x80) != 0) {
                            if ((mychar & 0x20) != 0) {
                                if ((mychar & 0x10) != 0) {
                                    // 4 and more b encoding is skipped
                                    if ((mychar & 0x08) == 0) {
                                        i += 3;
                                    } else if ((mychar & 0x04) == 0) {
                                        i += 4;
                                    } else if ((mychar & 0x02) == 0) {
                                        i += 5;
                                    }
                                    mychar = '?';
                                } else {
                                    // 3 b encoding
                                    mychar = (char) ((((char) (mychar & 0x1f)) << 6) + ((char) ((char) parserBuffer[i++] & 0x3f)));
                                    mychar = (char) ((mychar << 6) + ((char) ((char) parserBuffer[i++] & 0x3f)));
                                }
                            } else {
                                // 2 b encoding
                                mychar = (char) ((((char) (mychar & 0x1f)) << 6) + ((char) ((char) parserBuffer[i++] & 0x3f)));
                            }
                        }
                        break;
                    case 1200:
                        // The next byte becomes the high byte, so 41 00 gives 0x0041; the char
                        // cast drops sign-extended bits.
                        mychar = (char) (mychar | (((char) (parserBuffer[i++])) << 8));
                        break;
                    case 1201:
                        mychar = (char) ((mychar << 8) | ((char) (parserBuffer[i++]) & 0xff));
                        break;
                    case 932:
                    case 936:
                    case 949:
                    case 950:
                        if (mychar >= 128) {
                            // The next byte serves as the high byte of the aziaTable index. The
                            // entry's high 16 bits say how many more bytes to skip, and its low 16
                            // bits give the char.
                            mychar = (char) (mychar + (((char) (parserBuffer[i])) << 8));
                            int j = aziaTable[mychar];
                            i += j >> 16;
                            mychar = (char) j;
                        }
                        break;
                    default:
                        if (mychar >= 128)
                            mychar = data_cp[mychar - 128];
                        break;
                }

                // Chars 0xE400-0xE7FF and 0xEC00-0xEFFF become 0, which the branch below then
                // drops.
                if ((mychar & 0xF400) == 0xE400) mychar = 0;

                // Only line feed and tab are acted on; carriage return and other control chars
                // vanish, so CRLF yields one break.
                if (mychar < 32) {
                    if (mychar == '\n') {
                        if (parText.length > 0)
                            newParagraph();
                        else
                            newEmptyTextParagraph();
                    } else if (mychar == '\t') {
                        doTextChar(' ', true);
                    }
                } else
                    doTextChar(mychar, true);

            }
            // A char read past l leaves i above l, so the next window starts after its bytes.
            st += Math.max(l, i);
        }

        newParagraph();
    }

}
