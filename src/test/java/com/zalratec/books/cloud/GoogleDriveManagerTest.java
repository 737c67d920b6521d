package com.zalratec.books.cloud;

import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.zalratec.books.stubs.LocalDriveTransport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoogleDriveManagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    // Without a signed-in account the Drive calls end in the manager's own connection error.
    @Test(expected = GoogleConnectionException.class)
    public void listingWithoutSignInFailsWithConnectionError() throws Exception {
        GoogleDriveManager manager = new GoogleDriveManager(RuntimeEnvironment.getApplication(), 1100);
        manager.init(null, false);

        manager.getFilesFromCloud(null, null);
    }

    @Test(expected = GoogleConnectionException.class)
    public void jsonDownloadWithoutSignInFailsWithConnectionError() throws Exception {
        GoogleDriveManager manager = new GoogleDriveManager(RuntimeEnvironment.getApplication(), 1100);

        manager.downloadJsonFile(null, "backup");
    }

    // The Drive lists the backup, but the connection drops while its content comes: the download
    // fails with an error instead of passing for a Drive that holds no backup.
    @Test
    public void jsonDownloadCutOffByTheNetworkFailsWithAnError() throws Exception {
        GoogleDriveManager manager = new GoogleDriveManager(RuntimeEnvironment.getApplication(), 1100);
        manager.drive = new Drive.Builder(new LocalDriveTransport(tmp.getRoot()) {
            @Override protected LowLevelHttpRequest buildRequest(String method, String url) {
                LowLevelHttpRequest request = super.buildRequest(method, url);
                return !url.contains("alt=media") ? request : new LowLevelHttpRequest() {
                    @Override public void addHeader(String name, String value) { }
                    @Override public LowLevelHttpResponse execute() throws IOException {
                        throw new SocketException("Connection reset");
                    }
                };
            }
        }, manager.jsonFactory, null).build();
        manager.drive.files().create(new File().setName("backup.json").setParents(Collections.singletonList("appDataFolder")),
                new ByteArrayContent("application/json", "{}".getBytes(StandardCharsets.UTF_8))).execute();

        assertThrows(IOException.class, () -> manager.downloadJsonFile(null, "backup"));
    }

    // No network: the Drive can't be reached to look for the backup, and the download fails with an
    // error instead of passing for a Drive that holds no backup.
    @Test
    public void jsonDownloadWithoutNetworkFailsWithAnError() throws Exception {
        GoogleDriveManager manager = new GoogleDriveManager(RuntimeEnvironment.getApplication(), 1100);
        manager.drive = new Drive.Builder(manager.httpTransport, manager.jsonFactory, null).setRootUrl("http://127.0.0.1:9/").build();

        assertThrows(IOException.class, () -> manager.downloadJsonFile(null, "backup"));
    }
}
