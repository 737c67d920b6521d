/*
 * Bundles many small adapter roles in one class: each role reads the single delegate field as a
 * different type, and type picks branches in execute and toString. The roles cover callback
 * forwarding (toolbar menu, task results, billing activity results, analytics errors, latch
 * signals), remote calls over binder parcels, a protocol-buffer style field writer over an
 * IntUtils encoder, an in-place stream decryptor, bounded random numbers and navigation handling
 * for a web browser presenter. Build each instance with the constructor that fits the role you
 * use, because methods cast delegate without checks and a mismatch throws ClassCastException.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.TelemetryData;
import com.zalratec.books.R;
import com.zalratec.books.mvp.presenters.WebBrowserPresenter;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public final class MultiAdapter implements Callback, InjectProvider, ValueObserver, ToolbarCallback, ModelLoaderProvider, Listener, Subscribable, DataSink, Transformer, ResultSink, Reporter, SourceProvider, InitStep, Releaser, BundleConsumer, ResponseHandler {
    /**
     * Role selector: 17 picks the telemetry branch of execute, 5 makes toString show the fragment,
     * and 16, 18 and 19 are set by their own constructors.
     */
    public final int type;
    /**
     * Role-specific target, typed only by the casts in each method; the (int, boolean) constructor
     * leaves it null.
     */
    public Object delegate;

    /**
     * Sets only the role; delegate stays null and must be assigned before any method that reads
     * it.
     */
    public MultiAdapter(int i, boolean z) {
        this.type = i;
    }

    @Override
    public final void accept(Bundle bundle, String str) {
        // TextUtils.isEmpty is true for null and for an empty string, so only those reach the
        // error logging; any other text throws.
        boolean isEmpty = TextUtils.isEmpty(str);
        AnalyticsClient client = (AnalyticsClient) this.delegate;
        if (!isEmpty) {
            ((ActivityState) client.state).getClass();
            throw new IllegalStateException("Unexpected call on client side");
        }
        client.logEvent("auto", "_err", bundle);
    }

    @Override
    public final void execute(Object obj, Object obj2) {
        // Any Throwable, checked or not, leaves through rethrow unchanged rather than wrapped.
        try {
            boolean z = false;
            switch (this.type) {
                case 17: {
                    ConnectionWrapper connection = (ConnectionSource) obj;
                    CompletionCallback callback = (CompletionCallback) obj2;
                    RemoteServiceProxy proxy = (TelemetryServiceProxy) connection.getService();
                    Parcel obtainParcel = proxy.obtainParcel();
                    int i = TelemetryConstants.FLAGS;
                    Parcelable telemetryData = (TelemetryData) this.delegate;
                    // A presence flag comes first, 0 for no data or 1 followed by the parcelled
                    // data, so the receiver knows whether a payload follows.
                    if (telemetryData == null) {
                        obtainParcel.writeInt(0);
                    } else {
                        obtainParcel.writeInt(1);
                        telemetryData.writeToParcel(obtainParcel, 0);
                    }
                    try {
                        // Transaction code 1 with flag 1, which is IBinder.FLAG_ONEWAY, so the
                        // call does not wait for a reply and no reply parcel is passed.
                        proxy.binder.transact(1, obtainParcel, null, 1);
                    } finally {
                        // Recycled in finally, so the parcel goes back to the pool even if
                        // transact throws.
                        obtainParcel.recycle();
                    }
                    // Completes with null because a one-way call has no reply to report.
                    callback.setResult(null);
                    return;
                }
                default: {
                    LocationServiceClient client = (LocationServiceClient) obj;
                    CompletionCallback callback = (CompletionCallback) obj2;
                    ClientConfig config = (LocationParams) this.delegate;
                    // Throws NullPointerException at once when delegate is null.
                    config.getClass();
                    Feature[] features = client.getFeatures();
                    Feature feature = Preconditions2.LOCATION_FEATURE;
                    // A null feature array counts as empty, which leads to the fallback
                    // transaction.
                    int length = features != null ? features.length : 0;
                    int i2 = 0;
                    // Look for the feature among those the service reports
                    while (i2 < length) {
                        if (!ObjectsUtil.equals(features[i2], feature)) {
                            i2++;
                            continue;
                        }
                        // i2 is never negative here, so any match sets z.
                        if (i2 >= 0) {
                            z = true;
                        }
                        break;
                    }
                    LocationServiceHolder holder = client.serviceHolder;
                    Location location;
                    // If the service reports the feature, transaction 80 is sent with the package
                    // name; otherwise transaction 7 is sent with only the interface token.
                    if (z) {
                        ForwardingAdapter adapter = (ForwardingAdapter) holder.adapter;
                        ((LocationServiceClient) adapter.target).checkConnected();
                        RemoteServiceProxy proxy = adapter.getSettings();
                        Parcel obtain = Parcel.obtain();
                        obtain.writeInterfaceToken(proxy.descriptor);
                        obtain.writeString(config.packageName);
                        Parcel transactAndRead = proxy.transactAndRead(obtain, 80);
                        location = (Location) ParcelReader.readParcelable(transactAndRead, Location.CREATOR);
                        transactAndRead.recycle();
                    } else {
                        ForwardingAdapter adapter = (ForwardingAdapter) holder.adapter;
                        ((LocationServiceClient) adapter.target).checkConnected();
                        RemoteServiceProxy proxy = adapter.getSettings();
                        Parcel obtain2 = Parcel.obtain();
                        obtain2.writeInterfaceToken(proxy.descriptor);
                        Parcel transactAndRead2 = proxy.transactAndRead(obtain2, 7);
                        location = (Location) ParcelReader.readParcelable(transactAndRead2, Location.CREATOR);
                        transactAndRead2.recycle();
                    }
                    callback.setResult(location);
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final Object get() {
        // Unwraps the holder's value and throws instead of returning null.
        ThemeListener listener = (ThemeListener) ((ValueHolder) this.delegate).value;
        ShapeDrawer.requireNonNull(listener);
        return listener;
    }

    @Override
    public final boolean isConnected() {
        return ((RemoteConnection) this.delegate).isConnected();
    }

    @Override
    public final boolean navigateBack(View view) {
        // The index comes from the view passed in, but the move is applied to the delegate's
        // pager, and c is called only when its r flag is set; true is returned either way.
        int i = ((ViewPager2) view).getCurrentItem() - 1;
        ViewPager2 pager = (ViewPager2) ((SortHelper) this.delegate).pager;
        if (pager.r) {
            pager.c(i);
        }
        return true;
    }

    @Override
    public final boolean onMenuItemClick(MenuWrapper menu, MenuItem menuItem) {
        ToolbarCallback callback = ((Toolbar) this.delegate).O;
        // With no O callback on the toolbar, the click is reported as not handled.
        if (callback == null || !callback.onMenuItemClick(menu, menuItem)) {
            return false;
        }
        return true;
    }

    @Override
    public final void onPrepareMenu(MenuWrapper menu) {
        Toolbar toolbar = (Toolbar) this.delegate;
        androidx.appcompat.widget.b menuPresenter = toolbar.a.t;
        // The listeners in G.b are notified only when t is null or h() is false; the O callback
        // below is called in both cases.
        if (menuPresenter == null || !menuPresenter.h()) {
            // CopyOnWriteArrayList iterates over a snapshot, so listeners added or removed during
            // the loop don't disturb it.
            Iterator it = ((CopyOnWriteArrayList) toolbar.G.b).iterator();
            while (it.hasNext()) {
                ((MenuPresenterAdapter) ((MenuItemProvider) it.next())).presenter.onMenuChanged(menu);
            }
        }
        ToolbarCallback callback = toolbar.O;
        if (callback != null) {
            callback.onPrepareMenu(menu);
        }
    }

    @Override
    public final Object onTaskResult(ListenerTask task) {
        // The task outcome goes to exactly one of the two callback methods.
        if (task.isSuccessful()) {
            ((CompletionCallback) this.delegate).onSuccess(task.getResult());
        } else {
            ((CompletionCallback) this.delegate).onFailure(task.getException());
        }
        return null;
    }

    @Override
    public final void onActivityResult(Object obj) {
        ActivityResult result = (ActivityResult) obj;
        ProxyBillingActivityV2 activity = (ProxyBillingActivityV2) this.delegate;
        activity.getClass();
        Intent intent = result.data;
        int responseCode = BillingLogger.parseResult(intent, "ProxyBillingActivityV2").responseCode;
        ResultReceiver resultReceiver = activity.d;
        // The receiver gets the response code and the intent extras, or null extras when no intent
        // came back.
        if (resultReceiver != null) {
            resultReceiver.send(responseCode, intent == null ? null : intent.getExtras());
        }
        int i = result.resultCode;
        // Only result code -1 (RESULT_OK) together with billing response code 0 skips the error
        // log.
        if (i != -1 || responseCode != 0) {
            BillingLogger.logError("ProxyBillingActivityV2", "External offer dialog finished with resultCode: " + i + " and billing's responseCode: " + responseCode);
        }
        // The activity finishes on every path, whether the result was a success or not.
        activity.finish();
    }

    public final double nextGaussianSafe() {
        // Dividing by 3 maps three standard deviations onto plus or minus 1, so about 0.3% of
        // draws fall outside and are drawn again through recursion.
        double nextGaussian = ((Random) this.delegate).nextGaussian() / 3.0d;
        // Retry until the value falls strictly inside (-1, 1)
        if (!(nextGaussian > -1.0d) || !(nextGaussian < 1.0d)) {
            return nextGaussianSafe();
        }
        return nextGaussian;
    }

    @Override
    public final DataLoader createLoader(ViewHelper viewHelper) {
        // The loader wraps this adapter; viewHelper is not used.
        return new LoaderImpl(this);
    }

    /**
     * Counts the latch down. With the one-count latch from the (int) constructor, the first call
     * to onError, onSuccess or release lets waiters go, and later calls change nothing.
     */
    @Override
    public final void onError(Exception exc) {
        ((CountDownLatch) this.delegate).countDown();
    }

    /**
     * Returns false with no side effects when the presenter has no startUrl; otherwise it may
     * redirect, post a download task or count the request.
     */
    public final boolean loadSearchOrUrl(WebView webView, String str) {
        KotlinChecks.checkNotNullParameter(webView, "view");
        WebBrowserPresenter presenter = (WebBrowserPresenter) this.delegate;
        String str2 = presenter.startUrl;
        boolean z = false;
        if (str2 != null) {
            if (!str2.equals(str)) {
                String str3 = presenter.pendingUrl;
                // This branch is skipped when pendingUrl equals startUrl, with or without a
                // trailing slash. Otherwise a url containing the fixed host fragment is opened
                // outside the WebView with a message and the method returns true, while any other
                // url increments requestCounter.
                if (str3 == null || !(KotlinChecks.areEqual(presenter.startUrl, str3) || KotlinChecks.areEqual(presenter.startUrl, presenter.pendingUrl + "/"))) {
                    if (str == null || !StringUtils2.contains(str, "secure.payonlinesystem", false)) {
                        presenter.requestCounter.incrementAndGet();
                    } else {
                        presenter.getViewState().openExternalUrl(str);
                        presenter.getViewState().showMessage(R.string.msg_download_litres_books_in_account);
                        return true;
                    }
                }
            }
            // The extension is taken from startUrl, not from str. Example: a startUrl ending in
            // book.epub gives epub, which is upper-cased to EPUB; if downloadFileExtensions holds
            // EPUB, z becomes true.
            String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(presenter.startUrl);
            AtomicInteger counter = presenter.requestCounter;
            Objects.toString(counter);
            if (fileExtensionFromUrl != null && fileExtensionFromUrl.length() > 0) {
                // Locale.US keeps upper-casing the same on devices with locales such as Turkish,
                // where i upper-cases differently.
                Locale locale = Locale.US;
                KotlinChecks.checkNotNullExpressionValue(locale, "US");
                String upperCase = fileExtensionFromUrl.toUpperCase(locale);
                KotlinChecks.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
                ArrayList extensions = presenter.downloadFileExtensions;
                if (extensions != null) {
                    Iterator it = extensions.iterator();
                    // The loop continues after a match; z can only change from false to true.
                    while (it.hasNext()) {
                        if (upperCase.equals((String) it.next())) {
                            z = true;
                        }
                    }
                }
            }
            if (z) {
                String str4 = presenter.startUrl;
                if (str4 != null) {
                    presenter.postOnUiThread(new PresenterTask(presenter, str4, 1));
                }
            }
            // pendingUrl is updated on every path that gets this far, so the next call checks
            // startUrl against this url.
            presenter.pendingUrl = str;
        }
        return z;
    }

    @Override
    public final void handleResponse(String str, int i, IOException iOException, byte[] bArr, Map map) {
        ((ResponseHandlerImpl) this.delegate).handleResponse(str, i, iOException, bArr, map);
    }

    @Override // java.lang.Object
    public final String toString() {
        int i = this.type;
        if (i == 5) {
            // Only role 5 adds the delegate, read as a fragment, to the default text.
            return super.toString() + "{fragment=" + ((SupportRequestManagerFragment) this.delegate) + "}";
        }
        return super.toString();
    }

    @Override
    public final void onSuccess(Object obj) {
        ((CountDownLatch) this.delegate).countDown();
    }

    @Override
    public final void release() {
        ((CountDownLatch) this.delegate).countDown();
    }

    public MultiAdapter(OffsetTable table, TableMarker marker) {
        this.type = 16;
        this.delegate = table;
    }

    // Zigzag-encodes the value before writing it
    public final void writeInt32(int i, int i2) {
        ((IntUtils) this.delegate).writeUInt32(i, (i2 >> 31) ^ (i2 + i2));
    }

    /**
     * Returns a value from i to i2 inclusive. Example: i=2 and i2=5 give a span of 3, so
     * nextInt(4)+2 yields 2 to 5. With z set, |g| below 1 times 4 truncates to 0 to 3, and results
     * lean toward i because |g| clusters near 0. With z false, i2 below i makes nextInt throw
     * IllegalArgumentException.
     */
    public final int nextRandomInRange(int i, int i2, boolean z) {
        int i3 = i2 - i;
        if (z) {
            return ((int) (Math.abs(nextGaussianSafe()) * (i3 + 1))) + i;
        }
        return ((Random) this.delegate).nextInt(i3 + 1) + i;
    }

    public final void writeFixedField(int i, int i2) {
        ((IntUtils) this.delegate).writeFixed32(i, i2);
    }

    /**
     * General constructor: the caller supplies the role and a delegate of the matching type.
     */
    public MultiAdapter(Object obj, int i) {
        this.type = i;
        this.delegate = obj;
    }

    /**
     * Wire type 2: tag, then message size, then body. Field 3 gives tag (3<<3)|2 = 26. The size is
     * computed first because the length prefix must come before the bytes. The body goes through
     * writer.owner, which the (IntUtils) constructor sets to this adapter.
     */
    public final void writeLengthDelimited(int i, Object obj, MessageWriterSchema schema) {
        ProtoMessage message = (ProtoMessage) obj;
        IntUtils writer = (IntUtils) this.delegate;
        writer.writeUInt32NoTag((i << 3) | 2);
        writer.writeUInt32NoTag(message.computeSize(schema));
        schema.writeTo(message, writer.owner);
    }

    /**
     * Decrypts i2 bytes of bArr in place starting at offset i and returns i2. Each byte is XORed
     * with the generator's next output, then the plaintext byte is fed back. The key stream
     * therefore depends on earlier plaintext, and bytes must be processed in stream order. A
     * negative offset or length throws DecryptionException; a zero length returns 0 without
     * touching the generator.
     */
    @Override
    public final int decrypt(byte[] bArr, int i, int i2) throws DecryptionException {
        if (i < 0 || i2 < 0) {
            throw new DecryptionException("one of the input parameters were null in standard decrypt data");
        }
        int i3 = i;
        while (true) {
            int i4 = i + i2;
            if (i3 < i4) {
                int i5 = bArr[i3] & 255;
                CrcRandomGenerator generator = (CrcRandomGenerator) this.delegate;
                // XOR with the generator output, which is then fed the decrypted byte
                byte decrypted = (byte) ((i5 ^ generator.next()) & 255);
                generator.update(decrypted);
                bArr[i3] = decrypted;
                i3++;
            } else {
                return i2;
            }
        }
    }

    /**
     * Each element becomes its own field numbered i. A MixedStringList can hold raw byte sequences
     * next to strings; those are written as bytes without conversion to String. Any other list
     * must hold only Strings.
     */
    public final void writeStringList(int i, List list) {
        boolean z = list instanceof MixedStringList;
        IntUtils writer = (IntUtils) this.delegate;
        if (z) {
            MixedStringList strings = (MixedStringList) list;
            for (int i2 = 0; i2 < list.size(); i2++) {
                Object raw = strings.getRaw(i2);
                if (raw instanceof String) {
                    writer.writeString(i, (String) raw);
                } else {
                    writer.writeBytes(i, (ByteSequence) raw);
                }
            }
            return;
        }
        for (int i3 = 0; i3 < list.size(); i3++) {
            writer.writeString(i, (String) list.get(i3));
        }
    }

    /**
     * Tag with wire type 0: field 1 gives tag 8, followed by a single byte, 1 or 0.
     */
    public final void writeBool(int i, boolean z) {
        IntUtils writer = (IntUtils) this.delegate;
        writer.writeUInt32NoTag(i << 3);
        writer.writeRawByte(z ? (byte) 1 : 0);
    }

    /**
     * Group encoding: a start tag with wire type 3, the body written through writer.owner, then an
     * end tag with wire type 4 for the same field number.
     */
    public final void writeGroup(int i, Object obj, MessageWriterSchema schema) {
        ProtoMessage message = (ProtoMessage) obj;
        IntUtils writer = (IntUtils) this.delegate;
        writer.writeTag(i, 3);
        schema.writeTo(message, writer.owner);
        writer.writeTag(i, 4);
    }

    /**
     * Forwards to writeFixed32, the same call that writeFixedField makes.
     */
    public final void writeUInt32(int i, int i2) {
        ((IntUtils) this.delegate).writeFixed32(i, i2);
    }

    public final void writeInt32Unsigned(int i, int i2) {
        ((IntUtils) this.delegate).writeUInt32(i, i2);
    }

    public final void writeMessage(int i, ByteSequence bytes) {
        ((IntUtils) this.delegate).writeBytes(i, bytes);
    }

    /**
     * Each element is written as a separate bytes field numbered i and must be a ByteSequence.
     */
    public final void writeRepeatedMessage(int i, List list) {
        for (int i2 = 0; i2 < list.size(); i2++) {
            ByteSequence bytes = (ByteSequence) list.get(i2);
            ((IntUtils) this.delegate).writeBytes(i, bytes);
        }
    }

    @Override
    public final ResourceSource openSource(Uri uri) {
        return new ContentResourceSource((ContentResolver) this.delegate, uri, 1);
    }

    public final void writeInt64(int i, long j) {
        ((IntUtils) this.delegate).writeFixed64(i, j);
    }

    public final void writeUInt64(int i, long j) {
        ((IntUtils) this.delegate).writeUInt64(i, j);
    }

    /**
     * Raw bits keep NaN payloads unchanged; the value is written as a fixed 64-bit field.
     */
    public final void writeDouble(int i, double d) {
        ((IntUtils) this.delegate).writeFixed64(i, Double.doubleToRawLongBits(d));
    }

    public final void writeFixed32Field(int i, int i2) {
        ((IntUtils) this.delegate).writeInt32(i, i2);
    }

    public final void writeInt32Field(int i, int i2) {
        ((IntUtils) this.delegate).writeInt32(i, i2);
    }

    /**
     * Raw bits written as a fixed 32-bit field; for example, 1.0f gives 0x3F800000.
     */
    public final void writeFloat(int i, float f) {
        ((IntUtils) this.delegate).writeFixed32(i, Float.floatToRawIntBits(f));
    }

    public final void writeSInt64(int i, long j) {
        ((IntUtils) this.delegate).writeFixed64(i, j);
    }

    // Zigzag-encodes the value before writing it
    public final void writeSInt64Zigzag(int i, long j) {
        ((IntUtils) this.delegate).writeUInt64(i, (j >> 63) ^ (j + j));
    }

    public final void writeUInt64Field(int i, long j) {
        ((IntUtils) this.delegate).writeUInt64(i, j);
    }

    /**
     * Role 19: the writer's owner points back at this adapter, so schema.writeTo in
     * writeLengthDelimited and writeGroup sends nested fields through the same adapter and
     * encoder.
     */
    public MultiAdapter(IntUtils writer) {
        this.type = 19;
        Charset charset = CharsetHolder.UTF_8;
        this.delegate = writer;
        writer.owner = this;
    }

    /**
     * Role 18 gets a one-count latch for the countdown callbacks; every other role gets an empty
     * LinkedHashMap as delegate.
     */
    public MultiAdapter(int i) {
        this.type = i;
        switch (i) {
            case 18:
                this.delegate = new CountDownLatch(1);
                return;
            default:
                this.delegate = new LinkedHashMap();
                return;
        }
    }

    /**
     * Generic throw: the cast to T is erased, so the original Throwable, checked or not, is thrown
     * unchanged. The RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
