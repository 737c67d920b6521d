/*
 * Reads a FictionBook file in one parse after choosing its code page, and prepareTAG keeps the
 * element state that doTextChar obeys. Text counts only inside a body. Binary content goes to
 * binaryText, and title-info parts go to capture. Offsets in mainPartition anchor each result:
 * contents entries at title starts, and links as start and end ranges with a note flag. Images are
 * one object char, keyed in imageIds by that char's offset. Section ids become target ranges, and
 * binaries are decoded from Base64 into their id's entry.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlOneContent;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.util.AlPreferenceOptions;

import android.util.Base64;

import java.util.ArrayList;

/**
 * FictionBook (FB2) parser: the text of the bodies as paragraphs, the section titles as the
 * contents list, and the book title and authors from the title-info description; the links (a
 * type="note" one is a footnote), the sections' ids, the pictures (an object char each) and the
 * binaries they name.
 */
public class AlFormatFB2 extends AlAXML {
    private static final int TAG_BODY = "body".hashCode();
    private static final int TAG_SECTION = "section".hashCode();
    private static final int TAG_TITLE = "title".hashCode();
    private static final int TAG_P = "p".hashCode();
    private static final int TAG_V = "v".hashCode();
    private static final int TAG_SUBTITLE = "subtitle".hashCode();
    private static final int TAG_TEXT_AUTHOR = "text-author".hashCode();
    private static final int TAG_EMPTY_LINE = "empty-line".hashCode();
    private static final int TAG_BINARY = "binary".hashCode();
    private static final int TAG_TITLE_INFO = "title-info".hashCode();
    private static final int TAG_BOOK_TITLE = "book-title".hashCode();
    private static final int TAG_AUTHOR = "author".hashCode();
    private static final int TAG_FIRST_NAME = "first-name".hashCode();
    private static final int TAG_MIDDLE_NAME = "middle-name".hashCode();
    private static final int TAG_LAST_NAME = "last-name".hashCode();
    /**
     * Links and images name their target with either prefix, and href() tries l:href first.
     */
    private static final int ATTR_L_HREF = "l:href".hashCode();
    private static final int ATTR_XLINK_HREF = "xlink:href".hashCode();

    /**
     * Counts open body tags. AlFormatFB3 sets it to 1 for whole records.
     */
    protected int bodyLevel = 0;
    /**
     * Nesting depth of section. It is the contents level of a title: 1 in a top section, 0
     * directly in body.
     */
    private int sectionLevel = 0;
    /**
     * True between an opening and closing binary; then every char goes to binaryText.
     */
    private boolean inBinary = false;
    private boolean inTitleInfo = false;
    /**
     * True inside an author of title-info, so that only its name parts are captured.
     */
    private boolean inAuthor = false;
    /**
     * Collects a book-title or one name part, collapsing whitespace.
     */
    private StringBuilder capture = null;
    /**
     * Name parts joined by single spaces in the order seen, so first "Ivan" and last "Petrov" give
     * "Ivan Petrov".
     */
    private final StringBuilder authorName = new StringBuilder();
    /**
     * Non-null inside a body title. It mirrors the title's text for the contents entry while that
     * text still goes to the paragraphs.
     */
    private StringBuilder titleText = null;
    private int titleStart = 0;
    /**
     * The link whose opening has been seen and whose closing has not.
     */
    private Link link = null;
    /**
     * A stack parallel to sectionStarts: each open section's id, or null, and its start offset are
     * pushed on opening and popped on closing.
     */
    private final ArrayList<String> sectionIds = new ArrayList<>();
    private final ArrayList<Integer> sectionStarts = new ArrayList<>();
    private String binaryId = null;
    private final StringBuilder binaryText = new StringBuilder();

    @Override
    public void initState(AlBookOptions bo0, AlFiles f, AlPreferenceOptions po0) {
        super.initState(bo0, f, po0);
        formatName = "FB2";
        // A codePage of -1 asks for automatic choice. The page from readRealCodepage is used
        // unless it is -1, in which case detectCodePage chooses. If use_cpR0 is still -1 after
        // that, UTF-8 (65001) is set.
        autoCodePage = bo0.codePage == -1;
        if (autoCodePage) {
            int cp = readRealCodepage();
            setCP(cp != -1 ? cp : detectCodePage(true, true, true, true));
            if (use_cpR0 == -1)
                setCP(65001);
        } else {
            setCP(bo0.codePage);
        }
        // The parser state is reset before the whole file is parsed once.
        parserState.state_parser = 0;
        parser(0, aFiles.getSize());
        newParagraph();
    }

    @Override
    public void doTextChar(char mychar, boolean virtual) {
        // Binary data skips every other rule and keeps its whitespace.
        if (inBinary) {
            binaryText.append(mychar);
            return;
        }
        boolean space = mychar == ' ' || mychar == '\n' || mychar == '\r' || mychar == '\t';
        // Captured text gets no leading space and one space per whitespace run, so "  Leo\n
        // Tolstoy" becomes "Leo Tolstoy".
        if (capture != null) {
            if (!space)
                capture.append(mychar);
            else if (capture.length() > 0 && capture.charAt(capture.length() - 1) != ' ')
                capture.append(' ');
            return;
        }
        // Text outside any body, such as the description, is dropped unless captured above.
        if (bodyLevel == 0)
            return;
        if (titleText != null) {
            if (!space)
                titleText.append(mychar);
            else if (titleText.length() > 0 && titleText.charAt(titleText.length() - 1) != ' ')
                titleText.append(' ');
        }
        // In the paragraph, whitespace becomes a single space, and a leading or repeated one is
        // dropped.
        if (space) {
            if (parText.length == 0 || parText.buffer[parText.length - 1] == ' ')
                return;
            mychar = ' ';
        }
        // The first char of a paragraph also takes paragraph and prop from styleStack.buffer[0].
        if (parText.length == 0) {
            parText.positionS = parserState.start_position;
            parText.sizeStart = mainPartition.size;
            parText.paragraph = styleStack.buffer[0].paragraph;
            parText.prop = styleStack.buffer[0].prop;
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

        if (tag == TAG_BINARY) {
            // A self-closing binary starts no collection.
            inBinary = !close && !xmlTag.ended;
            if (inBinary) {
                StringBuilder id = xmlTag.getATTRValue(AlFormatTag.TAG_ID);
                binaryId = id == null ? null : id.toString();
                binaryText.setLength(0);
            } else if (close && binaryId != null) {
                // A picture whose data is damaged is left out; the text still opens.
                try {
                    binaries.put(binaryId, Base64.decode(binaryText.toString(), Base64.DEFAULT));
                } catch (IllegalArgumentException ignored) {
                }
                binaryId = null;
            }
        } else if (tag == AlFormatTag.TAG_A && bodyLevel > 0) {
            // A link is opened only inside a body and only when it has an href. type="note" marks
            // it as a footnote.
            if (!close && !xmlTag.ended && href() != null) {
                link = new Link();
                link.start = mainPartition.size;
                link.href = href().toString();
                StringBuilder type = xmlTag.getATTRValue(AlFormatTag.TAG_TYPE);
                link.note = type != null && type.toString().equals("note");
            } else if (close && link != null) {
                link.end = mainPartition.size;
                // A link that wrapped no text is dropped.
                if (link.end > link.start)
                    links.add(link);
                link = null;
            }
        } else if (tag == AlFormatTag.TAG_IMAGE && bodyLevel > 0) {
            StringBuilder href = href();
            if (!close && href != null && href.length() > 0) {
                // The paragraph breaks around the image leave the object char alone in its
                // paragraph. The key is that char's offset: "#cover" at size 120 stores "cover"
                // under 120.
                newParagraph();
                imageIds.put(mainPartition.size, href.charAt(0) == '#' ? href.substring(1) : href.toString());
                doTextChar(AlFormatCOMICS.IMAGE_CHAR, false);
                newParagraph();
            }
        } else if (tag == TAG_BODY) {
            // Paragraphs are broken before the level changes, so text from two bodies never shares
            // a paragraph.
            newParagraph();
            bodyLevel += close ? -1 : 1;
        } else if (tag == TAG_SECTION) {
            newParagraph();
            // A self-closing section changes neither the level nor the stacks.
            if (!xmlTag.ended)
                sectionLevel += close ? -1 : 1;
            if (!close && !xmlTag.ended) {
                StringBuilder id = xmlTag.getATTRValue(AlFormatTag.TAG_ID);
                sectionIds.add(id == null ? null : id.toString());
                sectionStarts.add(mainPartition.size);
            } else if (close && !sectionIds.isEmpty()) {
                String id = sectionIds.remove(sectionIds.size() - 1);
                int start = sectionStarts.remove(sectionStarts.size() - 1);
                if (id != null)
                    targets.put(id, new int[]{start, mainPartition.size});
            }
        } else if (tag == TAG_TITLE && bodyLevel > 0) {
            newParagraph();
            // Breaks on both opening and closing keep the title in paragraphs of its own. Its
            // trimmed text becomes a contents entry at titleStart.
            if (!close) {
                titleText = new StringBuilder();
                titleStart = mainPartition.size;
            } else if (titleText != null) {
                String name = titleText.toString().trim();
                if (name.length() > 0)
                    ttl.add(AlOneContent.add(name, titleStart, sectionLevel));
                titleText = null;
            }
        } else if (tag == TAG_P || tag == TAG_V || tag == TAG_SUBTITLE || tag == TAG_TEXT_AUTHOR) {
            newParagraph();
            // When a paragraph inside a title closes, a space is appended, so "Part 1" and "Dawn"
            // join as "Part 1 Dawn".
            if (close && titleText != null && titleText.length() > 0 && titleText.charAt(titleText.length() - 1) != ' ')
                titleText.append(' ');
        } else if (tag == TAG_EMPTY_LINE) {
            // Outside a body, an empty-line adds nothing.
            if (bodyLevel > 0) {
                newParagraph();
                newEmptyTextParagraph();
            }
        } else if (tag == TAG_TITLE_INFO) {
            // Only book-title and author tags inside title-info are read, so authors elsewhere in
            // the description are ignored.
            inTitleInfo = !close;
        } else if (inTitleInfo && tag == TAG_BOOK_TITLE) {
            if (!close) {
                capture = new StringBuilder();
            } else if (capture != null) {
                bookTitle = capture.toString().trim();
                capture = null;
            }
        } else if (inTitleInfo && tag == TAG_AUTHOR) {
            inAuthor = !close;
            if (!close) {
                authorName.setLength(0);
            } else if (authorName.length() > 0) {
                bookAuthors.add(authorName.toString());
            }
        } else if (inAuthor && (tag == TAG_FIRST_NAME || tag == TAG_MIDDLE_NAME || tag == TAG_LAST_NAME)) {
            if (!close) {
                capture = new StringBuilder();
            } else if (capture != null) {
                String part = capture.toString().trim();
                if (part.length() > 0) {
                    if (authorName.length() > 0)
                        authorName.append(' ');
                    authorName.append(part);
                }
                capture = null;
            }
        }
    }

    /**
     * Returns the l:href value, else xlink:href, else null.
     */
    private StringBuilder href() {
        StringBuilder href = xmlTag.getATTRValue(ATTR_L_HREF);
        return href != null ? href : xmlTag.getATTRValue(ATTR_XLINK_HREF);
    }
}
