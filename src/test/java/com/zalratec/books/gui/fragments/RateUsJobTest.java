package com.zalratec.books.gui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Looper;

import com.zalratec.books.App;
import com.zalratec.books.StartLauncher;
import com.zalratec.books.utils.Prefs;
import com.zalratec.books.gui.activities.MainActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RateUsJobTest {

    private static MainActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return (MainActivity) StartLauncher.startProgram(
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static RateUsPopupDialogFragment popup(MainActivity main) {
        return (RateUsPopupDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(RateUsPopupDialogFragment.class.getName());
    }

    /** The user leaves the program (its UI hidden) and comes back to it, the given number of times. */
    private static void sessions(MainActivity main, int count) {
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        for (int i = 0; i < count; i++) {
            host.callActivityOnPause(main);
            host.callActivityOnStop(main);
            RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
            host.callActivityOnRestart(main);
            host.callActivityOnStart(main);
            host.callActivityOnResume(main);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // On the library screen the popup comes by itself once 20 sessions and a week have passed
    // since the count began.
    @Test
    public void popupAppearsAfterTwentySessionsAndAWeek() throws Exception {
        MainActivity main = start();
        sessions(main, 1);
        // A week passes (the clock the program reads can't be moved, so the time it stored moves back).
        Prefs prefs = App.components.userSettingsProvider.get().prefs;
        prefs.setLongValue("last_shown_popup_dialog_time",
                prefs.getLongValue("last_shown_popup_dialog_time", 0L) - Duration.ofDays(7).toMillis());
        sessions(main, 18);
        assertNull(popup(main));
        sessions(main, 1);
        assertNotNull(popup(main));
    }

    // "Do not show again" with Later is stored; rating opens the store page and is stored too.
    @Test
    public void answersAreRecorded() throws Exception {
        MainActivity main = start();
        main.rateUsMenuItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RateUsPopupDialogFragment dialog = popup(main);
        dialog.doNotShowAgainCheckBox.setChecked(true);
        dialog.cancelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(popup(main));
        assertTrue(dialog.presenter.userSettings.loadShouldSuppressRateUsReminder(false));

        main.rateUsMenuItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        popup(main).okButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("STORE " + store);
        assertEquals(1, dialog.presenter.userSettings.prefs.getIntValue("has_opened_play_store_to_rate", 0));
    }
}
