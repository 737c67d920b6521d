/*
 * Collects several unrelated callbacks in one class: tab-indicator geometry, showing and hiding
 * the soft keyboard, collapsing repeated stack-trace blocks, turning a settings JSON object into a
 * SettingsBundle, building Kotlin type substitutions, and logging profile-install result codes.
 * Most methods read only their arguments and no instance state. The static inst field is never
 * written by the shown code. getTabViewBounds is static and feeds adjustIndicatorBounds, which
 * moves an indicator drawable between the bounds of two tabs. Several methods do nothing, return
 * their input or return a constant.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.zalratec.books.interactors.opdsnav.OpdsPageListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileInstallerHelper
        implements ResultSink, OpdsPageListener, ValueProvider, FrameRenderer, StreamHandler, ImageTransformer, SettingsSource, ResponseMapper, TaskListener
{
    public static ProfileInstallerHelper inst;

    /**
     * Returns the box the indicator should cover for one tab, in the tab's parent coordinates; a
     * null view yields an empty RectF. When tabLayout.E is false and the view is a ContentView,
     * the box is centred on the tab and sized to its content, but never narrower than 24 dp. In
     * every other case the view's full left/top/right/bottom is used.
     */
    public static RectF getTabViewBounds(TabLayout tabLayout, View view)
    {
        RectF newBounds;
        if (view == null)
        {
            return new RectF();
        }

        int viewLeft, viewCenterX;
        int viewRight;
        int viewCenterY, viewWidth, viewTop;
        int viewBottom;
        if ( !tabLayout.E && view instanceof ContentView)
        {
            ContentView tabViewChild = (ContentView) view;

            int desiredWidth = tabViewChild.getContentWidth();
            int desiredHeight = tabViewChild.getContentHeight();

            // Set a minimum width to an indicator.
            int minIndicatorWidth = (int) DensityUtils.dpToPx(tabViewChild.getContext(), 24);
            // Example: content 10 dp wide on a density-2 screen is 20 px, which is raised to the
            // 48 px minimum.
            desiredWidth = desiredWidth < minIndicatorWidth ? minIndicatorWidth : desiredWidth;

            viewLeft = tabViewChild.getLeft();
            viewRight = tabViewChild.getRight();
            viewTop = tabViewChild.getTop();
            viewBottom = tabViewChild.getBottom();

            // Integer division here truncates. Example: left 100, right 300 and desiredWidth 60
            // give centre 200 and half-width 30, so the box spans 170 to 230. An odd desiredHeight
            // such as 41 becomes 20 on each side, so the box is 40 tall.
            viewCenterX = (viewLeft + viewRight) / 2;
            viewWidth = desiredWidth / 2;
            viewCenterY = (viewTop + viewBottom) / 2;
            viewTop = viewCenterY - desiredHeight / 2;
            viewBottom = viewCenterY + desiredHeight / 2;

            newBounds = new RectF(viewCenterX - viewWidth, viewTop, viewCenterX + viewWidth, viewBottom);
        }
        else
        {
            viewLeft = view.getLeft();
            viewRight = view.getRight();
            viewTop = view.getTop();
            viewBottom = view.getBottom();
            newBounds = new RectF(viewLeft, viewTop, viewRight, viewBottom);
        }

        return newBounds;
    }

    /**
     * Does nothing for a null view or a view without a context, and skips the window change when
     * activity is null.
     */
    public static void toggleKeyboard(EditText tView, Activity activity)
    {
        if ((tView != null) && (tView.getContext() != null))
        {
            InputMethodManager tMgr = (InputMethodManager) tView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (tMgr != null)
            {
                // This call toggles, so when the keyboard is already showing it can close instead.
                tMgr.toggleSoftInputFromWindow(tView.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
            }

            // The window is told to keep the keyboard visible only when the field actually took
            // focus.
            if (tView.requestFocus() && (activity != null))
            {
                activity.getWindow()
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }

    /**
     * Mirror of toggleKeyboard: hides the keyboard for the view's window and sets the activity
     * window's soft-input state to hidden. A null view or context means no effect.
     */
    public static void hideKeyboard(EditText tView, Activity activity)
    {
        if ((tView != null) && (tView.getContext() != null))
        {
            InputMethodManager tMgr = (InputMethodManager) tView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (tMgr != null)
            {
                tMgr.hideSoftInputFromWindow(tView.getApplicationWindowToken(), 0);
            }

            if (activity != null)
            {
                activity.getWindow()
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }
    }

    @Override
    public void prepare()
    {
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
    }

    /**
     * Copies length bytes starting at start. Throws NegativeArraySizeException for a negative
     * length, and IndexOutOfBoundsException when start + length runs past the array.
     */
    @Override
    public byte[] copyRange(byte[] array, int start, int length)
    {
        byte[] result = new byte[length];
        System.arraycopy(array, start, result, 0, length);
        return result;
    }

    /**
     * Collapses runs where a block of frames repeats back to back, as in deep recursion. The first
     * copy and at most nine repeats of a block are kept, and later repeats are dropped. Example:
     * twelve identical frames give ten. Any frame that is not part of a repeat is copied and
     * resets the repeat counter to 1.
     */
    @Override
    public StackTraceElement[] trimStackTrace(StackTraceElement[] stackTrace)
    {
        final int maxDuplicates = 10;
        StackTraceElement[] trimmed = new StackTraceElement[stackTrace.length];
        int count = 0;
        int duplicates = 1;
        Map<StackTraceElement, Integer> lastSeen = new HashMap<>();

        for (int i = 0; i < stackTrace.length; i++)
        {
            StackTraceElement element = stackTrace[i];
            // Index at which this element was met, remembered below
            int index = i;

            // Look for the most recent duplicate of this element in the uncopied
            // part of the old stack trace Stack.
            Integer old = lastSeen.get(element);
            boolean unnamedTypeDefined = false;
            if (old != null)
            {
                int oldIndex = old;
                // The length of the contiguous sequence, up to the current
                // end of the source.
                int sequenceLength = i - oldIndex;
                // The candidate block, from i to i + sequenceLength, must fit in the array before
                // it is compared. When it does not fit, the frame falls through and is copied as
                // an ordinary frame.
                if (i + sequenceLength <= stackTrace.length)
                {
                    // Assume a match until proven otherwise.
                    boolean matched = true;
                    for (int adv = 0; adv < sequenceLength; adv++)
                    {
                        if (!(stackTrace[oldIndex + adv].equals(stackTrace[i + adv])))
                        {
                            matched = false;
                            break;
                        }
                    }
                    if (matched)
                    {
                        // Got a "hit".
                        int localCount = i - old;
                        // Copy over this contiguous sequence if we have still
                        // fewer than the maximum number
                        // of allowed duplicates.
                        if (duplicates < maxDuplicates)
                        {
                            // Trace [A,B,A,B,C]: at i=2, A was last seen at 0, so the period is 2.
                            // Frames 2-3 equal frames 0-1, so they are copied as the first repeat
                            // and duplicates becomes 2.
                            System.arraycopy(stackTrace, i, trimmed, count, localCount);
                            count += localCount;
                            duplicates++;
                        }
                        // Now we have seen the element at index "old" and also
                        // at index "i".
                        i += localCount - 1;
                        unnamedTypeDefined = true;
                    }
                }
            }
            if (!unnamedTypeDefined)
            {
                trimmed[count++] = stackTrace[i];
                // Reset counter when it is not a duplicate
                duplicates = 1;
            }
            // Stores the start of the block even when the block was skipped. The next repeat is
            // then measured against the same period.
            lastSeen.put(element, index);
        }

        // Remove unused places from the result stack trace.
        StackTraceElement[] result = new StackTraceElement[count];
        System.arraycopy(trimmed, 0, result, 0, count);
        // count never exceeds the input length, so equality means nothing was dropped and the
        // original array is returned rather than the copy.
        if (count < stackTrace.length)
        {
            return result;
        }
        // There was no duplication.
        return stackTrace;
    }

    @Override
    public Bitmap processBitmap(Bitmap source, float factor)
    {
        // The factor is ignored and the same bitmap object is returned.
        return source;
    }

    @Override
    public void destroy()
    {
    }

    /**
     * Builds the settings from a JSON object. The objects "fabric", "app" and "features", and the
     * strings app.status, fabric.bundle_id and fabric.org_id, are required; getJSONObject and
     * getString throw JSONException when any is absent. Every other key falls back to a default
     * through opt*.
     */
    @Override
    public SettingsBundle buildAppSettings(RequestInfo tctAnonymousClass, JSONObject settingsJson) throws JSONException
    {
        settingsJson.optInt("settings_version", 0);
        int cacheDuration = settingsJson.optInt("cache_duration", 3600);
        JSONObject fabricJson = settingsJson.getJSONObject("fabric");
        JSONObject settingsAppJson = settingsJson.getJSONObject("app");

        String appStatus = settingsAppJson.getString("status");
        String bundleId = fabricJson.getString("bundle_id");
        String orgId = fabricJson.getString("org_id");
        String url;
        // Status "new" selects the collection endpoint. Any other status, including an unknown
        // one, selects the endpoint for this bundle id.
        if ("new".equals(appStatus))
        {
            url = "https://update.crashlytics.com/spi/v1/platforms/android/apps";
        }
        else
        {
            url = String.format(Locale.US, "https://update.crashlytics.com/spi/v1/platforms/android/apps/%s", bundleId);

        }
        String reportsUrl = String.format(Locale.US, "https://reports.crashlytics.com/spi/v1/platforms/android/apps/%s/reports", bundleId);
        String ndkReportsUrl =
                String.format(Locale.US, "https://reports.crashlytics.com/sdk-api/v1/platforms/android/apps/%s/minidumps", bundleId);
        boolean updateRequired = settingsAppJson.optBoolean("update_required", false);
        int reportUploadVariant = settingsAppJson.optInt("report_upload_variant", 0);
        int ndkReportUploadVariant = settingsAppJson.optInt("native_report_upload_variant", 0);
        AppSettings appSettings =
                new AppSettings(appStatus, url, reportsUrl, ndkReportsUrl, orgId, updateRequired, reportUploadVariant, ndkReportUploadVariant);
        // The report and native-report endpoints are likewise formatted from bundle_id with
        // Locale.US, so digits are not localised.
        CachePolicy cacheSettings = new CachePolicy(8);
        boolean collectReports = settingsJson.getJSONObject("features")
                .optBoolean("collect_reports", true);
        ReportPolicy reportsSettings = new ReportPolicy(collectReports, false);
        // An explicit expires_at is used as is. Otherwise cache_duration is taken as seconds from
        // now. Example: with no cache_duration the default 3600 gives now + 3,600,000 ms.
        long expiresAt = settingsJson.has("expires_at") ?
                settingsJson.optLong("expires_at") :
                System.currentTimeMillis() + 1000L * cacheDuration;
        return new SettingsBundle(expiresAt, appSettings, cacheSettings, reportsSettings);
    }

    @Override
    public Object get()
    {
        // A new AnnotationStore is returned on every call; no instance is shared.
        return new AnnotationStore();
    }

    /**
     * When the constructor's last type parameter is captured from an outer declaration, each
     * parameter's type constructor is paired by position with the arguments and the pairs become a
     * map-based TypeSubstitution. Otherwise parameters and arguments are copied into arrays, in
     * order, for a TypeArrayType. A null last parameter, as returned by lastOrNull, counts as not
     * captured.
     */
    public KotlinSimpleType buildSimpleType(TypeConstructor typeConstructor, List<? extends TypeProjection> arguments)
    {
        Intrinsics.checkNotNullParameter(typeConstructor, "typeConstructor");
        Intrinsics.checkNotNullParameter(arguments, "arguments");
        List<TypeParameter> parameters = typeConstructor.getParameters();
        Intrinsics.checkNotNullExpressionValue(parameters, "getParameters(...)");
        TypeParameter lastParameter = (TypeParameter) CollectionUtils.lastOrNull(parameters);
        boolean capturedFromOuter = lastParameter != null && lastParameter.isCapturedFromOuterDeclaration();
        if (capturedFromOuter)
        {
            List<TypeParameter> parameters1 = typeConstructor.getParameters();
            Intrinsics.checkNotNullExpressionValue(parameters1, "getParameters(...)");
            Iterable typeParameters = parameters1;
            Collection constructors = new ArrayList(IterableUtils.collectionSizeOrDefault(typeParameters));
            for (Object item : typeParameters)
            {
                TypeParameter parameter = (TypeParameter) item;
                constructors.add(parameter.getTypeConstructor());
            }
            Map map = MapUtils.toMap(CollectionUtils.zip((List) constructors, (Iterable) arguments));
            return new TypeSubstitution(map, 1);
        }
        Collection collection = parameters;
        TypeParameter[] parameterArray = new TypeParameter[collection.size()];
        TypeParameter[] typedParameters = (TypeParameter[]) collection.toArray(parameterArray);
        Collection argumentCollection = arguments;
        TypeProjection[] argumentArray = new TypeProjection[argumentCollection.size()];
        return new TypeArrayType(typedParameters, (TypeProjection[]) argumentCollection.toArray(argumentArray), false);
    }

    public boolean isSequenceAllowed(CharSequence subSequence)
    {
        // Returns false for every input.
        return false;
    }

    /**
     * The indicator keeps its current top and bottom. Only its left and right edges move: each is
     * passed to MathUtils.lerp with positionOffset and the matching edge of the start and end
     * tabs. The float bounds are truncated to int first.
     */
    public void adjustIndicatorBounds(TabLayout tabLayout, View startView, View endView, float positionOffset, Drawable indicator)
    {
        RectF startBounds = getTabViewBounds(tabLayout, startView);
        RectF endBounds = getTabViewBounds(tabLayout, endView);
        indicator.setBounds(MathUtils.lerp((int) (startBounds.left), positionOffset, (int) (endBounds.left)),
                indicator.getBounds().top,
                MathUtils.lerp((int) (startBounds.right), positionOffset, (int) (endBounds.right)),
                indicator.getBounds().bottom);
    }

    @Override
    public void onOpdsClosed()
    {
    }

    /**
     * Maps a profile-installer result code to its constant name. A code outside the listed values
     * leaves msg empty.
     */
    @Override
    public void logInstallResult(int resultCode, Object msgId)
    {
        final int RESULT_INSTALL_SUCCESS = 1;
        final int RESULT_ALREADY_INSTALLED = 2;
        final int RESULT_UNSUPPORTED_ART_VERSION = 3;
        final int RESULT_NOT_WRITABLE = 4;
        final int RESULT_DESIRED_FORMAT_UNSUPPORTED = 5;
        final int RESULT_BASELINE_PROFILE_NOT_FOUND = 6;
        final int RESULT_IO_EXCEPTION = 7;
        final int RESULT_PARSE_EXCEPTION = 8;

        final int RESULT_INSTALL_SKIP_FILE_SUCCESS = 10;

        final int RESULT_DELETE_SKIP_FILE_SUCCESS = 11;

        String msg = "";
        switch (resultCode)
        {
            case RESULT_INSTALL_SUCCESS:
                msg = "RESULT_INSTALL_SUCCESS";
                break;
            case RESULT_ALREADY_INSTALLED:
                msg = "RESULT_ALREADY_INSTALLED";
                break;
            case RESULT_UNSUPPORTED_ART_VERSION:
                msg = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case RESULT_NOT_WRITABLE:
                msg = "RESULT_NOT_WRITABLE";
                break;
            case RESULT_DESIRED_FORMAT_UNSUPPORTED:
                msg = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case RESULT_BASELINE_PROFILE_NOT_FOUND:
                msg = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case RESULT_IO_EXCEPTION:
                msg = "RESULT_IO_EXCEPTION";
                break;
            case RESULT_PARSE_EXCEPTION:
                msg = "RESULT_PARSE_EXCEPTION";
                break;
            case RESULT_INSTALL_SKIP_FILE_SUCCESS:
                msg = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case RESULT_DELETE_SKIP_FILE_SUCCESS:
                msg = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        // Only the three failure codes are logged, and for them msgId is cast to Throwable. A
        // non-Throwable msgId would throw ClassCastException. Every other code, successes
        // included, produces no log output.
        if (resultCode == RESULT_BASELINE_PROFILE_NOT_FOUND || resultCode == RESULT_IO_EXCEPTION ||
                resultCode == RESULT_PARSE_EXCEPTION)
        {
            Log.e("ProfileInstaller", msg, (Throwable) msgId);
        }
    }

    @Override
    public ResponseAdapter createParcelAdapter(TypeToken typeToken)
    {
        // The token built for Uri and ParcelFileDescriptor is wrapped in a ParcelAdapter with a
        // flag of 0.
        return new ParcelAdapter(typeToken.build(Uri.class, ParcelFileDescriptor.class), 0);
    }

}
