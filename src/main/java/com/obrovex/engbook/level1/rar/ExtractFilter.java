package com.obrovex.engbook.level1.rar;

public interface ExtractFilter {
    /**
     * Returns true if the entry should be unrared.
     * @return true if entry should be unrared, false otherwise.
     */
    boolean accept(RarEntry entry);
}
