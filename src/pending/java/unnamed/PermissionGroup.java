/*
 * Maps four constants to the Android permissions each needs. Below API 30 the storage modes ask
 * for read, write or both legacy storage permissions. From API 30 on, all three ask only for
 * MANAGE_EXTERNAL_STORAGE.
 */
package unnamed;

import android.os.Build;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class PermissionGroup extends Big5Decoder {
   public static final PermissionGroup ACCOUNTS = new PermissionGroup(0);
   public static final PermissionGroup STORAGE_FULL = new PermissionGroup(1);
   public static final PermissionGroup STORAGE_READ = new PermissionGroup(2);
   public static final PermissionGroup STORAGE_WRITE = new PermissionGroup(3);
   public final int modeIndex;

   public PermissionGroup(int modeIndex) {
      this.modeIndex = modeIndex;
   }

   @Override
   public final Set getPermissions() {
      switch (this.modeIndex) {
         case 0:
            return SetsKt.setOf("android.permission.GET_ACCOUNTS");
         case 1: {
            // From API 30 on, full access is the single manage permission; below it, full access
            // needs both the read and write permissions.
            boolean adequate = (Build.VERSION.SDK_INT >= 30);
            return adequate
                    ? SetsKt.setOf("android.permission.MANAGE_EXTERNAL_STORAGE")
                    : SetsKt.setOf(
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
            );
         }
         case 2:
            return (Build.VERSION.SDK_INT >= 30)
                    ? SetsKt.setOf("android.permission.MANAGE_EXTERNAL_STORAGE")
                    : SetsKt.setOf("android.permission.READ_EXTERNAL_STORAGE");
         // Index 3 and any other value outside 0 to 2 fall here as write access.
         default:
            return (Build.VERSION.SDK_INT >= 30)
                    ? SetsKt.setOf("android.permission.MANAGE_EXTERNAL_STORAGE")
                    : SetsKt.setOf("android.permission.WRITE_EXTERNAL_STORAGE");
      }
   }
}
