package com.obrovex.engbook.forpublic;

/**
 * A font shipped in the app's assets: its name and the asset file of each style
 * (normal, bold, italic, bold italic).
 */
public class AlResourceFont {
    public String aName;
    public String[] aFile = new String[4];

    public AlResourceFont(String name, String normal, String bold, String italic, String boldItalic) {
        aName = name;
        aFile[0] = normal;
        aFile[1] = bold;
        aFile[2] = italic;
        aFile[3] = boldItalic;
    }
}
