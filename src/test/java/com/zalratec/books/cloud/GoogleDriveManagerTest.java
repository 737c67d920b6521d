package com.zalratec.books.cloud;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoogleDriveManagerTest {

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
}
