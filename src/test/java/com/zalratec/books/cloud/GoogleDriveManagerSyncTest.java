package com.zalratec.books.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.drive.Drive;
import com.zalratec.books.stubs.LocalDriveTransport;
import com.zalratec.books.stubs.SignedInGoogleApiClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoogleDriveManagerSyncTest {
    private static final String ACCOUNT = "reader@example.org";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private GoogleDriveManager signedInManager(File driveDir) {
        Application app = RuntimeEnvironment.getApplication();
        GoogleDriveManager manager = new GoogleDriveManager(app, 1100);
        manager.credential = GoogleAccountCredential.usingOAuth2(app,
                Collections.singletonList("https://www.googleapis.com/auth/drive.appdata"));
        manager.credential.setSelectedAccountName(ACCOUNT);
        manager.googleApiClient = new SignedInGoogleApiClient();
        manager.drive = new Drive.Builder(new LocalDriveTransport(driveDir), manager.jsonFactory, null)
                .setApplicationName("books").build();
        return manager;
    }

    // The library JSON and a book file uploaded from one device are found and downloaded by a
    // fresh install signed in to the same account.
    @Test
    public void freshInstallDownloadsWhatWasUploaded() throws Exception {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account(ACCOUNT, "com.google"));
        File driveDir = temp.newFolder("drive");
        byte[] bookBytes = new byte[256];
        for (int i = 0; i < bookBytes.length; i++) {
            bookBytes[i] = (byte) i;
        }
        File book = temp.newFile("dune.fb2");
        Files.write(book.toPath(), bookBytes);

        GoogleDriveManager firstDevice = signedInManager(driveDir);
        assertTrue(firstDevice.isReadyForDataSync());
        assertTrue(firstDevice.uploadJsonToCloud("{\"books\":[\"dune\"]}", "library.json", null,
                Collections.singletonMap("timestamp", "1700000000000")));
        String bookCloudId = firstDevice.uploadFileToCloud(book, "books", "dune.fb2", null, false);
        assertNotNull(bookCloudId);

        GoogleDriveManager freshInstall = signedInManager(driveDir);
        CloudFileDownloadResult json = freshInstall.downloadJsonFile(null, "library");
        assertEquals("{\"books\":[\"dune\"]}", json.getJson());
        assertEquals("1700000000000", json.properties.get("timestamp"));
        assertEquals(1, freshInstall.getFilesFromCloud(null, null).getItems().size());

        String downloadDir = temp.newFolder("downloads").getPath();
        String downloaded = freshInstall.downloadFile(bookCloudId, downloadDir, "dune.fb2", null, null);
        assertNotNull(downloaded);
        assertArrayEquals(bookBytes, Files.readAllBytes(new File(downloadDir, "dune.fb2").toPath()));
    }
}
