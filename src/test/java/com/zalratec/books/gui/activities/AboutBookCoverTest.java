package com.zalratec.books.gui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.StartLauncher;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.fragments.LibraryJobsTest;
import com.zalratec.books.mvp.presenters.LibraryPresenterController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AboutBookCoverTest {

    /** 2.16: the about-book screen's cover button shows the cover full-screen (the book's actions go) and back. */
    @Test
    public void coverGoesFullScreenAndBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartLauncher.startProgram(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        BookInfo guide = App.components.bookManagerProvider.get()
                .requestBookList(0, 100, null, null, false, true, false).blockingGet().get(0);

        // The book menu's "About book".
        LibraryPresenterController.Companion.getInstance().onAboutBookClicked(guide);
        settle();
        Intent next = shadowOf(app).getNextStartedActivity();
        AboutBookActivity about = (AboutBookActivity) StartLauncher.startProgram(next);
        ImageView button = about.findViewById(R.id.imgOpenFullscreenCover);
        View actions = about.findViewById(R.id.layoutFloatingButtonsContainer);
        assertTrue(button.isShown() && button.getDrawable() != null);
        assertEquals(View.VISIBLE, actions.getVisibility());

        LibraryJobsTest.touch(button);
        settle();
        assertEquals(View.GONE, actions.getVisibility());
        LibraryJobsTest.touch(button);
        settle();
        assertEquals(View.VISIBLE, actions.getVisibility());
    }

    private static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
