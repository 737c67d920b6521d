/*
 * Dialog button handler that opens the store page for the package given at construction, through
 * the launcher's interAppUtils and the held activity.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.zalratec.books.utils.TranslatorAppLauncher;

/**
 * "Yes" of the install-dictionary offer: opens the store page of the offered translator app.
 */
public final class InstallDictionaryClickListener implements DialogInterface.OnClickListener {
    public final TranslatorAppLauncher launcher;
    public final Activity activity;
    public final String packageToInstall;

    public InstallDictionaryClickListener(TranslatorAppLauncher launcher, Activity activity, String packageToInstall) {
        this.launcher = launcher;
        this.activity = activity;
        this.packageToInstall = packageToInstall;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Neither dialog nor which is read, so whichever button this is attached to opens the
        // store.
        launcher.interAppUtils.openPlayStore(activity, packageToInstall);
    }
}
