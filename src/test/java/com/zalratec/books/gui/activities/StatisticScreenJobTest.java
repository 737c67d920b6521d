package com.zalratec.books.gui.activities;

import static com.zalratec.books.gui.activities.ReaderAppearanceTest.library;
import static com.zalratec.books.gui.activities.ReaderAppearanceTest.settle;
import static com.zalratec.books.gui.activities.ReaderAppearanceTest.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.StatisticFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

/** The reading statistics screen after a book was read, from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StatisticScreenJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void leave() {
        ReaderAppearanceTest.screen = null;
    }

    @Test
    public void statisticsScreenShowsTodaysReading() throws Exception {
        MainActivity main = (MainActivity) library(folder.getRoot(), "Statistics Book");
        ReaderActivity reader = tap(main, "Statistics Book");
        Thread.sleep(1500);
        // The user leaves the reader (the activity is paused).
        ReflectionHelpers.callInstanceMethod(Activity.class, reader, "performPause");
        settle(300);

        // Nothing in the program opens the screen: it is put where the library is shown.
        StatisticFragment screen = new StatisticFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.viewContents, screen).commitNow();
        settle(500);

        // 1.5 s read today (less than a minute), of one book overall.
        assertEquals(main.getString(R.string.msg_time_passed_less_than_minute), screen.tvTodayTimeSpent.getText().toString());
        assertEquals(main.getString(R.string.msg_time_passed_less_than_minute), screen.tvOverallTimeSpent.getText().toString());
        assertEquals("1 шт.", screen.tvOverallBookCount.getText().toString());
    }
}
