/*
 * Non-reentrant lock on this object's monitor: lock records the calling thread as owner, and only
 * that owner may unlock.
 */
package com.obrovex.engbook.util;

public class AlMutex {
    public Thread owner = null;

    public synchronized void lock() throws InterruptedException {
        if (Thread.interrupted()) throw new InterruptedException();
        while (owner != null) wait();
        owner = Thread.currentThread();
    }

    public synchronized void unlock()  {
        if (owner != Thread.currentThread()) throw new IllegalStateException("not owner of mutex");
        owner = null;
        // Wakes one waiting thread, which rechecks owner in its loop before taking the lock.
        notify();
    }
}
