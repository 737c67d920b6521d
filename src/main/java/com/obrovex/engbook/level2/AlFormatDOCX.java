/*
 * Turns a DOCX package into paragraphs and a contents list. initState runs the parser once over
 * each ZIP record, and a non-zero record flag marks a metadata record. In a metadata record, only
 * the title and creator elements are read. In the other records, only characters inside w:t runs
 * within body reach parText, with whitespace collapsed. A paragraph whose pStyle is a Heading
 * style or Title is added to ttl when its p closes, at the offset where it began.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlOneContent;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.level1.AlFilesZIPRecord;
import com.obrovex.engbook.util.AlPreferenceOptions;

/**
 * Word (DOCX) parser over the records word/document.xml (text) and docProps/core.xml (title and
 * authors): the text of the w:t runs as paragraphs, paragraphs in a Heading style as the contents
 * list.
 */
public class AlFormatDOCX extends AlAXML {
    private static final int TAG_BODY = "body".hashCode();
    private static final int TAG_P = "p".hashCode();
    private static final int TAG_T = "t".hashCode();
    private static final int TAG_TAB = "tab".hashCode();
    private static final int TAG_BR = "br".hashCode();
    private static final int TAG_PSTYLE = "pstyle".hashCode();
    private static final int TAG_TITLE = "title".hashCode();
    private static final int TAG_CREATOR = "creator".hashCode();
    private static final int ATTR_VAL = "w:val".hashCode();

    /**
     * Count of open body tags; text and paragraph tags are ignored while it is 0.
     */
    private int bodyLevel = 0;
    /**
     * True only between the opening and closing of a t run, so text in other elements is dropped.
     */
    private boolean inText = false;
    private boolean meta = false;
    /**
     * Non-null while a metadata title or creator is open; every char goes here, untrimmed until
     * the close.
     */
    private StringBuilder capture = null;
    /**
     * -1 for a plain paragraph, else the zero-based heading level read from pStyle.
     */
    private int headLevel = -1;
    /**
     * Value of mainPartition.size at the paragraph's opening, used as the contents entry's
     * position.
     */
    private int paragraphStart = 0;

    @Override
    public void initState(AlBookOptions bo0, AlFiles f, AlPreferenceOptions po0) {
        super.initState(bo0, f, po0);
        formatName = "DOCX";
        setCP(65001);
        for (AlFilesZIPRecord.AlOneZIPRecord r : ((AlFilesZIPRecord) aFiles).recordList) {
            // bodyLevel is reset for each record so a missing body close cannot carry text into
            // the next record. The newParagraph after each parse keeps records from merging.
            meta = r.flag != 0;
            bodyLevel = 0;
            parser(r.pos, r.pos + r.size);
            newParagraph();
        }
    }

    @Override
    public void doTextChar(char mychar, boolean virtual) {
        if (capture != null) {
            capture.append(mychar);
            return;
        }
        if (bodyLevel == 0 || !inText)
            return;
        if (mychar == '\n' || mychar == '\r' || mychar == '\t')
            mychar = ' ';
        // A space that would start a paragraph or follow another space is dropped, so "a \n\t b"
        // becomes "a b".
        if (mychar == ' ' && (parText.length == 0 || parText.buffer[parText.length - 1] == ' '))
            return;
        // The first char of a paragraph fixes its source position and its offset in mainPartition.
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
        if (meta) {
            if (tag == TAG_TITLE || tag == TAG_CREATOR) {
                // A self-closing title or creator opens no capture.
                if (!close && !xmlTag.ended) {
                    capture = new StringBuilder();
                } else if (close && capture != null) {
                    String v = capture.toString().trim();
                    if (tag == TAG_TITLE && v.length() > 0)
                        bookTitle = v;
                    else if (tag == TAG_CREATOR && v.length() > 0)
                        bookAuthors.add(v);
                    capture = null;
                }
            }
        } else if (tag == TAG_BODY) {
            bodyLevel += close ? -1 : 1;
        } else if (bodyLevel == 0) {
            return;
        } else if (tag == TAG_P) {
            if (!close) {
                newParagraph();
                headLevel = -1;
                paragraphStart = mainPartition.size;
            } else {
                if (headLevel >= 0 && parText.length > 0)
                    ttl.add(AlOneContent.add(new String(parText.buffer, 0, parText.length).trim(), paragraphStart, headLevel));
                newParagraph();
            }
        } else if (tag == TAG_PSTYLE && !close) {
            StringBuilder val = xmlTag.getATTRValue(ATTR_VAL);
            String style = val == null ? "" : val.toString();
            // "Heading2" has '2' at index 7 and gives level 1. A bare "Heading" is too short to
            // match.
            if (style.startsWith("Heading") && style.length() > 7 && Character.isDigit(style.charAt(7)))
                headLevel = style.charAt(7) - '1';
            else if (style.equals("Title"))
                headLevel = 0;
        } else if (tag == TAG_T) {
            inText = !close && !xmlTag.ended;
        } else if (tag == TAG_TAB && !close) {
            inText = true;
            doTextChar('\u00a0', false);
            inText = false;
        } else if (tag == TAG_BR && !close) {
            if (headLevel < 0)
                newParagraph();
        }
    }
}
