/*
 * Keeps an int count whose guarding monitor depends on mode. Mode 0 sends increment, decrement and
 * getCount through firstLock, and every other mode uses secondLock. The update methods also hold
 * the instance monitor. The two lock objects are static, so instances that use the same lock
 * contend with one another and not only with themselves. reset always takes secondLock, whatever
 * the mode.
 */
package unnamed;

public final class DualLockCounter {
    public final int mode;

    public DualLockCounter(int mode) {
        this.mode = mode;
    }

    public final static Object firstLock = new Object();
    public final static Object secondLock = new Object();
    public volatile int count;

    private synchronized final void decrementSecond() {
        synchronized (secondLock) {
            this.count--;
        }
    }

    private synchronized final void decrementFirst() {
        synchronized (firstLock) {
            this.count--;
        }
    }

    /**
     * Unlike the update methods, this read holds only firstLock and not the instance monitor.
     */
    private final int readFirst() {
        synchronized (firstLock) {
            return count;
        }
    }

    private synchronized final void incrementSecond() {
        synchronized (secondLock) {
            this.count++;
        }
    }

    private synchronized final void incrementFirst() {
        synchronized (firstLock) {
            count++;
        }
    }
    
    public synchronized void reset() {
        synchronized (secondLock) {
            this.count = 0;
        }
    }

    public void decrement() {
        switch (mode) {
            case 0:
                decrementFirst();
                break;
            default:
                decrementSecond();
                break;
        }
    }

    public int getCount() {
        switch (mode) {
            case 0:
                return readFirst();
            default:
                synchronized (secondLock) {
                    return count;
                }
        }
     }

    public void increment() {
        switch (mode) {
            case 0:
                incrementFirst();
                break;
            default:
                incrementSecond();
                break;
        }
    }

    @Override
    public String toString() {
        // Only modes 2 and 3 print the count, so a count of 5 gives "5"; every other mode falls
        // back to Object.toString.
        switch (mode) {
            case 2:
                return Integer.toString(this.count);
            case 3:
                return Integer.toString(this.count);
            default:
                return super.toString();
        }
    }
    
    /**
     * Sets a starting count; the one-argument constructor leaves the count at zero.
     */
    public DualLockCounter(int count, int mode) {

        this.mode = mode;
        this.count = count;
    }
}
