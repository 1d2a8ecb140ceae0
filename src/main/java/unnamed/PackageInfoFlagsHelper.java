package unnamed;

import android.content.pm.PackageManager;

public final class PackageInfoFlagsHelper {
    /** API 33+: the flags that ask for the requested permissions. */
    public static PackageManager.PackageInfoFlags requestedPermissionsFlags() {
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
    }
}
