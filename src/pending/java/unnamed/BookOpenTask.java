/*
 * Runs one book operation on a background thread and reports progress to a listener. startTask
 * waits while an earlier task is still opened, marks this one opened, starts a TaskRunnable and
 * spins until the worker sets finished. runOpenTask then performs the operation chosen by mode and
 * clears opened at the end, which lets the next startTask proceed. All flag access goes through
 * the static LOCK.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

public final class BookOpenTask {

    /**
     * Static, so every BookOpenTask instance, and every listener call made from notifyProgress,
     * contends for this one monitor.
     */
    public static final Object LOCK = new Object();

    public volatile ParserState source;

    public volatile String path;

    public volatile LineBreaker reader;

    /**
     * Not volatile. startTask writes it before Thread.start, and that ordering makes the value
     * visible to the worker thread.
     */
    public int mode;

    public volatile boolean stopped;

    /**
     * The worker sets this as its first step and startTask spins on it, so startTask returns once
     * the worker has begun, not when the work is done.
     */
    public volatile boolean finished;

    /**
     * Set by startTask and cleared at the end of runOpenTask. While it is set, another startTask
     * call spins.
     */
    public volatile boolean opened;

    public volatile BookEngineListener listener;






    public final void setStopped() {
        synchronized (LOCK) {
            this.stopped = true;
        }
    }

    public final void clearStopped() {
        synchronized (LOCK) {
            this.stopped = false;
        }
    }

    public final boolean isStopped() {
        synchronized (LOCK) {
            return stopped;
        }
    }

    public final void setOpened() {
        synchronized (LOCK) {
            this.opened = true;
        }
    }

    public final void clearOpened() {
        synchronized (LOCK) {
            this.opened = false;
        }
    }

    public final boolean isOpened() {
        synchronized (LOCK) {
            return opened;
        }
    }

    public final void clearFinished() {
        synchronized (LOCK) {
            this.finished = false;
        }
    }

    public final void clearListener() {
        synchronized (LOCK) {
            this.listener = null;
        }
    }

    public final void setListener(BookEngineListener listener) {
        synchronized (LOCK) {
            this.listener = listener;
        }
    }

    public final void runOpenTask() {
        try {
            int result;
            int task;

            Log.e("thread", "1");
            // Ends the spin in startTask before any work runs.
            synchronized (LOCK) {
                this.finished = true;
            }
            notifyProgress(1, 1);
            notifyProgress(2, 1);
            Log.e("thread", "2");
            switch (StringUtils.codeOf(this.mode)) {
                case 0:
                    Log.e("thread open", "1");
                    try {
                        setStopped();
                        this.source.release();
                        result = this.reader.open(this.path, this.source);
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.reader.releaseResources();
                        result = 3;
                    }
                    Log.e("thread open", "2");
                    task = 4;
                    break;
                case 1:
                    task = 5;
                    try {
                        result = this.reader.saveBookInfo(this.path);
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = 3;
                    }
                    break;
                case 2:
                    task = 6;
                    try {
                        LineBreaker reader = this.reader;
                        String path = this.path;
                        result = reader.loader.load(path);
                        reader.counters.openCount++;
                        reader.pager.reset();
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = 3;
                    }
                    break;
                case 3:
                    task = 7;
                    try {
                        LineBreaker reader = this.reader;
                        reader.saveBook();
                        reader.pager.commit();
                        result = 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = 3;
                    }
                    break;
                default:
                    task = 1;
                    result = 1;
                    break;
            }

            Log.e("thread", "3");
            notifyProgress(3, 1);
            // The task code tells which case ran: 4 open, 5 saveBookInfo, 6 load, 7 save, and 1
            // for any other code. It is sent after progress codes 1, 2 and 3.
            notifyProgress(task, result);

            Log.e("thread", "4");
            if (this.mode == 1) {
                if (result == 1)  {
                    clearOpened();
                    this.source.acquire();
                    clearStopped();
                } else {
                    clearOpened();
                    this.source.acquire();
                    clearStopped();
                }
            } else {
                clearOpened();
            }
        } catch (Exception e) {
            e.printStackTrace();
            clearStopped();
            clearFinished();
            clearOpened();
        }
        Log.e("thread", "5");
    }

    /**
     * Runs with LOCK held. An Activity listener gets the call posted to its UI thread through
     * NotifyRunnable. Any other listener is called directly on the calling thread while the lock
     * is still held. Exceptions from the listener are printed and swallowed.
     */
    public final void notifyProgress(int code, int result) {
        synchronized (LOCK) {
            if (listener != null) {
                final int code2 = code;
                final int result2 = result;
                try {
                    if (listener instanceof Activity) {
                        ((Activity)listener)
                                .runOnUiThread(new NotifyRunnable(this, code, result, 1));
                    } else {
                        listener.onProgress(code2, result2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Blocks the caller twice: first while an earlier task is opened, then until the new worker
     * sets finished. mode is assigned before the thread starts, so the worker reads the requested
     * operation.
     */
    public static void startTask(BookOpenTask task, int mode) {
        // Busy-wait until a previously started task has finished.
        while(task.isOpened()) {

        }
        while(task.isOpened()) {

        }
        task.clearFinished();
        task.setOpened();
        TaskRunnable runnable = new TaskRunnable(1);
        runnable.task = task;
        task.mode = mode;
        (new Thread(runnable)).start();
        boolean finished;
        do {
            synchronized(LOCK) {
                finished = task.finished;
            }
        } while(!finished);

    }
}
