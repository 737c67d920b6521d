package com.zalratec.books.pdf.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlEngineNotifyForUI;
import com.obrovex.engbook.forpublic.EngBookMyType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
/**
 * Under Robolectric, android.graphics.pdf.PdfRenderer cannot open any PDF (its constructor fails
 * without the native renderer), so only the error path is tested here.
 */
public class PdfBookEngineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EngBookMyType.TAL_NOTIFY_RESULT openResult;

    private PdfBookEngine open(File file) throws Exception {
        PdfBookEngine engine = new PdfBookEngine();
        AlEngineNotifyForUI notify = new AlEngineNotifyForUI();
        notify.appInstance = RuntimeEnvironment.getApplication();
        notify.hWND = (id, result) -> {
            if (id == EngBookMyType.TAL_NOTIFY_ID.OPENBOOK)
                openResult = result;
        };
        engine.initializeOwner(notify);
        openResult = null;
        assertEquals(0, engine.openBook(file.getPath(), new AlBookOptions()));
        for (int i = 0; i < 500 && openResult == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return engine;
    }

    @Test
    public void damagedPdfEndsInError() throws Exception {
        File file = folder.newFile("broken.pdf");
        Files.write(file.toPath(), "%PDF-1.4 not really".getBytes(StandardCharsets.US_ASCII));
        open(file);
        assertEquals(EngBookMyType.TAL_NOTIFY_RESULT.ERROR, openResult);
    }
}
