/*
 * Base scanner that, while state_special_flag is set, collects text chars into specialText. Runs
 * of space, no-break space and tab become a single space, and chars below 0x20 are dropped.
 * newParagraph does nothing, and toString reports formatName and use_cpR0.
 */
package com.obrovex.engbook.level2;

import unnamed.DebugLog;

public abstract class AlScan extends AlAXML {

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
    public void newParagraph() {
    }

    public void reset() {}

    @Override
    public String toString() {
        StringBuilder r = DebugLog.newBuilder("\r\n");
        r.append(formatName).append(" cp:").append(Integer.toString(use_cpR0)).append("\r\n");

        return r.toString();

    }
}
