/*
 * One class implements many one-method interfaces, and the int kind picks the behaviour in the few
 * methods that switch on it: getFlag reads one of four Boolean flags, getDataClass chooses between
 * ByteBuffer and ParcelFileDescriptor, and toString names kind 24. Most other methods ignore kind
 * and return fixed or newly built values. Static helpers decode image data URLs and delete text
 * around a cursor so that whole ReplacementEmojiSpan ranges are removed.
 */
package unnamed;

import android.os.ParcelFileDescriptor;
import android.text.Editable;
import android.text.Selection;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public final class MultiTypeHandler implements FlagReader, FrameRenderer, FileDescriptorOpener, ByteBufferConverter,
        ResponseMapper, ObjectConstructor, SettingsSource, DescriptorErrorReporter, NeighborProvider, DataEncoder,
        ValueProvider, InstanceProvider, RunnableAction, CrashEventLogger {

    /**
     * Shared instances for kinds 0 to 3, the values getFlag switches on; any other kind takes its
     * default branch.
     */
    public static final MultiTypeHandler zeroInstance = new MultiTypeHandler(0);
    public static final MultiTypeHandler oneInstance = new MultiTypeHandler(1);
    public static final MultiTypeHandler twoInstance = new MultiTypeHandler(2);
    public static final MultiTypeHandler threeInstance = new MultiTypeHandler(3);

    public final int kind;

    /**
     * Kind 4 falls to the default branch of every switch here: getFlag reads ConfigFlagsImpl and
     * getDataClass returns ParcelFileDescriptor.
     */
    public MultiTypeHandler() {
        this.kind = 4;
        new ArrayList();
        new ArrayList();
    }

    public MultiTypeHandler(int type) {
        this.kind = type;
    }

    /**
     * Example: "data:image/png;base64,QUJD" passes every check, its prefix before the first comma
     * is "data:image/png;base64", and only the text after that comma is decoded. A non-image
     * scheme, a missing comma or a non-base64 prefix each throw IllegalArgumentException.
     */
    public static ByteArrayInputStream imageStreamFromDataUrl(String dataUrl) {
        if (!dataUrl.startsWith("data:image")) {
            throw new IllegalArgumentException("Not a valid image data URL.");
        }
        // 44 is the character code of ',', so this finds the first comma, which ends the
        // media-type prefix.
        int commaIndex = dataUrl.indexOf(44);
        if (commaIndex == -1) {
            throw new IllegalArgumentException("Missing comma in data URL.");
        }
        String prefix = dataUrl.substring(0, commaIndex);
        if (!prefix.endsWith(";base64")) {
            throw new IllegalArgumentException("Not a base64 image data URL.");
        }
        // Flag 0 is Base64.DEFAULT; malformed base64 makes decode throw IllegalArgumentException.
        byte[] bytes = Base64.decode(dataUrl.substring(commaIndex + 1), 0);
        return new ByteArrayInputStream(bytes);
    }

    /**
     * Deletes the text around a collapsed selection, widened to cover every
     * {@link ReplacementEmojiSpan} it touches. Returns {@code false} when no such span is found.
     */
    public static boolean deleteSpansAroundCursor(BatchEditConnection editor, Editable editable, int beforeLen, int afterLen, boolean inCodePoints) {
        // Null text or a negative length deletes nothing.
        if (editable == null || beforeLen < 0 || afterLen < 0) {
            return false;
        }

        int selStart = Selection.getSelectionStart(editable);
        int selEnd = Selection.getSelectionEnd(editable);

        // Only a collapsed cursor qualifies; a missing selection or a selected range returns
        // false.
        if (selStart == -1 || selEnd == -1 || selStart != selEnd) {
            return false;
        }

        int deleteStart;
        int deleteEnd;

        if (inCodePoints) {
            // Walk backwards over beforeLen code points; a broken surrogate pair gives -1.
            int remaining = Math.max(beforeLen, 0);
            int end = editable.length();
            deleteStart = selStart;
            findStart:
            {
                if (deleteStart >= 0 && end >= deleteStart && remaining >= 0) {
                    invalidStart:
                    while (true) {
                        // awaitingHigh is true right after a low surrogate, whose high half must
                        // be the next char to the left; a completed pair counts as one code point,
                        // and then the outer loop resets the flag. Example: 'a', a surrogate pair,
                        // then 'b', with the cursor at 4 and beforeLen 2, steps over 'b' at 3, the
                        // low half at 2 and the high half at 1, giving deleteStart 1.
                        boolean awaitingHigh = false;
                        while (true) {
                            if (remaining == 0) {
                                break findStart;
                            }
                            // Reaching the start of the text with code points still owed stops at
                            // 0, unless a low surrogate at index 0 still lacks its high half.
                            if (--deleteStart < 0) {
                                if (awaitingHigh) {
                                    break invalidStart;
                                }
                                deleteStart = 0;
                                break findStart;
                            }
                            char c = editable.charAt(deleteStart);
                            if (awaitingHigh) {
                                if (!Character.isHighSurrogate(c)) {
                                    break invalidStart;
                                }
                                remaining--;
                                break;
                            }
                            if (!Character.isSurrogate(c)) {
                                remaining--;
                                continue;
                            }
                            if (Character.isHighSurrogate(c)) {
                                // A high surrogate met first going left has no low half after it,
                                // so the range is invalid.
                                break invalidStart;
                            }
                            awaitingHigh = true;
                        }
                    }
                }
                deleteStart = -1;
            }

            // Walk forwards over afterLen code points; a broken surrogate pair gives -1.
            remaining = Math.max(afterLen, 0);
            deleteEnd = editable.length();
            int pos = selEnd;
            findEnd:
            {
                if (pos >= 0 && deleteEnd >= pos && remaining >= 0) {
                    invalidEnd:
                    while (true) {
                        // awaitingLow is set after stepping past a high surrogate, and the next
                        // char must be its low half. Example: with the cursor at 0 before a
                        // surrogate pair and 'b', afterLen 1 reads the high half at 0 and the low
                        // half at 1, and ends with deleteEnd 2.
                        boolean awaitingLow = false;
                        while (true) {
                            if (remaining == 0) {
                                deleteEnd = pos;
                                break findEnd;
                            }
                            // Running out of text keeps deleteEnd at the text length, unless the
                            // last char read was an unmatched high surrogate.
                            if (pos >= deleteEnd) {
                                if (awaitingLow) {
                                    break invalidEnd;
                                }
                                break findEnd;
                            }
                            char c2 = editable.charAt(pos);
                            if (awaitingLow) {
                                if (!Character.isLowSurrogate(c2)) {
                                    break invalidEnd;
                                }
                                remaining--;
                                pos++;
                                break;
                            }
                            if (!Character.isSurrogate(c2)) {
                                remaining--;
                                pos++;
                                continue;
                            }
                            if (Character.isLowSurrogate(c2)) {
                                break invalidEnd;
                            }
                            pos++;
                            awaitingLow = true;
                        }
                    }
                }
                deleteEnd = -1;
            }

            if (deleteStart == -1 || deleteEnd == -1) {
                return false;
            }
        } else {
            // Char-unit mode only clamps: selStart 3 with beforeLen 5 gives 0, and selEnd 3 with
            // afterLen 9 in a 6-char text gives 6.
            deleteStart = Math.max(selStart - beforeLen, 0);
            deleteEnd = Math.min(selEnd + afterLen, editable.length());
        }

        ReplacementEmojiSpan[] spans = editable.getSpans(deleteStart, deleteEnd, ReplacementEmojiSpan.class);

        // Nothing is deleted unless at least one ReplacementEmojiSpan overlaps the computed range.
        if (spans == null || spans.length <= 0) {
            return false;
        }

        for (ReplacementEmojiSpan span : spans) {
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            // The range grows to cover each overlapping span whole, so no part of an emoji is left
            // behind: a range of 4 to 5 with a span of 2 to 6 becomes 2 to 6.
            deleteStart = Math.min(spanStart, deleteStart);
            deleteEnd = Math.max(spanEnd, deleteEnd);
        }

        // Clamped again so that span ends can never push the delete outside the text.
        int finalStart = Math.max(deleteStart, 0);
        int finalEnd = Math.min(deleteEnd, editable.length());

        editor.beginBatchEdit();
        editable.delete(finalStart, finalEnd);
        editor.endBatchEdit();

        return true;
    }

    @Override
    public void requireDescriptor(MemberDescriptor descriptor) {
        // A null descriptor throws IllegalArgumentException with a formatted not-null message; a
        // non-null one is accepted with no other effect.
        if (descriptor == null) {
            String message = String.format(
                    "Argument for @NotNull parameter '%s' of %s.%s must not be null",
                    "descriptor",
                    "kotlin/reflect/jvm/internal/impl/serialization/deserialization/ErrorReporter$1",
                    "reportCannotInferVisibility");
            throw new IllegalArgumentException(message);
        }
    }

    @Override
    public void collectEmpty(ClassDeclaration bundle, ArrayList descriptors) {
    }

    @Override
    public int getPriority(LoadOptions imgLoadRequest) {
        return 1;
    }

    @Override
    public Object getFlag() {
        // Kinds 0, 1 and 2 read the service, client and SDK flag holders, and every other kind
        // reads the config flag holder. In each branch value.getClass() makes a null flag throw
        // NullPointerException instead of returning null.
        switch (kind) {
            case 0: {
                List list = FlagDefaults.all;
                ServiceFlagsImpl holder = (ServiceFlagsImpl) ((ServiceFlags) ServiceFlagProvider.instance.get());
                holder.getClass();
                Boolean value = (Boolean) ServiceFlagsImpl.flag.read();
                value.getClass();
                return value;
            }
            case 1: {
                List list = FlagDefaults.all;
                ((ClientFlagsImpl) (ClientFlags) ClientFlagProvider.instance.get()).getClass();
                Boolean value = (Boolean) ClientFlagsImpl.flag.read();
                value.getClass();
                return value;
            }
            case 2: {
                List list = FlagDefaults.all;
                SdkFlagsImpl holder = (SdkFlagsImpl) ((SdkFlags) SdkFlagProvider.instance.get());
                holder.getClass();
                Boolean value = (Boolean) SdkFlagsImpl.flag.read();
                value.getClass();
                return value;
            }
            default: {
                List list = FlagDefaults.all;
                ConfigFlagsImpl holder = (ConfigFlagsImpl) ((ConfigFlags) ConfigFlagProvider.instance.get());
                holder.getClass();
                Boolean value = (Boolean) ConfigFlagsImpl.flag.read();
                value.getClass();
                return value;
            }
        }
    }

    @Override
    public Object wrapBytes(byte[] data) {
        // ByteBuffer.wrap shares the given array, so later changes to data show through the
        // buffer.
        return ByteBuffer.wrap(data);
    }

    @Override
    public Iterable getItems(Object descriptor) {
        MemberDescriptor memberDescriptor = (MemberDescriptor) descriptor;
        // A null descriptor and a null overridden collection both yield EmptyList.INSTANCE.
        Collection items = memberDescriptor != null ? memberDescriptor.getOverridden() : null;
        if (items == null) {
            return EmptyList.INSTANCE;
        }
        return (Iterable) items;
    }

    @Override
    public SettingsBundle parseSettings(RequestInfo requestInfo, JSONObject json) throws JSONException {
        json.optInt("settings_version", 0);
        // cache_duration defaults to 3600 and is used only when expires_at is absent.
        int cacheDuration = json.optInt("cache_duration", 3600);

        // app, session and features are required objects: getJSONObject and getString throw
        // JSONException when they are missing, while the optional fields fall back to the defaults
        // given here.
        JSONObject appJson = json.getJSONObject("app");
        String status = appJson.getString("status");
        String url = appJson.getString("url");
        String reportsUrl = appJson.getString("reports_url");
        String ndkReportsUrl = appJson.getString("ndk_reports_url");
        boolean updateRequired = appJson.optBoolean("update_required", false);
        AppSettings appData = new AppSettings(status, url, reportsUrl, ndkReportsUrl, null, updateRequired, 0, 0);

        JSONObject sessionJson = json.getJSONObject("session");
        int maxCustomExceptionEvents = sessionJson.optInt("max_custom_exception_events", 8);
        CachePolicy sessionData = new CachePolicy(maxCustomExceptionEvents);

        JSONObject featuresJson = json.getJSONObject("features");
        boolean collectReports = featuresJson.optBoolean("collect_reports", true);
        VersionInfoMessage featuresData = new VersionInfoMessage(collectReports, false);

        long expiresAt;
        if (json.has("expires_at")) {
            expiresAt = json.optLong("expires_at");
        } else {
            // Example: cache_duration 3600 gives now plus 3,600,000 ms; multiplying by 1000L does
            // the math in long, so large durations do not overflow int.
            expiresAt = System.currentTimeMillis() + (cacheDuration * 1000L);
        }

        return new SettingsBundle(expiresAt, appData, sessionData, featuresData);
    }

    @Override
    public Object openFileDescriptor(File file) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file, 268435456);
    }

    @Override
    public Object get() {
        return new ProvidedInstance();
    }

    @Override
    public Class getDataClass() {
        // Only kind 8 maps to ByteBuffer; the shared kinds 0 to 3, kind 4 and every other kind map
        // to ParcelFileDescriptor.
        switch (kind) {
            case 8:
                return ByteBuffer.class;
            default:
                return ParcelFileDescriptor.class;
        }
    }

    @Override
    public void closeResource(Object fileDescriptor) throws IOException {
        ((ParcelFileDescriptor) fileDescriptor).close();
    }

    @Override
    public Object getValue() {
        return new ArrayList();
    }

    @Override
    public boolean writeGifData(Object drawable, File file, LoadOptions options) {
        ResourceHandle drawableWrapper = (ResourceHandle) drawable;
        GifImageDrawable gifDrawable = (GifImageDrawable) drawableWrapper.get();
        try {
            GifFrameSource loader = (GifFrameSource) gifDrawable.state.frameLoader;
            // asReadOnlyBuffer shares the decoder's bytes but has its own position and limit, so
            // writing the file does not move the decoder's buffer.
            ByteBuffer data = loader.decoder.rawData.asReadOnlyBuffer();
            BufferFiles.writeToFile(data, file);
            return true;
        } catch (IOException e) {
            // An IOException while writing is logged under GifEncoder only when WARN (5) is
            // loggable, and the method then returns false.
            if (Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
            }
            return false;
        }
    }

    @Override
    public void run() {
    }

    @Override
    public void logEvent(LinkDestination destination) {
        Log.isLoggable("FirebaseCrashlytics", 3);
    }

    @Override
    public Object createSet() {
        // TreeSet with natural ordering, so the elements added must be mutually Comparable.
        return new TreeSet();
    }

    @Override
    public ResponseAdapter createAdapter(ComponentHolder componentHolder) {
        return new PassThroughAdapter(1);
    }

    @Override
    public String toString() {
        // Only kind 24 gets a fixed name; every other kind uses Object.toString.
        switch (kind) {
            case 24: return "EmptyAction";
            default: return super.toString();
        }
    }
}
