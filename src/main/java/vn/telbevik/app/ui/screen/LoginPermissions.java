/*
 * Gates LoginActivity's storage access behind the write and read external storage permissions.
 * requestStoragePermission calls accessStorage at once when both are held, and otherwise asks the
 * system under request code 0. The activity must forward its permission result here. accessStorage
 * then runs only if every result was granted.
 */
package vn.telbevik.app.ui.screen;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class LoginPermissions {
    private static final String[] STORAGE_PERMISSIONS = new String[]{
         Manifest.permission.WRITE_EXTERNAL_STORAGE,
         Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private static final int REQUEST_STORAGE = 0;

    private LoginPermissions() {}

    static void requestStoragePermission(LoginActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.accessStorage();
        } else {
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_STORAGE);
        }
    }

    static void onRequestPermissionsResult(LoginActivity activity, int requestCode,
                                           int[] grantResults) {
        if (requestCode == REQUEST_STORAGE) {
            // For apps targeting below API 23 the grant results may not reflect the real state.
            // The held permissions are checked directly, and the method returns silently if they
            // are missing.
            if (PermissionUtils.getTargetSdkVersion(activity) < 23) {
                if (!PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
                    return;
                }
            }

            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.accessStorage();
            }
        }
    }
}
