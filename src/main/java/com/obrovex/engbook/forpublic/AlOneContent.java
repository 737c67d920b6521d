/*
 * One table-of-contents entry, built through the static add factories. It holds a title, a text
 * position, a type code and a parent index. toString joins type, name, position and parent with
 * slashes, for example "2/Intro/140/-1".
 */
package com.obrovex.engbook.forpublic;

public class AlOneContent {
    public String name;
    public int pageNum = 1;
    public int positionS;
    public int iType;
    public int parentNum = 0;
    public boolean isBookmark;

    public AlOneContent() { }

    @Override
    public String toString() {
        return String.valueOf(iType) + "/" + name + "/" + positionS + "/" + parentNum;
    }

    public static AlOneContent add(String name, int positionS, int type, int parentId) {
        AlOneContent alOneContent = new AlOneContent();

        alOneContent.name = name;
        alOneContent.positionS = positionS;
        alOneContent.iType = type;
        alOneContent.parentNum = parentId;

        return alOneContent;
    }

    /**
     * Sets the parent to -1 to mean no parent, unlike the field default of 0 used by the plain
     * constructor.
     */
    public static AlOneContent add(String name, int positionS, int type) {
        AlOneContent alOneContent = new AlOneContent();

        alOneContent.name = name;
        alOneContent.positionS = positionS;
        alOneContent.iType = type;
        alOneContent.parentNum = -1;

        return alOneContent;
    }
}
