/*
 * Tests font import end to end. clockFont copies a TrueType resource into Downloads, and a VIEW
 * intent of type font/ttf hands that file to the program. The first test checks the saved user
 * font list, the summary message and the reader engine's font catalog. The other three open a
 * library book titled "Font Book" through ReaderAppearanceTest and act on the font strip of the
 * reader's settings tab. Native graphics mode lets the tests compare page bitmaps and measure text
 * widths.
 */
package com.zalratec.books.files;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.book.ReaderEngineManager;
import com.zalratec.books.gui.activities.ReaderActivity;
import com.zalratec.books.gui.activities.ReaderAppearanceTest;
import com.zalratec.books.gui.fragments.LibraryJobsTest;
import com.zalratec.books.gui.fragments.ReaderSettingsTabFragment;
import com.zalratec.books.gui.views.reader.BookViewer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

/** A font file handed over is imported as a user font and offered to the reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class FontJobTest {

    /** A real TrueType file, in Downloads: the one Robolectric's native graphics runtime carries. */
    static File clockFont() throws Exception {
        // downloads() is a folder under the app cache, so mkdirs runs before the copy. Files.copy
        // without a replace option throws if Clock.ttf already exists. A second call in the same
        // test therefore needs the earlier copy moved away first, as the two-font test does with
        // renameTo.
        File dir = IncomingFileJobTest.downloads();
        dir.mkdirs();
        File font = new File(dir, "Clock.ttf");
        try (InputStream in = FontJobTest.class.getResourceAsStream("/fonts/AndroidClock.ttf")) {
            Files.copy(in, font.toPath());
        }
        return font;
    }

    @Test
    public void fontIsImportedAndOffered() throws Exception {
        File font = clockFont();
        File dir = font.getParentFile();
        Activity shown = FileManagerJobTest.start(IncomingFileJobTest.view(font, "font/ttf"));
        FileManagerJobTest.settle();

        // The saved list must hold exactly one entry: the handed-over file's own path.
        assertEquals(Collections.singletonList(font.getPath()),
                App.components.userSettingsProvider.get().loadUserFontList());
        String texts = FileManagerJobTest.texts(shown.getWindow().getDecorView());
        // The expected message is the plural string for a count of 1, with 1 as its argument, so
        // the check follows the locale's rule for that count.
        assertTrue(texts, texts.contains(shown.getResources().getQuantityString(R.plurals.msg_some_fonts, 1, 1)));
        // The reader's engine takes the user font's folder as its font catalog.
        ReaderEngineManager reader = (ReaderEngineManager) App.components.bookManagerProvider.get().engineManagers.readerManager;
        assertEquals(dir.getPath(), reader.engineOptions.font_catalog);
    }

    /** In the reader's font tabs the remove mark stands by the user font only, and a finger on it removes the font. */
    @Test
    public void theRemoveMarkShowsByTheUserFontOnlyAndRemovesIt() throws Exception {
        FileManagerJobTest.start(IncomingFileJobTest.view(clockFont(), "font/ttf"));
        FileManagerJobTest.settle();
        ReaderActivity reader = ReaderAppearanceTest.tap(ReaderAppearanceTest.library(IncomingFileJobTest.downloads(), "Font Book"), "Font Book");
        ReaderSettingsTabFragment tab = ReaderAppearanceTest.settingsTab(reader);
        // Before any tap the selected font tab is a bundled font, so the remove mark must be
        // hidden.
        assertFalse("no mark by the bundled font shown", tab.imgCancelFont.isShown());
        // fonts.size() - 1 is the last tab. With a single user font imported, that tab is the user
        // font.
        ReaderAppearanceTest.fingerTap(tab.tabLayoutFontPageIndicator.getTabAt(tab.fonts.size() - 1).view);
        assertTrue("the mark by the user font", tab.imgCancelFont.isShown());
        ReaderAppearanceTest.fingerTap(tab.imgCancelFont);
        // Tapping the mark empties the saved font list, and the selection falls back to a bundled
        // font with the mark hidden again.
        assertTrue(App.components.userSettingsProvider.get().loadUserFontList().isEmpty());
        assertFalse("no mark by the bundled font shown next", tab.imgCancelFont.isShown());
    }

    /** The user font's tab draws the page in the font's own face, and a bundled font after it as before. */
    @Test
    public void theUserFontsTabDrawsThePageInItsFace() throws Exception {
        FileManagerJobTest.start(IncomingFileJobTest.view(clockFont(), "font/ttf"));
        FileManagerJobTest.settle();
        ReaderActivity reader = ReaderAppearanceTest.tap(ReaderAppearanceTest.library(IncomingFileJobTest.downloads(), "Font Book"), "Font Book");
        BookViewer viewer = reader.findViewById(R.id.bookViewer);
        ReaderSettingsTabFragment tab = ReaderAppearanceTest.settingsTab(reader);
        ReaderAppearanceTest.fingerTap(tab.tabLayoutFontPageIndicator.getTabAt(1).view);
        // The page is copied so that later redraws cannot change the reference pixels used by
        // sameAs.
        Bitmap sans = viewer.currentPage.bmp.copy(Bitmap.Config.ARGB_8888, false);
        ReaderAppearanceTest.fingerTap(tab.tabLayoutFontPageIndicator.getTabAt(tab.fonts.size() - 1).view);
        assertFalse("the page in the user font, not in Sans Serif", viewer.currentPage.bmp.sameAs(sans));
        // Going back to tab 1 must give pixel-identical output, so choosing the user font leaves
        // the bundled face's drawing unchanged.
        ReaderAppearanceTest.fingerTap(tab.tabLayoutFontPageIndicator.getTabAt(1).view);
        assertTrue("Sans Serif again", viewer.currentPage.bmp.sameAs(sans));
    }

    /** With two user fonts each font tab shows its name whole on one line, in portrait and landscape, and a
     *  finger tap on each tab (the strip dragged when the tab lies outside it) picks it. */
    @Test
    public void withTwoUserFontsEachFontTabShowsItsNameWholeAndAFingerPicksIt() throws Exception {
        // Each pass copies the clock font again and renames it to a font-like name so the tab
        // labels differ. It then imports the file with its own VIEW intent. renameTo frees
        // Clock.ttf for the next clockFont call.
        for (String name : new String[] {"Harbor Italic", "Quay Regular"}) {
            File font = new File(IncomingFileJobTest.downloads(), name + ".ttf");
            assertTrue(clockFont().renameTo(font));
            FileManagerJobTest.start(IncomingFileJobTest.view(font, "font/ttf"));
            FileManagerJobTest.settle();
        }
        // setQualifiers sets the orientation before each reader launch, so the tab layout is
        // checked once in portrait and once in landscape.
        for (String turn : new String[] {"+port", "+land"}) {
            RuntimeEnvironment.setQualifiers(turn);
            ReaderActivity reader = ReaderAppearanceTest.tap(ReaderAppearanceTest.library(IncomingFileJobTest.downloads(), "Font Book"), "Font Book");
            TabLayout tabs = ReaderAppearanceTest.settingsTabByFinger(reader).tabLayoutFontPageIndicator;
            // Five tabs are expected: the two imported fonts and three more.
            assertEquals(5, tabs.getTabCount());
            for (int i = 0; i < 5; i++) {
                TextView name = tabs.getTabAt(i).getCustomView().findViewById(R.id.tvFontNameTitle);
                // A name passes only if it sits on one line, its first line has no ellipsized
                // characters, and its measured width fits inside the view's width minus both total
                // paddings. For example, a 200-pixel view with 10 pixels of padding on each side
                // leaves 180 pixels for the text.
                assertTrue(turn + " " + name.getText(), name.getLineCount() == 1 && name.getLayout().getEllipsisCount(0) == 0
                        && name.getPaint().measureText(name.getText().toString()) <= name.getWidth() - name.getTotalPaddingLeft() - name.getTotalPaddingRight());
                View tab = tabs.getTabAt(i).view;
                // A tab whose right edge, minus the strip's scroll, lies past the strip's width is
                // off screen. The strip is then dragged by scrollX minus the tab's left edge, for
                // example 0 − 600 = −600 for a tab starting 600 pixels in. frames runs before the
                // touch so the scroll can finish.
                if (tab.getRight() - tabs.getScrollX() > tabs.getWidth()) {
                    LibraryJobsTest.swipe(tabs, tabs.getScrollX() - tab.getLeft());
                    FileManagerJobTest.frames(reader);
                }
                LibraryJobsTest.touch(tab);
                // The selected position must equal the index touched, so each finger touch picks
                // its own tab.
                assertEquals(turn, i, tabs.getSelectedTabPosition());
            }
        }
    }
}
