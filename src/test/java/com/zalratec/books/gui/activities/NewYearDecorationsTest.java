package com.zalratec.books.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;

import com.zalratec.books.R;
import com.zalratec.books.StartLauncher;
import com.zalratec.books.utils.HolidayFeaturesManager;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.Calendar;

/**
 * New Year decorations (6.4) from the program's start. The season rule reads the clock through
 * Calendar.getInstance(): the first case checks the start against the day the test runs on, the
 * second puts that clock on 24 December (a static mock of Calendar.getInstance() on the test's
 * thread, which is the program's main thread).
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

    @Test
    public void startInTheSeasonShowsSnowfallSnowmanAndTheLibrary() throws Exception {
        Calendar christmasEve = Calendar.getInstance();
        christmasEve.set(Calendar.MONTH, Calendar.DECEMBER);
        christmasEve.set(Calendar.DAY_OF_MONTH, 24);
        try (MockedStatic<Calendar> clock = Mockito.mockStatic(Calendar.class, Mockito.CALLS_REAL_METHODS)) {
            clock.when(Calendar::getInstance).thenAnswer(call -> christmasEve.clone());
            Application app = RuntimeEnvironment.getApplication();
            MainActivity main = (MainActivity) StartLauncher.startProgram(
                    app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

            assertEquals(View.VISIBLE, main.snowfallView.getVisibility());
            assertEquals(View.VISIBLE, main.findViewById(R.id.ivSnowman).getVisibility());
            assertNotNull(main.findViewById(R.id.pagerLibrary));
        }
    }
}
