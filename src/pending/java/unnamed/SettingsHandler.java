/*
 * Bundles several unrelated callback implementations that share no instance state; each method
 * works only from its arguments and static helpers. isValidUtf8 checks a byte range against UTF-8
 * encoding rules, and copy extracts a byte range. onResult maps profile-install result codes to
 * names and logs the failures, and build creates a stream model loader. parse turns a settings
 * JSON object into SettingsData with endpoints, feature flags and an expiry time.
 */
package unnamed;

import android.util.Log;

import androidx.core.widget.NestedScrollView;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class SettingsHandler implements ResultCallback2, SettingsJsonParser, ScrollViewCallback, ModelLoaderProvider, Copyable {
    public static File cacheFile;

    public SettingsHandler(AnnotationList storageManager) {
        Preconditions.checkNotNull(storageManager, "storageManager");
        String name = StorageDefaults.NAME;
        ConcurrentHashMap storage = new ConcurrentHashMap(3, 1f, 2);
    }


    /**
     * Checks bytes from n up to but not including n2. As signed values, -62 to -33, -32 to -17 and
     * -16 to -1 are the two-, three- and four-byte lead bytes, and -65 and below are continuation
     * bytes.
     */
    public static boolean isValidUtf8(final byte[] array, int n, final int n2) {
        // The fast path skips leading ASCII, which is non-negative as a signed byte, so an
        // all-ASCII range returns true here.
        while (n < n2 && array[n] >= 0) {
            ++n;
        }
        if (n >= n2) {
            return true;
        }
        while (n < n2) {
            final int n3 = n + 1;
            final int n4 = array[n];
            if (n4 < 0) {
                // Two-byte form: lead bytes below -62 fall through to false. For example, -61 then
                // -87 (0xC3 0xA9) passes, and n moves on by 2.
                if (n4 < -32) {
                    if (n3 >= n2) {
                        return false;
                    }
                    if (n4 >= -62) {
                        n += 2;
                        if (array[n3] <= -65) {
                            continue;
                        }
                    }
                } else if (n4 < -16) {
                    // When too few bytes remain, the verdict comes from Utf8Tail.incompleteState
                    // and is accepted only when that returns 0.
                    if (n3 >= n2 - 1) {
                        return Utf8Tail.incompleteState(array, n3, n2) == 0;
                    }
                    final int n5 = n + 2;
                    final int n6 = array[n3];
                    // Rejects a second byte that is not a continuation byte, an overlong 0xE0 form
                    // whose second byte is below 0xA0, and 0xED followed by 0xA0 or above, which
                    // would encode a surrogate.
                    if (n6 > -65 || (n4 == -32 && n6 < -96) || (n4 == -19 && n6 >= -96)) {
                        return false;
                    }
                    n += 3;
                    if (array[n5] <= -65) {
                        continue;
                    }
                } else if (n3 >= n2 - 2) {
                    return Utf8Tail.incompleteState(array, n3, n2) == 0;
                } else {
                    final int n7 = n + 2;
                    final int n8 = array[n3];
                    // The shift yields 0 only for 0xF0 0x90 through 0xF4 0x8F. F0 90 sums to 0, F0
                    // 80 gives -1 (overlong) and F4 90 gives 1 (beyond U+10FFFF).
                    if (n8 <= -65 && (n4 << 28) + (n8 + 112) >> 30 == 0) {
                        final int n9 = n + 3;
                        if (array[n7] <= -65) {
                            n += 4;
                            if (array[n9] <= -65) {
                                continue;
                            }
                        }
                    }
                }
                return false;
            }
            n = n3;
        }
        return true;
    }

    public static final MemberSignature createSettings(final String s, final String s2, final String s3, final String s4) {
        final ArrayList entries = SignatureRegistry.entries;
        return new MemberSignature(s, Identifier.of(s2), s3, s4);
    }

    @Override
    public void onScrollView(NestedScrollView v) {}
    
    /**
     * Only codes 6, 7 and 8 are logged, with b cast to Throwable as the attached exception, so for
     * those codes b must be a Throwable or the cast throws.
     */
    @Override
    public void onResult(int i, Serializable b) {
            String statusToString;
            switch (i) {
                case 1:
                    statusToString = "RESULT_INSTALL_SUCCESS";
                    break;
                case 2:
                    statusToString = "RESULT_ALREADY_INSTALLED";
                    break;
                case 3:
                    statusToString = "RESULT_UNSUPPORTED_ART_VERSION";
                    break;
                case 4:
                    statusToString = "RESULT_NOT_WRITABLE";
                    break;
                case 5:
                    statusToString = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                    break;
                case 6:
                    statusToString = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                    break;
                case 7:
                    statusToString = "RESULT_IO_EXCEPTION";
                    break;
                case 8:
                    statusToString = "RESULT_PARSE_EXCEPTION";
                    break;
                case 10:
                    statusToString = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                    break;
                case 11:
                    statusToString = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                    break;
                default:
                    statusToString = "";
            }
            if (i == 6 || i == 7 || i == 8) {
                Log.e("ProfileInstaller", statusToString, (Throwable) b);
            }
    }

    @Override
    public byte[] copy(final byte[] array, final int n, final int n2) {
      // Returns a new array of n2 bytes copied from index n; out-of-range bounds make
      // System.arraycopy throw, and a negative n2 fails at allocation.
      final byte[] copy = new byte[n2];
      System.arraycopy(array, n, copy, 0, n2);

      return copy;
    }

    @Override
    public ResourceLoader build(final TaggedHolder taggedHolder) {
        return new StreamModelLoader(taggedHolder.build(InputStreamKey.class, InputStream.class), 1);
    }

    @Override
    public SettingsData parse(final ResourceResolver resourceResolver, final JSONObject jsonObject) throws JSONException {
        // cache_duration is in seconds, defaults to 3600 and matters only when expires_at is
        // absent.
        final int optInt = jsonObject.optInt("settings_version", 0);
        final int optInt2 = jsonObject.optInt("cache_duration", 3600);
        // getJSONObject and getString throw JSONException if the fabric, app or features objects,
        // or status, bundle_id or org_id, are missing.
        final JSONObject jsonObject2 = jsonObject.getJSONObject("fabric");
        final JSONObject jsonObject3 = jsonObject.getJSONObject("app");
        final String string = jsonObject3.getString("status");
        final boolean equals = "new".equals(string);
        final String string2 = jsonObject2.getString("bundle_id");
        final String string3 = jsonObject2.getString("org_id");
        String s;
        // A status of "new" uses the base update endpoint; any other status appends bundle_id to
        // it.
        if (equals) {
            s = "https://update.crashlytics.com/spi/v1/platforms/android/apps";
        }
        else {
            final Locale us = Locale.US;
            s = StringPair.join("https://update.crashlytics.com/spi/v1/platforms/android/apps/", string2);
        }
        final Locale us = Locale.US;
        final String s2 = StringTriple.join("https://reports.crashlytics.com/spi/v1/platforms/android/apps/", string2, "/reports");
        final String concatThree = StringTriple.join("https://reports.crashlytics.com/sdk-api/v1/platforms/android/apps/", string2, "/minidumps");
        final boolean optBoolean = jsonObject3.optBoolean("update_required", false);
        final int optInt3 = jsonObject3.optInt("report_upload_variant", 0);
        final int optInt4 = jsonObject3.optInt("native_report_upload_variant", 0);
        final AppSettings appSettings = new AppSettings(string, s, s2, concatThree, string3, optBoolean, optInt3, optInt4);
        final StackTraceTrimmer stackTraceTrimmer = new StackTraceTrimmer(8, false);
        // Report collection defaults to true when features omits collect_reports.
        final boolean optBoolean2 = jsonObject.getJSONObject("features").optBoolean("collect_reports", true);
        final FeatureFlags featureFlags = new FeatureFlags(optBoolean2);
        long timeMillis;
        // expires_at is used as given. Otherwise the expiry is now plus cache_duration in
        // milliseconds, so the default of 3600 gives now plus 3,600,000.
        if (jsonObject.has("expires_at")) {
            timeMillis = jsonObject.optLong("expires_at");
        }
        else {
            // On this branch only, getClass throws NullPointerException if resourceResolver is
            // null.
            resourceResolver.getClass();
            timeMillis = System.currentTimeMillis() + optInt2 * 1000L;
        }
        return new SettingsData(timeMillis, appSettings, stackTraceTrimmer, featureFlags);
    }

    public SettingsHandler() {}
}
