package com.zalratec.books;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalratec.books.common.rxpermissions.RxPermissionHelper;
import com.zalratec.books.mvp.presenters.LibraryPresenterController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLConnection;

/**
 * Starts the program the way Android does, with Robolectric as the host: the application named in
 * the manifest is created (its onCreate runs), the launcher activity is started with the launcher
 * intent and its looper runs until the app settles. With -Dstart.file=PATH the file is handed over
 * as another app's VIEW intent would hand it, to the activity that takes such intents. Prints the
 * texts of the screen shown last and writes a PNG of it (-Dstart.png, default target/start.png).
 *
 * Run: mvn -q -o test -Dtest=StartLauncher [-Dstart.file=book.fb2]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartLauncher {

    /** The App whose process the statics belong to. */
    private static Application processOf;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager packageManager = app.getPackageManager();

        Intent intent;
        String path = System.getProperty("start.file", "");
        if (path.isEmpty()) {
            intent = packageManager.getLaunchIntentForPackage(app.getPackageName());
        } else {
            File file = new File(path).getAbsoluteFile();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(Uri.fromFile(file), type != null ? type : "application/octet-stream");
        }

        Activity shown = startProgram(intent);

        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getName());
        printTexts(root);
        File png = new File(System.getProperty("start.png", "target/start.png"));
        writePng(root, png);
        System.out.println("PNG: " + png.getAbsolutePath());
    }

    /**
     * Does the device's part and starts the program with the given intent: each activity started
     * by the one before is started in turn, and the one the program ends on is returned.
     */
    public static Activity startProgram(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (app != processOf) {
            // A new App is a new process: the device's part is done once for it, and the statics that
            // an earlier one in this JVM left are cleared.
            processOf = app;
            // A device has its primary shared storage mounted; the host gives one.
            ShadowEnvironment.addExternalDir(new File(app.getCacheDir(), "sdcard").getPath());
            // A device draws for the app's target SDK (Canvas refuses Region.Op.REPLACE from 28 on).
            android.graphics.Compatibility.setTargetSdkVersion(app.getApplicationInfo().targetSdkVersion);
            // Binding to one of the program's own services hands over the binder its onBind returns.
            for (ServiceInfo service : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
                Class<? extends Service> serviceClass = Class.forName(service.name).asSubclass(Service.class);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, serviceClass),
                        new ComponentName(app, serviceClass),
                        Robolectric.setupService(serviceClass).onBind(new Intent(app, serviceClass)));
            }
            App.serviceScope = null;
            OpenHelperManager.setHelper(null);
            RxPermissionHelper.instance = null;
            Field controller = LibraryPresenterController.class.getDeclaredField("instance");
            controller.setAccessible(true);
            controller.set(null, null);
        }
        Activity shown = null;
        while (intent != null) {
            shown = start(app.getPackageManager(), intent);
            intent = shadowOf(app).getNextStartedActivity();
        }
        return shown;
    }

    private static Activity start(PackageManager packageManager, Intent intent) throws Exception {
        ResolveInfo info = packageManager.resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalStateException("No activity of the program takes " + intent);
        }
        Class<? extends Activity> activityClass =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Runs the main looper while work started on other threads (database, file import) posts back
     * to it, until it has been quiet for a second or ten seconds have passed.
     */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1_000) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writePng(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
