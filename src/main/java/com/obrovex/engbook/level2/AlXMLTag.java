package com.obrovex.engbook.level2;

import java.util.ArrayList;

/**
 * The XML tag in hand: its name as the hash (String.hashCode) of the lower-case name, whether it
 * closes (</x>) or ends in itself (<x/>), and its attributes.
 */
public class AlXMLTag {
    public int tag;
    public boolean closed;
    public boolean ended;
    public final ArrayList<AlXMLTagParam> attr = new ArrayList<>();
    public int attrCount = 0;

    public void clear() {
        tag = 0;
        closed = false;
        ended = false;
        attrCount = 0;
    }

    public AlXMLTagParam addAttr(int name) {
        if (attrCount == attr.size())
            attr.add(new AlXMLTagParam());
        AlXMLTagParam p = attr.get(attrCount++);
        p.name = name;
        p.value.setLength(0);
        return p;
    }

    /**
     * The value of the attribute whose name hashes to name, or null.
     */
    public StringBuilder getATTRValue(int name) {
        for (int i = 0; i < attrCount; i++) {
            if (attr.get(i).name == name)
                return attr.get(i).value;
        }
        return null;
    }
}
