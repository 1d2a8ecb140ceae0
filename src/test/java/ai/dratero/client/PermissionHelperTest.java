package ai.dratero.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void onlyPermissionsTheManifestRequestsCountAsRequested() {
        assertTrue(PermissionHelper.isPermissionRequested(context, Manifest.permission.INTERNET));
        assertFalse(PermissionHelper.isPermissionRequested(context, Manifest.permission.CAMERA));
    }

    @Test
    public void allPermissionsMustBeGrantedAndNoneAreAskedOfAnEmptyList() {
        assertTrue(PermissionHelper.hasAllPermissions(context, new String[0]));
        shadowOf(context).grantPermissions(Manifest.permission.INTERNET);
        assertTrue(PermissionHelper.hasAllPermissions(context, new String[] {Manifest.permission.INTERNET}));
        assertFalse(PermissionHelper.hasAllPermissions(context,
            new String[] {Manifest.permission.CAMERA, Manifest.permission.INTERNET}));
    }
}
