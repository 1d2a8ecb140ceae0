/*
 * Answers two questions. The first is whether the app's manifest requests a named permission, read
 * from PackageInfo with the flags form suited to the API level. The second is whether every
 * permission in an array is currently granted.
 */
package ai.dratero.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ArrayConversions;
import unnamed.CompatUtils;
import unnamed.PackageInfoFlagsHelper;

public final class PermissionHelper {
    public static final boolean isPermissionRequested(Context context, String permissionName) {
        String[] requestedPermissions;
        try {
            PackageManager packageManager = context.getPackageManager();
            // From API 33 the flags overload is used. Below that, the int flags are
            // PackageManager.GET_PERMISSIONS.
            PackageInfo packageInfo = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? packageManager.getPackageInfo(context.getPackageName(), PackageInfoFlagsHelper.requestedPermissionsFlags()) : packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // Any lookup failure or missing info leaves the array null, which ends in false.
            requestedPermissions = packageInfo != null ? packageInfo.requestedPermissions : null;
        } catch (Exception ignored) {
            requestedPermissions = null;
        }

        if (requestedPermissions != null && requestedPermissions.length != 0) {
            List<String> permissions = ArrayConversions.asList(Arrays.copyOf(requestedPermissions, requestedPermissions.length));
            // Exact string match; a null or empty requested list always gives false.
            return new ArrayList<String>(permissions).contains(permissionName);
        }
        return false;
    }

    public static boolean hasAllPermissions(Context context, String[] permissions) {
        // Stops at the first permission not granted; an empty array yields true.
        for (String permissionToCheck : permissions) {
            if (CompatUtils.checkSelfPermission(context, permissionToCheck) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
