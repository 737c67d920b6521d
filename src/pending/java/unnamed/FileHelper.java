/*
 * Groups static file, text and intent helpers with a class that also implements many small
 * interfaces, most of them with fixed or empty behavior. The int kind chosen at construction
 * decides what readFlag returns, which collection createInstance builds and which name toString
 * gives; the four shared instances use kinds 0 to 3, which match readFlag's branches. The bitmap,
 * cache and listener methods keep no state: bitmaps are made new each time and recycled when
 * returned, lookups in the file cache return null, and listeners are started as soon as they are
 * added rather than stored.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import com.zalratec.books.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class FileHelper implements ValueSource, ListenerRegistry, FileCache, ResponseMapper, nb2, BitmapStore, StreamOpener, PoolResetter, InstanceProvider, LoaderFactory, FileListConsumer, ScrollState
{
    public static final int KIND_ZERO = 0;
    public static final int KIND_DEFAULT = 0;

    /**
     * Kinds 0, 1 and 2 select the boolean, long and int branches of readFlag, and kind 3 falls
     * through to the default branch.
     */
    public static final FileHelper booleanSupplier = new FileHelper(0);
    public static final FileHelper longSupplier = new FileHelper(1);
    public static final FileHelper intSupplier = new FileHelper(2);
    public static final FileHelper flagSupplier = new FileHelper(3);

    public final int kind;

    public FileHelper(int kind)
    {
        this.kind = kind;
    }

    /**
     * Walks subdirectories depth-first and collects only files, never directories. A path that is
     * not a readable directory gives an empty list, and the order follows listFiles.
     */
    public static ArrayList listFilesRecursively(File directory) {
        ArrayList filesList = new ArrayList();

        if (directory.isDirectory() && directory.canRead()) {
            for (File file : directory.listFiles()) {
                if (file.isDirectory()) filesList.addAll(listFilesRecursively(file));
                else filesList.add(file);
            }
        }

        return filesList;
    }

    /**
     * Lowercases only the part after the last dot: "Book.EPUB" becomes "Book.epub" and "a.tar.GZ"
     * becomes "a.tar.gz", while a name with no dot is returned unchanged.
     */
    public static String normalizeExtension(String str) {
        String extension = "";

        int i = str.lastIndexOf(".");
        if (i >= 0) extension = str.substring(i + 1);

        extension = extension.toLowerCase();

        String result = str;
        if (str.lastIndexOf(".") >= 0) result = str.substring(0, str.lastIndexOf(".") + 1) + extension;

        return result;
    }

    /**
     * Tries the store app URI first, then the web page, and shows a short toast (duration 0) only
     * when neither can be opened.
     */
    public static void openInPlayStore(Context context, String applicationPackageName) {
        try {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + applicationPackageName)));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + applicationPackageName)));
            } catch (ActivityNotFoundException ee) {
                Toast.makeText(context, R.string.err_failed_to_open_app_page_in_play_store, 0).show();
            }
        }
    }

    /**
     * Querying for handlers first means startActivity runs only when some activity matches; the
     * result is false when there is no package manager or no handler.
     */
    public static boolean openUriIfHandled(Context context, String uriString) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(uriString));

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager != null ? packageManager.queryIntentActivities(intent, 0) : null;
        boolean z = list != null && list.size() > 0;
        if (z) context.startActivity(intent);

        return z;
    }

    public static void shareText(Context context, String text, String title) {
        Intent sendIntent = new Intent("android.intent.action.SEND");
        sendIntent.setType("text/plain");
        sendIntent.putExtra("android.intent.extra.TEXT", text);
        context.startActivity(Intent.createChooser(sendIntent, title));
    }

    /**
     * Uses index > 0, so a name that starts with its only dot, such as ".nomedia", is returned
     * whole, while "a.b.c" becomes "a.b".
     */
    public static String stripExtension(String str) {
        int index = str.lastIndexOf(".");
        return index > 0 ? str.substring(0, index) : str;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Both streams are closed on every path, including the early false returns for a null input or
     * a parent directory that cannot be created. I/O errors are thrown only after closing, and
     * true means the whole input was copied.
     */
    public static boolean copyStreamToFile(InputStream inputStream, String outputFileName) throws IOException {
        FileOutputStream outputStream = null;
        try {
            if (inputStream == null) return false;

            boolean success = false;
            File outputFile = new File(outputFileName);
            File parentFile = outputFile.getParentFile();
            boolean directoryCreated = true;
            if (!parentFile.exists()) {
                directoryCreated = parentFile.mkdirs();
            }

            if (!directoryCreated) return false;

            outputStream = new FileOutputStream(outputFile);
            byte[] buffer = new byte[1024];

            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            outputStream.flush();
            success = true;

            return success;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    /**
     * The clip label includes the application name; the result tells whether the clipboard service
     * was found.
     */
    public static boolean copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String label = "Text from " + context.getApplicationInfo().name + " app";
        ClipData clipData = ClipData.newPlainText(label, text);
        if (clipboard != null) clipboard.setPrimaryClip(clipData);

        return clipboard != null;
    }

    public static ParcelFileDescriptor openOrCreateFileDescriptor(String filePath) throws IOException {
        File file = new File(filePath);

        if (!file.exists()) {
            FileInputStream inputStream = new FileInputStream(file);
            FileOutputStream outputStream = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            while (bytesRead != -1) {
                bytesRead = inputStream.read(buffer);
                outputStream.write(buffer, 0, bytesRead);
            }

            inputStream.close();
            outputStream.close();
        }

        // The descriptor is opened read-only.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Returns null when there is no dot, and an empty string when the dot is last, as in "name.".
     */
    public static String getExtension(String str) {
        String extension = null;
        int i = str.lastIndexOf(".");
        if (i >= 0) extension = str.substring(i + 1);

        return extension;
    }

    /**
     * Keeps the text after the last '/', or the whole string when there is no slash.
     */
    public static String getFileName(String str) {
        int i = str.lastIndexOf("/");
        return i >= 0 ? str.substring(i + 1) : str;
    }

    /**
     * Hashes the string's bytes in TextCharsets.DEFAULT with MD5 and turns the digest into text
     * with ByteEncoder.toChars. If MD5 is unavailable, the error is rethrown as
     * IllegalArgumentException.
     */
    public static String md5Hex(String string) {
        byte[] bytes = string.getBytes(TextCharsets.DEFAULT);
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
        return new String(ByteEncoder.toChars(digest.digest(bytes)));
    }

    public int lastIndexOfString(String str, String subStr) {
        // A null input or a null or empty substring gives -1, where String.lastIndexOf would
        // return the length for an empty substring.
        if (str != null && subStr != null && subStr.length() != 0) {
            return str.lastIndexOf(subStr);
        }

        return -1;
    }

    public static boolean isVisibleFile(String filePath) {
        File file = new File(filePath);
        return file.exists() && file.isFile() && !file.isHidden();
    }

    public static boolean hasExtensionIn(String filePath, Set extensions) {
        String extension = getExtension(filePath);
        // Matching ignores case on both sides: the set is lowercased into a new set on each call,
        // so "EPUB" in the set matches "book.epub". A path without a dot is false before the set
        // is checked.
        if (extension != null) {
            Preconditions.requireArgument(extensions, "<this>");
            ArrayList lowerCaseExtensions = new ArrayList(IterableUtils.sizeOrDefault(extensions));
            Iterator iterator = extensions.iterator();
            while (iterator.hasNext()) {
                lowerCaseExtensions.add(((String) iterator.next()).toLowerCase());
            }
            return CollectionUtils.toSet(lowerCaseExtensions).contains(extension.toLowerCase());
        } else {
            return false;
        }
    }

    /**
     * A null or empty prefix gives false, even though String.startsWith accepts an empty prefix.
     */
    public boolean startsWithNonEmpty(String str, String prefix) {
        return str != null && prefix != null && prefix.length() > 0 && str.startsWith(prefix);
    }

    @Override
    public Object readFlag() {
        // reading the registry field makes sure its class is initialized
        switch (kind) {
            // In each branch the getClass call on the value makes a null flag value throw
            // NullPointerException instead of being returned.
            case 0:
                {
                    List flags = FlagRegistry.flags;
                    ((BooleanFlagSetImpl) (BooleanFlagSet) BooleanFlagSource.supplier.get()).getClass();
                    Boolean value = (Boolean) BooleanFlagSetImpl.flag.value();
                    value.getClass();
                    return value;
                }
            case 1:
                {
                    List flags = FlagRegistry.flags;
                    ((LongFlagSetImpl) (LongFlagSet) LongFlagSource.supplier.get()).getClass();
                    Long value = (Long) LongFlagSetImpl.flag.value();
                    value.getClass();
                    return value;
                }
            case 2:
                {
                    List flags = FlagRegistry.flags;
                    ((IntFlagSetImpl) (IntFlagSet) IntFlagSource.supplier.get()).getClass();
                    // The int flag is stored as a Long and narrowed to int here.
                    return (int) ((Long) IntFlagSetImpl.flag.value()).longValue();
                }
            default:
                {
                    List flags = FlagRegistry.flags;
                    ((SwitchFlagSetImpl) (SwitchFlagSet) SwitchFlagSource.supplier.get()).getClass();
                    Boolean value = (Boolean) SwitchFlagSetImpl.flag.value();
                    value.getClass();
                    return value;
                }
        }
    }

    @Override
    public void accept(Object obj) {
    }

    @Override
    public void removeListener(StartListener listener) {

    }

    @Override
    public File getCachedFile(CacheKey key) {
        return null;
    }

    @Override
    public Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void putBitmap(final Bitmap bitmap) {
        // The bitmap is recycled at once instead of being pooled, so callers must not use it after
        // handing it back.
        bitmap.recycle();
    }

    @Override
    public Object openFile(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    @Override
    public void addListener(StartListener listener) {
        // The listener is started immediately and nothing is stored, which is why removeListener
        // has nothing to undo.
        listener.onStart();
    }

    @Override
    public Object get() {
        // Each call builds a new single-thread executor, so callers own it and get no shared
        // thread.
        return new MainThreadExecutor2(Executors.newSingleThreadExecutor());
    }

    @Override
    public Class getDataClass() {
        return InputStream.class;
    }

    @Override
    public as1 getType() {
        throw new IllegalStateException("This method should not be called");
    }

    @Override
    public Bitmap getDirtyBitmap(int width, int height, Bitmap.Config config) {
        // Creates a new bitmap just like getBitmap; no reuse takes place.
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void putCachedFile(CacheKey key, CharSink charSink) {
    }

    @Override
    public void reset(Object obj) {
        ((List) obj).clear();
    }

    @Override
    public void trimMemory(int level) {
    }

    @Override
    public void clearMemory() {
    }

    @Override
    public void closeStream(Object obj) throws IOException {
        ((InputStream) obj).close();
    }

    @Override
    public Object createInstance() {
        // Only kind 10 yields a ConcurrentHashMap; every other kind, including the four shared
        // instances, yields an insertion-ordered LinkedHashSet.
        switch (kind) {
            case 10:
                return new ConcurrentHashMap();
            default:
                return new LinkedHashSet();
        }
    }

    @Override
    public String toString() {
        String name;

        switch (kind) {
            case 24:
                name = "EmptyConsumer";
                break;
            default:
                name = super.toString();
        }

        return name;
    }

    public boolean endsWithNonEmpty(String str, String suffix) {
        return str != null && suffix != null && suffix.length() > 0 && str.endsWith(suffix);
    }

    /**
     * An empty second string gives false, so two empty strings do not count as equal here.
     */
    public boolean equalsNonEmpty(String str, String obj) {
        return str != null && obj != null && obj.length() > 0 && str.equals(obj);
    }

    @Override
    public DataLoader createLoader(LoaderRegistry registry) {
        // The registry argument is not used; each call returns a new adapter around a
        // MultiTypeHandler of kind 8.
        return new ModelLoaderAdapter(new MultiTypeHandler(8), 0);
    }
}
