/*
 * Base scanner over AlAXML that leaves newParagraph and reset empty and gathers text into
 * textBuffer only while state.state_special_flag0 is set.
 */
package com.obrovex.engbookv1.level2;

import unnamed.DebugLog;

@SuppressWarnings("ALL")
public abstract class AlScan extends AlAXML {

    @Override
    public void newParagraph() {}

    @Override
    public void doTextChar(char ch, boolean invalid_XML) {
        if (!state.state_special_flag0) return;

        if (ch == 0x00) return;

        if (ch != 0x20 && ch != 0xa0 && ch != 0x09) {
            if (ch >= 0x20) textBuffer.append(ch);
        } else {
            // collapse runs of whitespace into a single space
            if (textBuffer.length() > 0)
                if (textBuffer.charAt(textBuffer.length() - 1) != 0x20)
                    textBuffer.append(' ');
        }
    }

    public void reset() {}

    @Override
    public String toString() {
        return DebugLog.newBuilder("\r\n").append(ident).append(" cp:").
                append(Integer.toString(use_cpR0)).append("\r\n").toString();
    }

} // end class
