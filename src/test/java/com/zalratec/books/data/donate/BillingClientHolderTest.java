/*
 * Checks that BillingClientHolder's setup, under Robolectric with no billing service answering,
 * ends in one of the holder's own error messages and emits no client.
 */
package com.zalratec.books.data.donate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingClientHolderTest {

    // Without a billing service on the device the setup ends in the holder's own error.
    @Test
    public void setupWithoutBillingServiceEndsInBillingError() {
        BillingClientHolder holder = new BillingClientHolder(
                RuntimeEnvironment.getApplication(), (result, purchases) -> { });

        TestObserver<BillingClient> observer = holder.initBillingClient().test();
        // Idling the main looper runs whatever was posted there before the test waits for the end.
        shadowOf(Looper.getMainLooper()).idle();
        observer.awaitTerminalEvent();

        observer.assertNoValues();
        assertEquals(1, observer.errorCount());
        String message = observer.errors().get(0).getMessage();
        // Either prefix passes, since the failure may come as a billing error code or as a
        // disconnect; the message is printed if neither matches.
        assertTrue(message, message.startsWith("Billing error. Code: ")
                || message.startsWith("Disconnect from billing service"));
    }
}
