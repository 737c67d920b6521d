/*
 * Gathers unrelated helpers behind several callback and factory interfaces. It has static
 * keyboard, error toast and main-thread helpers, and permission checks handed to PermissionUtils.
 * It also sets a metadata retriever's source from an AssetFileDescriptor and has factories for a
 * fresh Counter, a SHA-256 DigestHasher and a kg0. Its h method builds an ek0 or MI from a type
 * constructor and its arguments. Instances hold no fields, so every method depends only on its
 * arguments.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.common.api.Status;
import com.zalratec.books.R;

import java.io.InputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

public class MultiServiceFacade implements ResultCallback2, ParseCallback2, PoolObjectFactory, iV,
        Provider, bn0, Vm, Disposable2, Copyable {
    public MultiServiceFacade(Context context) {
        new MultiTypeHolder(context, 13);
    }

    public static void hideKeyboard(EditText editText, Activity activity) {
        // Returns early on a null view or context; the window's input mode changes only when an
        // activity is given.
        if (editText == null || editText.getContext() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        }
        if (activity != null) {
            // Also sets the window's soft input state to hidden, so the keyboard stays closed when
            // the window is shown again.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    public static void showOpenPdfError(Context context, String path, String errorMessage) {
        Toast.makeText(context, R.string.err_failed_to_open_pdf_file, Toast.LENGTH_LONG).show();
        // The toast text is fixed; path and errorMessage reach only AnalyticsEvents.trackError.
        AnalyticsEvents.trackError(path, errorMessage);
    }

    public static void showKeyboard(EditText editText, Activity activity) {
        if (editText == null || editText.getContext() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_FORCED opens the keyboard even when the user has not explicitly asked for it.
            imm.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        }
        // The window is told to keep the keyboard visible only if the view actually took focus.
        if (editText.requestFocus() && activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public static boolean isMainThread() {
        // A thread without a Looper gets null here, which never equals the main Looper, so the
        // result is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public void a(MediaMetadataRetriever metadataRetriever, Object metadata) {
        AssetFileDescriptor afd = (AssetFileDescriptor) metadata;
        // Only the descriptor's byte range is read, so media stored inside a larger asset file is
        // found by its offset and length.
        metadataRetriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
    }

    @Override
    public void deliver(Event3 event, List list) {

    }

    @Override
    public void onResult(final int code, final Serializable value) {

    }

    @Override
    public int checkPermission(Context context, String permission) {
        return PermissionUtils.checkSelfPermission(context, permission);
    }

    @Override
    public int checkPermissionOrGranted(Context context, String permissionWrite, boolean permissionsGranted) {
        return PermissionUtils.checkPermission(context, permissionWrite, permissionsGranted);
    }

    @Override
    public byte[] copyRange(byte[] original, int from, int to) {
        // The third argument is a length, not an end index: copyRange(a, 2, 3) returns a[2], a[3]
        // and a[4], and places past the end of original come back as zero.
        return Arrays.copyOfRange(original, from, to + from);
    }

    @Override
    public Object get() {
        // Each call returns a new Counter starting at 0, so callers never share a count.
        return new Counter(0);
    }

    public Fk0 h(ck0 typeConstructor, List arguments) {
        HJ.l(typeConstructor, "typeConstructor");
        HJ.l(arguments, "arguments");
        List parameters = typeConstructor.e();
        HJ.k(parameters, "getParameters(...)");
        wk0 lastParameter = (wk0) Hk.E0(parameters);
        // When the last parameter's U() is true, the G() value of every parameter is combined with
        // the arguments by Hk.V0 and turned by dT.g0 into the map given to ek0.
        if (lastParameter != null && lastParameter.U()) {
            List<wk0> parameters2 = typeConstructor.e();
            HJ.k(parameters2, "getParameters(...)");
            ArrayList defaults = new ArrayList(Jk.l0(parameters2));
            Iterator<wk0> t = parameters2.iterator();
            while (t.hasNext()) {
                wk0 parameter = t.next();
                defaults.add(parameter.G());
            }
            Map typeParametersMap = dT.g0(Hk.V0(defaults, arguments));
            return new ek0(typeParametersMap, false);
        }
        // Otherwise parameters and arguments are copied to arrays in their list order and passed
        // to MI, so index i of each array lines up.
        wk0[] parameterArray = (wk0[]) ((Collection) parameters).toArray(new wk0[0]);
        Bk0[] argumentArray = (Bk0[]) ((Collection) arguments).toArray(new Bk0[0]);
        return new MI(parameterArray, argumentArray, false);
    }

    @Override
    public Object getValue() {
        try {
            // Each call creates a new digest, and a missing algorithm is rethrown as an unchecked
            // RuntimeException.
            return new DigestHasher(MessageDigest.getInstance("SHA-256"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean matchesNothing(CharSequence sequence) {
        return false;
    }

    @Override
    public Object m(sC0 task) throws Q7 {
        // task.d() must return a Boolean: false fails with status code 13, and true returns null.
        if (!((Boolean) task.d()).booleanValue()) {
            throw new Q7(new Status(13, "listener already unregistered", null, null));
        }
        return null;
    }

    @Override
    public hV r0(SV factory) {
        // A new kg0 is built on every call from factory.k(Uri.class, InputStream.class), with 0 as
        // its second argument.
        return new kg0(
                factory.k(Uri.class, InputStream.class), 0);
    }

    public MultiServiceFacade() {}
}
