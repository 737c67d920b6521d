/*
 * Describes one font by name, holding either up to eight files indexed by the low three bits of a
 * style or a resource font, and orders fonts by aSortOrder, then by name.
 */
package com.obrovex.engbook.util;

import com.obrovex.engbook.forpublic.AlResourceFont;

import java.io.File;
import java.util.Comparator;

public class AlOneFont implements Comparable<AlOneFont> {
    public String aName;
    /**
     * Slot index is style & 7, so styles that differ only above bit 2 share a slot; e.g. style 9
     * lands in slot 1.
     */
    public File [] aFile = {null, null, null, null, null, null, null, null};
    public AlOneFont parent = null;
    public AlResourceFont res = null;
    public int aSortOrder = 3;

    public static Comparator<AlOneFont> FontNameComparator = new Comparator<AlOneFont>() {
        @Override
        public int compare(AlOneFont font1, AlOneFont font2) {
            return font1.compareTo(font2);
        }
    };

    @Override
    public int compareTo(AlOneFont oneFont2) {
        // Lower aSortOrder sorts first, and ties fall back to a name comparison, which needs aName
        // to be non-null.
        if (aSortOrder == oneFont2.aSortOrder)
            return aName.compareTo(oneFont2.aName);
        else
            return  aSortOrder - oneFont2.aSortOrder;
    }

    public AlOneFont(String name, int style, File file, AlOneFont _parent)
    {
        parent = _parent;

        aName = name;
        int idx = style & 7;
        if (file != null)
            aFile[idx] = file;
    }

    public static void addFontInfo(AlOneFont e, int style, File file)
    {
        int idx = style & 7;
        // A null file leaves whatever the slot already holds.
        if (file != null)
            e.aFile[idx] = file;
    }

    /**
     * Leaves every file slot null and aSortOrder at 3.
     */
    public AlOneFont(AlResourceFont fontIn)
    {
        res = fontIn;
        aName = fontIn.aName;
    }

}
