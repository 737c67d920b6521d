/*
 * Restarts an Animatable over and over on a fixed delay by posting a callback to a Handler that
 * restarts it again. start() runs the first restart, each run schedules the next one, and stop()
 * removes the queued run and clears the state so a later start() begins a fresh loop.
 */
package com.zalratec.books.utils.files;

import android.graphics.drawable.Animatable;
import android.os.Handler;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

@MainThread
public class AnimationSetExecutor {

    @NonNull
    public final Animatable animatable;

    @NonNull
    public final Handler handler;

    public final int intervalMs;

    public Runnable pendingRunnable;
    public boolean running = false;

    @MainThread
    public AnimationSetExecutor(@NonNull Animatable animatable,
                                @NonNull Handler handler, int intervalMs) {
        this.animatable = animatable;
        this.handler = handler;
        this.intervalMs = intervalMs;
    }

    public final synchronized void loopAnimation(@NonNull Animatable animatable, int intervalMs) {
        // Restart the animation from the beginning, then schedule the next run
        if (animatable.isRunning()) {
            animatable.stop();
        }
        animatable.start();

        // Keeps the posted lambda so stop() can remove this exact callback from the handler.
        pendingRunnable = () -> loopAnimation(animatable, intervalMs);
        handler.postDelayed(pendingRunnable, intervalMs);

        running = true;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    @MainThread
    public void start() {
        if (!isRunning()) {
            // The loop delay is the configured interval plus 10 ms, so an interval of 500 gives a
            // restart every 510 ms.
            loopAnimation(animatable, intervalMs + 10);
        }
    }

    public synchronized void stop() {
        if (running && (pendingRunnable != null)) {
            handler.removeCallbacks(pendingRunnable);
        }
        pendingRunnable = null;
        running = false;
    }
}
