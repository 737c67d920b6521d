/*
 * Reads the whole RTF file into a byte array and walks it once, keeping a destination code that
 * says where plain text goes: 0 for the paragraph, SKIP to drop it, TITLE or AUTHOR to collect it
 * in a buffer. Each '{' pushes the current destination on a stack and each '}' restores it, so a
 * destination set inside a group ends with that group. Control words are read as letters, an
 * optional signed number and one optional space, and text() applies the Unicode fallback skip
 * before any char reaches doTextChar.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.util.AlPreferenceOptions;

import java.util.ArrayDeque;

/**
 * RTF parser: the document text as paragraphs (\par, \line), \'hh bytes in the \ansicpg code page,
 * Unicode chars (control word u with a number), destinations such as font and colour tables, pictures and headers skipped, and the
 * \title and \author of the info group as the book's title and author.
 */
public class AlFormatRTF extends AlFormat {
    private static final int SKIP = 1, TITLE = 2, AUTHOR = 3;

    private int ucSkip = 1;
    private int skipChars = 0;

    @Override
    public void initState(AlBookOptions bo0, AlFiles f, AlPreferenceOptions po0) {
        super.initState(bo0, f, po0);
        formatName = "RTF";
        // Uses 1252 when the options give no code page, and only in that case may \ansicpg replace
        // it later.
        setCP(bo0.codePage == -1 ? 1252 : bo0.codePage);
        parser(0, aFiles.getSize());
        newParagraph();
    }

    @Override
    public void doTextChar(char mychar, boolean virtual) {
        if (mychar == ' ' && (parText.length == 0 || parText.buffer[parText.length - 1] == ' '))
            return;
        if (parText.length == 0) {
            parText.positionS = parserState.start_position;
            parText.sizeStart = mainPartition.size;
        }
        parText.positionE = parserState.start_position;
        parText.haveLetter |= mychar != '\u00a0' && mychar != ' ';
        mainPartition.size++;
        parText.add(mychar);
    }

    private void text(int dest, StringBuilder capture, char ch) {
        if (skipChars > 0) {
            skipChars--;
            return;
        }
        if (dest == SKIP)
            return;
        if (dest == TITLE || dest == AUTHOR)
            capture.append(ch);
        else
            doTextChar(ch, false);
    }

    private char byteChar(int b) {
        // Bytes below 128 map to themselves, and higher bytes index the code-page table from 128,
        // so \'e9 (233) reads data_cp[105].
        return b < 128 || data_cp == null ? (char) b : data_cp[b - 128];
    }

    @Override
    public void parser(int start, int stop) {
        byte[] b = new byte[stop - start];
        // len is the count of bytes actually read, and it bounds the loop instead of the array
        // size.
        int len = aFiles.getByteBuffer(start, b, b.length);
        ArrayDeque<Integer> stack = new ArrayDeque<>();
        int dest = 0;
        // True only right after '{', so \title, \author and the table words change the destination
        // only as the first word of a group.
        boolean groupStart = false;
        StringBuilder capture = new StringBuilder();
        int i = 0;
        while (i < len) {
            parserState.start_position = start + i;
            char ch = (char) (b[i] & 0xff);
            if (ch == '{') {
                stack.push(dest);
                groupStart = true;
                i++;
                continue;
            }
            if (ch == '}') {
                // Closing a title or author group hands over the trimmed text; an empty group
                // leaves bookTitle and bookAuthors untouched.
                if (dest == TITLE && capture.length() > 0)
                    bookTitle = capture.toString().trim();
                else if (dest == AUTHOR && capture.length() > 0)
                    bookAuthors.add(capture.toString().trim());
                if (dest == TITLE || dest == AUTHOR)
                    capture.setLength(0);
                // An unmatched '}' returns to body text rather than popping an empty stack.
                dest = stack.isEmpty() ? 0 : stack.pop();
                groupStart = false;
                i++;
                continue;
            }
            if (ch == '\\') {
                i++;
                if (i >= len)
                    break;
                char c = (char) (b[i] & 0xff);
                if (!Character.isLetter(c)) {
                    i++;
                    if (c == '\'') {
                        // Two hex digits follow \'; if the file ends first, v is 0 and i moves
                        // past len, which ends the loop after this char.
                        int v = i + 2 <= len ? Integer.parseInt(new String(b, i, 2, java.nio.charset.StandardCharsets.ISO_8859_1), 16) : 0;
                        i += 2;
                        text(dest, capture, byteChar(v));
                    } else if (c == '~') {
                        text(dest, capture, '\u00a0');
                    } else if (c == '*') {
                        // \* marks the whole group as ignorable, whatever word follows.
                        dest = SKIP;
                    } else if (c == '\\' || c == '{' || c == '}') {
                        text(dest, capture, c);
                    } else if (c == '\n' || c == '\r') {
                        if (dest == 0)
                            newParagraph();
                    }
                    groupStart = false;
                    continue;
                }
                int ws = i;
                while (i < len && Character.isLetter((char) (b[i] & 0xff)))
                    i++;
                String word = new String(b, ws, i - ws, java.nio.charset.StandardCharsets.ISO_8859_1);
                int ps = i;
                if (i < len && (b[i] == '-' || Character.isDigit((char) b[i])))
                    i++;
                while (i < len && Character.isDigit((char) b[i]))
                    i++;
                Integer param = i > ps ? Integer.valueOf(new String(b, ps, i - ps, java.nio.charset.StandardCharsets.ISO_8859_1)) : null;
                if (i < len && b[i] == ' ')
                    i++;
                switch (word) {
                    case "par":
                    case "line":
                        if (dest == 0)
                            newParagraph();
                        break;
                    case "tab":
                        text(dest, capture, ' ');
                        break;
                    case "u":
                        if (param != null)
                            text(dest, capture, (char) (param < 0 ? param + 65536 : param));
                        skipChars = ucSkip;
                        break;
                    case "uc":
                        ucSkip = param == null ? 1 : param;
                        break;
                    case "ansicpg":
                        if (param != null && bookOptions.codePage == -1)
                            setCP(param);
                        break;
                    case "title":
                        if (groupStart)
                            dest = TITLE;
                        break;
                    case "author":
                        if (groupStart)
                            dest = AUTHOR;
                        break;
                    case "fonttbl":
                    case "colortbl":
                    case "stylesheet":
                    case "info":
                    case "pict":
                    case "header":
                    case "footer":
                    case "headerl":
                    case "headerr":
                    case "footerl":
                    case "footerr":
                    case "object":
                    case "listtable":
                    case "listoverridetable":
                        // Inside a title or author group these words keep the capture. The info
                        // group itself is skipped, yet a {\title ...} group inside it still sets
                        // TITLE through groupStart.
                        if (groupStart && dest != TITLE && dest != AUTHOR)
                            dest = SKIP;
                        break;
                }
                groupStart = false;
                continue;
            }
            groupStart = false;
            i++;
            // Raw line ends in the source only lay out the file; paragraphs come from \par, \line
            // and escaped line ends.
            if (ch == '\r' || ch == '\n')
                continue;
            text(dest, capture, byteChar(ch));
        }
    }
}
