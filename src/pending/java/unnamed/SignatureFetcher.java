/*
 * Looks up a package's signatures through the PackageManager; an unknown package name throws
 * NameNotFoundException to the caller.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class SignatureFetcher extends MultiRoleHelper {
    public SignatureFetcher(int kind) {
        super(kind);
    }

    @Override
    public final Signature[] getSignatures(PackageManager pm, String pkg) throws PackageManager.NameNotFoundException {
        return pm.getPackageInfo(pkg, 64).signatures;
    }
}
