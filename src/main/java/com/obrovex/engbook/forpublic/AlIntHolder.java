/*
 * Mutable int box, volatile so a write on one thread is seen by readers on other threads.
 */
package com.obrovex.engbook.forpublic;

public class AlIntHolder {
    public volatile int value = 0;

    @Override
    public String toString() {
        return Integer.toString(value);
    }

    public AlIntHolder() { }

    public AlIntHolder(int v) { value = v; }
}
