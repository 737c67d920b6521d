package com.zalratec.books.gui.activities;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.zalratec.books.R;
import com.zalratec.books.StartLauncher;
import com.zalratec.books.utils.HolidayFeaturesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * New Year decorations (6.4) from the program's start. The season rule reads the JVM clock
 * (Calendar.getInstance()), which neither the code nor Robolectric lets a test set: the start
 * is checked against the day the test runs on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewYearDecorationsTest {

    @Test
    public void snowfallAndSnowmanShowOnlyInTheirSeason() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = (MainActivity) StartLauncher.startProgram(
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        int expected = HolidayFeaturesManager.isNewYearTimeNow() ? View.VISIBLE : View.GONE;
        assertEquals(expected, main.snowfallView.getVisibility());
        View snowman = main.findViewById(R.id.ivSnowman);
        if (snowman != null) {
            assertEquals(expected == View.VISIBLE, snowman.getVisibility() == View.VISIBLE);
        }
    }
}
