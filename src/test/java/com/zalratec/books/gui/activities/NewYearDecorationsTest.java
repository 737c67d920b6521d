package com.zalratec.books.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalratec.books.R;
import com.zalratec.books.StartLauncher;
import com.zalratec.books.utils.HolidayFeaturesManager;

import org.junit.After;
import org.junit.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Calendar;

/**
 * New Year decorations from the program's start. The season rule reads the clock through
 * Calendar.getInstance(): the first case checks the start against the day the test runs on, the
 * second puts that clock on 24 December (a static mock of Calendar.getInstance() on the test's
 * thread, which is the program's main thread). The deer cases let the display's frames come as
 * the clock goes (a paused Choreographer), as on a device, so that a deer's run can be watched.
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
        Calendar christmasEve = december(24);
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

    @After
    public void offScreen() {
        ReaderJobsTest.screen = null;
    }

    @Test
    public void theLibrarysDeerCrossesOnceASecondAfterTheLibraryShowsAndNoDeerComesOn17December() throws Exception {
        Calendar day = december(17);
        try (MockedStatic<Calendar> clock = clockOn(day)) {
            assertNull("no deer on 17 December", deerAfter(startLibrary(), 2000));

            day.set(Calendar.DAY_OF_MONTH, 24);
            View library = startLibrary();
            assertNull(deerAfter(library, 800));
            ImageView deer = deerAfter(library, 400);
            assertNotNull("the deer comes about a second after the library shows", deer);
            ReaderJobsTest.settle(3000);
            assertTrue("it runs across the screen: " + deer.getTranslationX(),
                    deer.getTranslationX() > 0 && deer.getTranslationX() + deer.getWidth() < library.getWidth());
            assertNull("and leaves it", deerAfter(library, 2500));
            assertNull("once a process", deerAfter(startLibrary(), 2000));

            day.set(Calendar.DAY_OF_MONTH, 17);
            assertNull("nor the reader's on 17 December", deerAfter(openGuide(0).getWindow().getDecorView(), 2500));
        }
    }

    @Test
    public void theReadersDeerCrossesTheBookAndTheLibrarysWaitsUnderTheSplash() throws Exception {
        try (MockedStatic<Calendar> clock = clockOn(december(24))) {
            View library = startLibrary();
            // The reader starts after the library's first second, which the splash covers.
            View book = openGuide(400).getWindow().getDecorView();
            assertNull("the library's deer does not run under the reader's splash", deer(library));
            ImageView deer = deerAfter(book, 1200);
            assertNotNull("the reader's deer comes", deer);
            ReaderJobsTest.settle(2000);
            assertTrue("it runs across the book: " + deer.getTranslationX(),
                    deer.getTranslationX() > 0 && deer.getTranslationX() + deer.getWidth() < book.getWidth());
            assertNull("and leaves it", deerAfter(book, 3000));
        }
    }

    static Calendar december(int date) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.MONTH, Calendar.DECEMBER);
        day.set(Calendar.DAY_OF_MONTH, date);
        return day;
    }

    /**
     * A new process on the day: Calendar.getInstance() answers the day as it stands when asked,
     * the library's deer is still to come, and the frames follow the clock.
     */
    static MockedStatic<Calendar> clockOn(Calendar day) {
        HolidayFeaturesManager.NEED_TO_PLAY_LIBRARY_NY_ANIMATION = true;
        MockedStatic<Calendar> clock = Mockito.mockStatic(Calendar.class, Mockito.CALLS_REAL_METHODS);
        clock.when(Calendar::getInstance).thenAnswer(call -> day.clone());
        ShadowChoreographer.setPaused(true);
        return clock;
    }

    /** Starts the program from the launcher; the library's window. */
    static View startLibrary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReaderJobsTest.screen = StartLauncher.startProgram(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return ReaderJobsTest.screen.getWindow().getDecorView();
    }

    /** A finger tap on the guide in the library at once; the reader it opens, started the time given later. */
    static ReaderActivity openGuide(long millis) throws Exception {
        View library = ReaderJobsTest.screen.getWindow().getDecorView(), guide = null;
        for (int i = 0; i < 50 && guide == null; i++) {
            ReaderJobsTest.settle(20);
            guide = ReaderJobsTest.find(library, "Guide", false);
        }
        ReaderJobsTest.fingerTap(guide);
        ReaderJobsTest.settle(millis);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ReaderJobsTest.screen = StartLauncher.startProgram(next);
        return (ReaderActivity) ReaderJobsTest.screen;
    }

    /** The deer (the view that shows its frames) in the window after the time given has passed. */
    static ImageView deerAfter(View window, long millis) throws Exception {
        ReaderJobsTest.settle(millis);
        return deer(window);
    }

    static ImageView deer(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof AnimationDrawable) {
            return (ImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView deer = deer(((ViewGroup) view).getChildAt(i));
            if (deer != null) {
                return deer;
            }
        }
        return null;
    }
}
