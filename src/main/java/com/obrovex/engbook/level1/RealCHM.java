/*
 * Declares three private static native methods backed by CHMlibrary, which the static block loads
 * when the class initializes.
 */
package com.obrovex.engbook.level1;

public class RealCHM {

    static {
        System.loadLibrary("CHMlibrary");
    }

    static private native int fchmOpen(String path);
    static private native int fchmClose(int la);
    static private native byte[] fchmGetFileData(int la, String path, int size);

}
