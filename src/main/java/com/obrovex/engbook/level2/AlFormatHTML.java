package com.obrovex.engbook.level2;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlOneContent;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.util.AlPreferenceOptions;

/**
 * HTML/XHTML parser: the text of <body> as paragraphs (block tags and <br> end one), script and
 * style skipped, h1-h3 headings as the contents list and <title> as the book title.
 */
public class AlFormatHTML extends AlAXML {
    private static final int TAG_TITLE = "title".hashCode();
    private static final int TAG_BODY = "body".hashCode();
    private static final int TAG_SCRIPT = "script".hashCode();
    private static final int TAG_STYLE = "style".hashCode();
    private static final int TAG_BR = "br".hashCode();
    private static final int TAG_H1 = "h1".hashCode();
    private static final int TAG_H2 = "h2".hashCode();
    private static final int TAG_H3 = "h3".hashCode();
    private static final int[] BLOCKS = {"p".hashCode(), "div".hashCode(), "h4".hashCode(), "h5".hashCode(),
            "h6".hashCode(), "li".hashCode(), "tr".hashCode(), "blockquote".hashCode(), "section".hashCode()};

    protected int bodyLevel = 0;
    protected StringBuilder capture = null;
    private boolean skipText = false;
    private StringBuilder headText = null;
    private int headStart = 0;
    private int headLevel = 0;

    @Override
    public void initState(AlBookOptions bo0, AlFiles f, AlPreferenceOptions po0) {
        super.initState(bo0, f, po0);
        formatName = "HTML";
        autoCodePage = bo0.codePage == -1;
        if (autoCodePage) {
            int cp = readRealCodepage();
            setCP(cp != -1 ? cp : detectCodePage(true, true, true, true));
            if (use_cpR0 == -1)
                setCP(bo0.codePageDefault);
        } else {
            setCP(bo0.codePage);
        }
        parser(0, aFiles.getSize());
        newParagraph();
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
        if (bodyLevel == 0 || skipText)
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
        if (tag == TAG_BODY) {
            newParagraph();
            bodyLevel += close ? -1 : 1;
        } else if (tag == TAG_TITLE && bodyLevel == 0) {
            if (!close && !xmlTag.ended) {
                capture = new StringBuilder();
            } else if (close && capture != null) {
                if (bookTitle == null)
                    bookTitle = capture.toString().trim();
                capture = null;
            }
        } else if (tag == TAG_SCRIPT || tag == TAG_STYLE) {
            skipText = !close && !xmlTag.ended;
            if (skipText)
                rawTextEnd = tag == TAG_SCRIPT ? "</script" : "</style";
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
