/*
 * Parses the XML records of an ODT book in a single pass started from initState, with prepareTAG
 * steering where doTextChar sends each char. Outside office:body, text is kept only while a title
 * element is open, and it becomes bookTitle. Inside the body, chars are added to the current
 * paragraph with whitespace collapsed. Paragraph, heading and line-break tags start new
 * paragraphs, and each heading's text, start and outline level become one contents entry in ttl.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlOneContent;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.util.AlPreferenceOptions;

/**
 * OpenDocument text (ODT) parser over the records of AlFilesODT: the paragraphs and headings of
 * office:body, the headings also as the contents list, and the book's title from meta.xml.
 */
public class AlFormatODT extends AlAXML {
    /**
     * Tag and attribute names are compared as String.hashCode values, the form in which AlXMLTag
     * stores them.
     */
    private static final int TAG_BODY = "body".hashCode();
    private static final int TAG_P = "p".hashCode();
    private static final int TAG_H = "h".hashCode();
    private static final int TAG_S = "s".hashCode();
    private static final int TAG_TAB = "tab".hashCode();
    private static final int TAG_LINE_BREAK = "line-break".hashCode();
    private static final int TAG_TITLE = "title".hashCode();
    private static final int ATTR_OUTLINE_LEVEL = "text:outline-level".hashCode();

    /**
     * Depth of open body elements; zero means the parser is outside the body.
     */
    private int bodyLevel = 0;
    private StringBuilder headText = null;
    /**
     * The book position (mainPartition.size) where the open heading's text starts, and its
     * zero-based level.
     */
    private int headStart = 0;
    private int headLevel = 0;
    private StringBuilder titleText = null;

    @Override
    public void initState(AlBookOptions bo0, AlFiles f, AlPreferenceOptions po0) {
        super.initState(bo0, f, po0);
        formatName = "ODT";
        setCP(65001);
        parser(0, aFiles.getSize());
        newParagraph();
    }

    @Override
    public void doTextChar(char mychar, boolean virtual) {
        if (bodyLevel == 0) {
            if (titleText != null)
                titleText.append(mychar);
            return;
        }
        if (mychar == '\n' || mychar == '\r' || mychar == '\t')
            return;
        // Drops leading spaces and collapses runs of spaces, so "a  b" is stored as "a b"; the
        // no-break spaces that text:s and text:tab add are not collapsed.
        if (mychar == ' ' && (parText.length == 0 || parText.buffer[parText.length - 1] == ' '))
            return;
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
            bodyLevel += close ? -1 : 1;
        } else if (bodyLevel == 0) {
            // Only the first title is captured, and a self-closed title opens no capture.
            if (tag == TAG_TITLE && !close && !xmlTag.ended && bookTitle == null) {
                titleText = new StringBuilder();
            } else if (tag == TAG_TITLE && close && titleText != null) {
                bookTitle = titleText.toString().trim();
                titleText = null;
            }
        } else if (tag == TAG_P || tag == TAG_H) {
            newParagraph();
            if (tag == TAG_H && !close && !xmlTag.ended) {
                headText = new StringBuilder();
                headStart = mainPartition.size;
                StringBuilder level = xmlTag.getATTRValue(ATTR_OUTLINE_LEVEL);
                // Outline levels start at 1, so text:outline-level="2" gives level 1; a missing
                // attribute, or level 0, gives 0.
                headLevel = level == null ? 0 : Math.max(0, Integer.parseInt(level.toString().trim()) - 1);
            } else if (tag == TAG_H && close && headText != null) {
                String name = headText.toString().trim();
                if (name.length() > 0)
                    ttl.add(AlOneContent.add(name, headStart, headLevel));
                headText = null;
            }
        } else if ((tag == TAG_S || tag == TAG_TAB) && !close) {
            doTextChar('\u00a0', false);
        } else if (tag == TAG_LINE_BREAK && !close) {
            newParagraph();
        }
    }
}
