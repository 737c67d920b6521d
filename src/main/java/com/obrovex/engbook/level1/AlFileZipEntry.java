package com.obrovex.engbook.level1;

/**
 * One entry of an archive the book file lies in: its name and unpacked size.
 */
public class AlFileZipEntry {
    public String name;
    public int uSize;
}
