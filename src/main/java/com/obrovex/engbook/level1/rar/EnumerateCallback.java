/*
 * Single-method callback that receives a RarEntry together with an int position.
 */
package com.obrovex.engbook.level1.rar;

public interface EnumerateCallback {
    void addEntry(RarEntry entry, int pos);
}
