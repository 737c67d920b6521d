/*
 * Keeps one integer state counter, starting at NOLOAD (0), that can be read, stepped up, stepped
 * down or reset to zero. Every access synchronizes on the shared static lock, so all instances
 * serialize on one monitor.
 */
package com.obrovex.engbook.util;

public class AlBookState {
	public static final int NOLOAD				= 0;
	public static final int LOAD 					= 1;
	public static final int CALC 					= 2;

	public static final int OPEN					= 3;
	public static final int PROCESS0			= 4;

	public static final Object lock = new Object();

	public volatile int state;

	public final int getState() {
		synchronized (lock) {
			return state;
		}
	}

	public final synchronized void incState() {
		synchronized (lock) {
			state++;
		}
	}

	public final synchronized void decState() {
	    synchronized (lock) {
            state--;
        }
	}

	public final synchronized void clearState() {
        synchronized (lock) {
            state = 0;
        }
	}

	public AlBookState() {
		state = NOLOAD;
	}

}
