package com.zalratec.books.files;

import static org.junit.Assert.*;

import android.app.Activity;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.book.ReaderEngineManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

/** 3.7: a font file handed over is imported as a user font and offered to the reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class FontJobTest {

    @Test
    public void fontIsImportedAndOffered() throws Exception {
        File dir = IncomingFileJobTest.downloads();
        dir.mkdirs();
        File font = new File(dir, "Clock.ttf");
        // A real TrueType file: the one Robolectric's native graphics runtime carries.
        try (InputStream in = FontJobTest.class.getResourceAsStream("/fonts/AndroidClock.ttf")) {
            Files.copy(in, font.toPath());
        }
        Activity shown = FileManagerJobTest.start(IncomingFileJobTest.view(font, "font/ttf"));
        FileManagerJobTest.settle();

        assertEquals(Collections.singletonList(font.getPath()),
                App.components.userSettingsProvider.get().loadUserFontList());
        String texts = FileManagerJobTest.texts(shown.getWindow().getDecorView());
        assertTrue(texts, texts.contains(shown.getResources().getQuantityString(R.plurals.msg_some_fonts, 1, 1)));
        // The reader's engine takes the user font's folder as its font catalog.
        ReaderEngineManager reader = (ReaderEngineManager) App.components.bookManagerProvider.get().engineManagers.readerManager;
        assertEquals(dir.getPath(), reader.engineOptions.font_catalog);
    }
}
