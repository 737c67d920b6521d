/*
 * Detects a period with no user input and tells a listener once it passes. The activity forwards
 * each interaction to onUserInteraction, which only stamps the time. A one-shot CountDownTimer
 * reads that stamp when it expires and then takes one of three paths: it reports the timeout,
 * re-arms for the time still left if the listener wants to keep listening, or stops. The timeout
 * used is the requested one minus the system screen-off timeout whenever the request is larger.
 * listening is set when a timer is armed and cleared on stop, on activity stop, on timeout, or
 * when the listener declines to continue.
 */
package com.zalratec.books.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.provider.Settings;

import androidx.annotation.NonNull;

/**
 * Listen to user inactivity and notify if timeout occurs
 * Use onUserInteraction() method inside Activity to intercept user interaction activity
 */
public class UserInactivityTimer {

    /**
     * shouldContinueListening is asked only when the timer expires after a recent interaction.
     * onNoInteractionTimeout runs when the time since the last interaction is past the timeout.
     */
    public interface IUserInactivityTimeoutListener {
        boolean shouldContinueListening();
        void onNoInteractionTimeout();
    }

    public CountDownTimer countDownTimer;
    /**
     * Zero means no interaction was recorded since the last reset or timeout. startTimer then
     * measures the time elapsed since the epoch, which is far larger than the timeout, so it waits
     * the full period.
     */
    public long lastInteractionTime;
    public final long timeoutMillis;
    @NonNull
    public final IUserInactivityTimeoutListener listener;
    public boolean listening;

    public UserInactivityTimer(@NonNull Context context,
                               long inactivityInBackgroundTimeoutMillis,
                               @NonNull IUserInactivityTimeoutListener listener) {
        this.listening = false;

        // Stays 0 if the setting is missing, which leaves the requested timeout unchanged.
        int screenOffTimeout = 0;
        try {
            screenOffTimeout = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {

        }

        // Example: 600,000 ms requested with a 120,000 ms screen-off timeout gives 480,000. A
        // request of 60,000 with the same screen-off timeout is not larger, so 60,000 is kept.
        this.timeoutMillis = inactivityInBackgroundTimeoutMillis > screenOffTimeout ?
                inactivityInBackgroundTimeoutMillis - screenOffTimeout : inactivityInBackgroundTimeoutMillis;
        this.listener = listener;
    }

    public boolean isListening() {
        return listening;
    }

    public void onActivityStop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        this.listening = false;
    }

    public void onUserInteraction() {
        if (lastInteractionTime > 0) {
            System.currentTimeMillis();
        }
        // Only the time is recorded, and the countdown is not restarted. The armed timer compares
        // this stamp when it expires.
        lastInteractionTime = System.currentTimeMillis();
    }

    /**
     * Clears the last interaction time and restarts the timer.
     */
    public void reset() {
        // Zeroing the stamp makes startTimer wait a full timeout.
        lastInteractionTime = 0;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        startTimer();
    }

    public void startTimer() {
        this.listening = true;

        long timeSinceLastInteraction = System.currentTimeMillis() - lastInteractionTime;
        // Example: with a timeout of 480,000 and the last interaction 100,000 ms ago, the timer
        // waits 380,000. If the timeout has already passed, it waits a full 480,000 instead.
        long millisToWaitForReaction =
                (timeSinceLastInteraction < timeoutMillis) ?
                        timeoutMillis - timeSinceLastInteraction :
                        timeoutMillis;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The tick interval equals the duration, so onTick does nothing and only onFinish matters.
        // The cancel just above keeps a single timer active.
        countDownTimer = new CountDownTimer(millisToWaitForReaction, millisToWaitForReaction) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // A strict comparison decides the outcome. If an interaction happened during the
                // wait, the elapsed time is under the timeout, and startTimer re-arms for only the
                // remainder.
                if (System.currentTimeMillis() - lastInteractionTime > timeoutMillis) {
                    // Clearing the stamp makes a later startTimer wait the full period.
                    lastInteractionTime = 0;
                    listening = false;
                    listener.onNoInteractionTimeout();
                } else if (listener.shouldContinueListening()) {
                    startTimer();
                } else {
                    listening = false;
                }
            }
        }.start();
    }

    public void stop() {
        this.listening = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
