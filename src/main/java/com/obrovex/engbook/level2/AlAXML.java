/*
 * Turns an XML or HTML byte range into text and tag events. parser decodes the range with the
 * book's code page and walks it char by char. It skips comments and passes CDATA and
 * entity-decoded text to doTextChar. For each tag it fills xmlTag through parseTag and then calls
 * the subclass's prepareTAG, which may set rawTextEnd to skip an element's content or state_stop
 * to end the walk. readRealCodepage lets a format pick the code page from the XML declaration
 * before parsing.
 */
package com.obrovex.engbook.level2;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Base of the XML formats: decodes the bytes in the code page set, splits them into text and
 * tags, decodes entities, and hands text chars to doTextChar() and each tag (in xmlTag) to
 * prepareTAG().
 */
public abstract class AlAXML extends AlFormat {
    public boolean xmlMode = true;
    public final AlXMLTag xmlTag = new AlXMLTag();
    /**
     * Set by prepareTAG for an element whose content is not markup (HTML script, style): the
     * parse skips on to this closing text (e.g. "</script").
     */
    public String rawTextEnd = null;

    public abstract void prepareTAG();

    /**
     * The code page named by the <?xml encoding="..."?> declaration, or -1.
     */
    public int readRealCodepage() {
        // Only the first 256 bytes are read, as Latin-1 and lowercased, so the declaration must
        // lie there; a UTF-8 byte order mark shows as the three chars checked below.
        byte[] head = new byte[256];
        int n = aFiles.getByteBuffer(0, head, head.length);
        String s = new String(head, 0, n, StandardCharsets.ISO_8859_1).toLowerCase(Locale.ROOT);
        int i = s.indexOf("encoding=");
        if (!s.startsWith("<?xml") && !s.startsWith("\u00ef\u00bb\u00bf<?xml") || i < 0 || i + 10 >= s.length())
            return -1;
        // The char after encoding= is taken as the quote, and the name runs to its next
        // occurrence.
        char q = s.charAt(i + 9);
        int e = s.indexOf(q, i + 10);
        if (e < 0)
            return -1;
        String enc = s.substring(i + 10, e).trim();
        switch (enc) {
            case "utf-8": return 65001;
            case "utf-16": case "utf-16le": return 1200;
            case "utf-16be": return 1201;
            case "koi8-r": return 20866;
            case "iso-8859-1": return 28591;
        }
        // For example, windows-1251 gives 1251; any other name gives -1.
        if (enc.startsWith("windows-"))
            try {
                return Integer.parseInt(enc.substring(8));
            } catch (NumberFormatException ignored) {
            }
        return -1;
    }

    /**
     * Any one-byte code page maps bytes 128..255 through data_cp, or keeps them as chars 128..255
     * when data_cp is null.
     */
    private String decode(int start, int stop) {
        byte[] b = new byte[stop - start];
        int n = aFiles.getByteBuffer(start, b, b.length);
        Charset cs;
        switch (use_cpR0) {
            case 1200: cs = StandardCharsets.UTF_16LE; break;
            case 1201: cs = StandardCharsets.UTF_16BE; break;
            case 65001: cs = StandardCharsets.UTF_8; break;
            default: cs = null;
        }
        if (cs != null)
            return new String(b, 0, n, cs);
        char[] c = new char[n];
        for (int i = 0; i < n; i++) {
            int v = b[i] & 0xff;
            c[i] = v < 128 || data_cp == null ? (char) v : data_cp[v - 128];
        }
        return new String(c);
    }

    @Override
    public void parser(int start, int stop) {
        String s = decode(start, stop);
        int len = s.length();
        int i = 0;
        // Stops at the end, or as soon as doTextChar or prepareTAG sets state_stop.
        while (i < len && state_stop == 0) {
            char ch = s.charAt(i);
            // Start plus the char index in the decoded string; this equals the byte offset only
            // when every char came from one byte.
            parserState.start_position = start + i;
            if (ch == '<') {
                // An unclosed comment or CDATA section swallows the rest of the range.
                if (s.startsWith("<!--", i)) {
                    int e = s.indexOf("-->", i + 4);
                    i = e < 0 ? len : e + 3;
                    continue;
                }
                if (s.startsWith("<![CDATA[", i)) {
                    int e = s.indexOf("]]>", i + 9);
                    int end = e < 0 ? len : e;
                    for (int j = i + 9; j < end; j++)
                        doTextChar(s.charAt(j), false);
                    i = e < 0 ? len : e + 3;
                    continue;
                }
                int e = s.indexOf('>', i + 1);
                // A '<' with no later '>' ends the parse of this range.
                if (e < 0)
                    break;
                parseTag(s, i + 1, e);
                i = e + 1;
                if (xmlTag.tag != 0)
                    prepareTAG();
                if (rawTextEnd != null) {
                    // The parse resumes at the closing text itself, so that tag is then parsed
                    // normally; if it is absent, the rest of the range is skipped.
                    int r = s.toLowerCase(Locale.ROOT).indexOf(rawTextEnd, i);
                    i = r < 0 ? len : r;
                    rawTextEnd = null;
                }
            } else if (ch == '&') {
                int e = s.indexOf(';', i + 1);
                // An entity is tried only when ';' lies within 10 chars of '&'; for example,
                // "&amp;" gives '&'. An unknown one is kept as a literal '&', and the chars after
                // it are read as text.
                char ent = e > 0 && e - i <= 10 ? entity(s.substring(i + 1, e)) : 0;
                if (ent != 0) {
                    doTextChar(ent, false);
                    i = e + 1;
                } else {
                    doTextChar(ch, false);
                    i++;
                }
            } else {
                // A U+FEFF byte order mark is dropped wherever it appears.
                if (ch != 0xfeff)
                    doTextChar(ch, false);
                i++;
            }
        }
    }

    /**
     * Set by a format to stop the parse (e.g. once the metadata it wants is read).
     */
    public int state_stop = 0;

    /**
     * Numeric references are decimal or hexadecimal, and the cast keeps only the low 16 bits of a
     * larger value.
     */
    private static char entity(String name) {
        switch (name) {
            case "amp": return '&';
            case "lt": return '<';
            case "gt": return '>';
            case "quot": return '"';
            case "apos": return '\'';
            case "nbsp": return '\u00a0';
        }
        try {
            if (name.startsWith("#x") || name.startsWith("#X"))
                return (char) Integer.parseInt(name.substring(2), 16);
            if (name.startsWith("#"))
                return (char) Integer.parseInt(name.substring(1));
        } catch (NumberFormatException ignored) {
        }
        return 0;
    }

    private void parseTag(String s, int start, int end) {
        xmlTag.clear();
        if (start < end && (s.charAt(start) == '?' || s.charAt(start) == '!'))
            return;
        int i = start;
        if (i < end && s.charAt(i) == '/') {
            xmlTag.closed = true;
            i++;
        }
        // A self-closing '/' sets ended and is left out of the name and attributes.
        if (end > i && s.charAt(end - 1) == '/') {
            xmlTag.ended = true;
            end--;
        }
        int n = i;
        while (n < end && !Character.isWhitespace(s.charAt(n)))
            n++;
        // Lowercased and stripped of any namespace prefix before hashing, so "dc:Title" and
        // "title" give the same tag.
        String name = s.substring(i, n).toLowerCase(Locale.ROOT);
        int colon = name.indexOf(':');
        xmlTag.tag = (colon >= 0 ? name.substring(colon + 1) : name).hashCode();
        i = n;
        while (i < end) {
            while (i < end && Character.isWhitespace(s.charAt(i)))
                i++;
            // A name runs to the next '=', so any stray words before it join that name; a tag with
            // no further '=' ends attribute reading.
            int eq = s.indexOf('=', i);
            if (eq < 0 || eq >= end)
                break;
            String an = s.substring(i, eq).trim().toLowerCase(Locale.ROOT);
            int q = eq + 1;
            while (q < end && Character.isWhitespace(s.charAt(q)))
                q++;
            if (q >= end)
                break;
            char quote = s.charAt(q);
            int ve;
            int vs;
            // Quoted values end at the matching quote, or at the tag end if none lies inside;
            // unquoted ones end at whitespace.
            if (quote == '"' || quote == '\'') {
                vs = q + 1;
                ve = s.indexOf(quote, vs);
                if (ve < 0 || ve > end)
                    ve = end;
            } else {
                vs = q;
                ve = vs;
                while (ve < end && !Character.isWhitespace(s.charAt(ve)))
                    ve++;
            }
            // Keyed by the hash of the lowercased name; the value keeps its case, and entities in
            // it are not decoded.
            xmlTag.addAttr(an.hashCode()).value.append(s, vs, ve);
            i = ve + 1;
        }
    }
}
