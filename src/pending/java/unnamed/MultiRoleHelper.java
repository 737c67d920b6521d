/*
 * Groups unrelated helpers in one class. Static routines copy asset files into app storage and
 * decode, shrink, whiten and save bitmaps, and updateCardPadding keeps a card's rounded background
 * in step with its CardView. Instances also implement many callback and provider interfaces, and
 * the kind set at construction selects what supplyValue, get, createCollection and toString
 * return; many other interface methods do nothing. listAssetFiles sends each matching asset
 * through getBookFile, which copies it once and reuses the stored copy afterwards.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;

import androidx.cardview.widget.CardView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Provider;

public class MultiRoleHelper
        implements ValueSupplier, ByteArrayConverter,
        DebugListener, StatusListener, TouchInterceptor,
        Provider, InjectProvider, Consumer, ModelLoaderProvider,
        InstanceConstructor, Subscribable {

    /**
     * Shared instances for kinds 0 to 3, which supplyValue maps to three Boolean flags and one
     * numeric flag; kinds 10, 18 and 23, tested below, can come only from the public constructor.
     */
    public static final MultiRoleHelper PRIMARY_FLAG = new MultiRoleHelper(0);
    public static final MultiRoleHelper SECONDARY_FLAG = new MultiRoleHelper(1);
    public static final MultiRoleHelper TERTIARY_FLAG = new MultiRoleHelper(2);
    public static final MultiRoleHelper NUMERIC_FLAG = new MultiRoleHelper(3);

    public final int kind;
    public MultiRoleHelper(int kind) {
        this.kind = kind;
    }

    /**
     * Sealed wins over the other flags, then abstract, then open, and no flag gives FINAL; for
     * example (false, true, true) gives ABSTRACT.
     */
    public static Modality resolveModifier(boolean isSealed, boolean isAbstract, boolean isOpen) {
        if (isSealed) {
            return Modality.SEALED;
        }
        return isAbstract ? Modality.ABSTRACT : isOpen ? Modality.OPEN : Modality.FINAL;
    }

    public static File getBookFile(Context context, String fileName) {
        String relativePath;
        // The first path segment is dropped when a slash exists and is not the last character:
        // "dir/sub/a.pdf" becomes "sub/a.pdf", while "a.pdf" and "dir/" stay whole. Only an empty
        // fileName leaves relativePath empty and yields null.
        int slashIndex = fileName.indexOf("/");
        if (slashIndex >= 0 && slashIndex < fileName.length() - 1) {
            relativePath = fileName.substring(slashIndex + 1);
        }
        else {
            relativePath = fileName;
        }
        if (relativePath.length() > 0) {
            File filesDir = context.getFilesDir();
            File bookFile = new File(filesDir, ZoomHelper.appendAndBuild(new StringBuilder("books"), File.separator, relativePath));
            // An existing readable copy is returned as it is, so a repeat call skips the copy;
            // otherwise the parent folders are created first, and a failure to create them gives
            // null.
            if (!bookFile.exists() || !bookFile.canRead()) {
                File parentFile = bookFile.getParentFile();
                if (!parentFile.exists()) {
                    if (!parentFile.mkdirs()) {
                        parentFile.getPath();
                        return null;
                    }
                }
                InputStream inputStream = null;
                try {
                    // The asset is opened by the full name it has in the assets, not the shortened
                    // path; an IOException leaves inputStream null.
                    inputStream = context.getAssets().open(fileName);
                }
                catch (IOException ignored) {}
                String path = bookFile.getPath();
                boolean copyStreamToFile = false;
                try {
                    copyStreamToFile = MultiRoleHelper2.copyStreamToFile(inputStream, path);
                }
                catch (IOException ignored) { }
                // The copy counts only if copyStreamToFile reported success and the file now
                // exists and is readable; any other outcome returns null.
                if (!copyStreamToFile || !bookFile.exists() || !bookFile.canRead()) {
                    bookFile = null;
                }
            }
            return bookFile;
        }
        return null;
    }

    public static ArrayList listAssetFiles(Context context, String dir, final String extension) {
        ArrayList<String> arrayList = new ArrayList<String>();
        try {
            AssetManager assets = context.getAssets();
            if (dir == null) {
                dir = "";
            }
            for (String entry : assets.list(dir)) {
                if (entry.endsWith(extension)) {
                    StringBuilder sb = new StringBuilder();
                    // Entries in a subfolder are prefixed with it: dir "books" and entry "a.epub"
                    // give the asset "books/a.epub", stored under the relative path "a.epub".
                    if (dir.length() > 0) {
                        entry = dir + '/' + entry;
                    }
                    sb.append(entry);
                    File bookFile = getBookFile(context, sb.toString());
                    // Assets whose copy fails are skipped; an IOException from list ends the loop
                    // and returns the paths collected so far.
                    if (bookFile != null) {
                        arrayList.add(bookFile.getPath());
                    }
                }
            }
        }
        catch (IOException ignored) {
        }
        return arrayList;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float limit = maxSize;
        // Only a bitmap wider or taller than maxSize is scaled: its longer side becomes maxSize
        // and its aspect ratio is kept. Example: 2000x1000 with maxSize 500 gives ratio 0.25 and a
        // 500x250 copy.
        if (width > limit || height > limit) {
            float ratio = width > height ? limit / width : limit / height;
            return Bitmap.createScaledBitmap(bitmap, (int) (width * ratio), (int) (height * ratio), false);
        }
        return bitmap;
    }

    public static Bitmap decodeSampledBitmap(File file, int maxWidth, int maxHeight) {
        Bitmap bitmap;
        if (file.exists() && file.canRead()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode reads only the image size, so the sample size can be chosen before
            // any pixels are loaded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int height = options.outHeight;
            int width = options.outWidth;
            int sampleSize = 1;
            if (height > maxHeight || width > maxWidth) {
                int halfHeight = height / 2;
                int halfWidth = width / 2;
                // The sample size doubles while both halved sides, divided by it, still reach the
                // limits. Example: 4000x3000 with limits 1000x1000 halves to 2000x1500; at 1 both
                // reach, so it becomes 2; at 2 the height gives 750, so the loop stops at 2.
                while (halfHeight / sampleSize >= maxHeight && halfWidth / sampleSize >= maxWidth) {
                    sampleSize *= 2;
                }
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        }
        else {
            bitmap = null;
        }
        return bitmap;
    }

    public static Bitmap whiteBackground(Bitmap bitmap) {
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        // Color -1 is 0xFFFFFFFF, opaque white; the source is drawn over this fill, so its
        // transparent pixels come out white.
        paint.setColor(-1);
        canvas.drawRect(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight(), paint);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return createBitmap;
    }

    public static File saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat compressFormat, int quality) {
        FileOutputStream fileOutputStream = null;
        try {
            try {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                FileOutputStream outputStream = new FileOutputStream(file);
                fileOutputStream = outputStream;
                // JPEG stores no alpha, so transparent areas are first flattened onto white.
                if (compressFormat == Bitmap.CompressFormat.JPEG) {
                    bitmap = whiteBackground(bitmap);
                }
                bitmap.compress(compressFormat, quality, outputStream);
                file.getPath();
            }
            catch (Exception e) {
                file.getPath();
            }
        }
        finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                }
                catch (IOException ignored) {
                }
            }
        }
        // Success is judged only by whether the file exists and is readable after the attempt.
        if (!file.exists() || !file.canRead()) {
            file = null;
        }
        return file;
    }

    @Override
    public void logDebug(DebugEvent event) {
        Log.isLoggable("FirebaseCrashlytics", 3);
    }

    @Override
    public Object supplyValue() {
        List list = ConfigRegistry.ENTRIES;
        // Kinds 0, 1 and 2 call obtain on their holder's supplier, then read a Boolean flag; every
        // other kind reads a Long flag and narrows it to int, which keeps only the low 32 bits.
        switch (kind) {
            case 0:
                ServiceFlagsHolder.SUPPLIER.obtain();
                Boolean bool = (Boolean)ServiceFlags.FLAG.read();
                bool.booleanValue();
                return bool;
            case 1:
                ClientFlagsHolder.SUPPLIER.obtain();
                Boolean bool2 = (Boolean)ClientFlags.FLAG.read();
                bool2.booleanValue();
                return bool2;
            case 2:
                SdkFlagsHolder.SUPPLIER.obtain();
                Boolean bool3 = (Boolean)SdkFlags.FLAG.read();
                bool3.booleanValue();
                return bool3;
            default:
                NumericFlagsHolder.SUPPLIER.obtain();
                Long value = (Long)NumericFlags.VALUE_FLAG.read();
                return (int)value.longValue();
        }
    }

    /**
     * This and the other empty callbacks ignore their input; the boolean ones below always answer
     * false.
     */
    @Override
    public void onName(String name) {
    }

    @Override
    public boolean onEventCount(TaggedHolder holder, int count) {
        return false;
    }

    @Override
    public Object identity(Object object) {
        return object;
    }

    @Override
    public boolean acceptEvent(TaggedHolder holder) {
        return false;
    }

    @Override
    public void onCode(int code, String message) {
    }

    @Override
    public void onFlag(String name, boolean value) {
    }

    @Override
    public Object get() {
        // Only kind 18 returns a fixed string; every other kind gets a new DownloadUtils on each
        // call.
        switch (kind) {
            case 18:
                return "com.google.android.datatransport.events";
        }
        return new DownloadUtils();
    }

    @Override
    public Class getDataClass() {
        return InputStream.class;
    }

    @Override
    public Object fromBytes(byte[] array) {
        // ByteArrayInputStream reads the given array directly, so later changes to the array show
        // up in the stream.
        return new ByteArrayInputStream(array);
    }

    @Override
    public void onConfigChanged(String name, String value, int start, int end, int top, int bottom, int left, int right, boolean flag) {
    }

    @Override
    public void onAction(String action) {
    }

    @Override
    public boolean onTouch(TouchSource source, MotionEvent motionEvent, boolean handled) {
        return false;
    }

    @Override
    public boolean isEnabled(int value) {
        return false;
    }

    @Override
    public Object handleSettings(ListenerTask task) {
        // A failed task is logged with its exception; both outcomes return null.
        if (!task.isSuccessful()) {
            Log.e("FirebaseCrashlytics", "Error fetching settings.", task.getException());
        }
        return null;
    }

    @Override
    public DataLoader createLoader(LoaderRegistry registry) {
        return new DataTransportRequest(registry.findLoaders(InputStreamKey.class, InputStream.class));
    }

    public Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, 64).signatures;
    }

    @Override
    public Object createCollection() {
        // Kind 10 gets an insertion-ordered LinkedHashMap; any other kind gets an ArrayList.
        switch (kind) {
            case 10:
                return new LinkedHashMap();
        }
        return new ArrayList();
    }

    @Override
    public String toString() {
        switch (kind) {
            case 23:
                return "IdentityFunction";
        }
        return super.toString();
    }

    public void updateCardPadding(CardHost host, float cornerRadius) {
        RoundRectDrawable rd = (RoundRectDrawable)host.background;
        CardView cv = (CardView) host.cardView;
        boolean useCompatPadding = cv.getUseCompatPadding();
        boolean preventCornerOverlap = cv.getPreventCornerOverlap();
        // The cornerRadius argument is stored as the drawable's padding; only a changed value
        // causes new bounds and a redraw.
        if (
                cornerRadius != rd.padding
                || rd.useCompatPadding != useCompatPadding
                ||rd.preventCornerOverlap != preventCornerOverlap
            ) {
            rd.padding = cornerRadius;
            rd.useCompatPadding = useCompatPadding;
            rd.preventCornerOverlap = preventCornerOverlap;
            rd.updateBounds(null);
            rd.invalidateSelf();
        }

        if (!cv.getUseCompatPadding()) {
            host.setShadowPadding(0, 0, 0, 0);
        }
        else {
            // This is the drawable updated above, so it already holds the new values; ceil rounds
            // each inset up, turning 3.2 into 4. Left and right get the horizontal inset, top and
            // bottom the vertical one.
            RoundRectDrawable rd2 = (RoundRectDrawable) host.background;
            float padding = rd2.padding;
            float radius = rd2.radius;
            int horizontalInset = (int) Math.ceil(ShadowDrawable.getInsetOffset(padding, radius, cv.getPreventCornerOverlap()));
            int verticalInset = (int) Math.ceil(ShadowDrawable.getInsetOffsetScaled(padding, radius, cv.getPreventCornerOverlap()));
            host.setShadowPadding(horizontalInset, verticalInset, horizontalInset, verticalInset);
        }
    }

    @Override
    public ListenerTask toResult(Object obj) {
        Void ignored = (Void) obj;
        // The input is ignored; the result is a task already completed with Boolean.TRUE.
        return Futures.forResult(Boolean.TRUE);
    }
}
