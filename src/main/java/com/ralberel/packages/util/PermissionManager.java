/*
 * Guards storage-writing actions behind WRITE_EXTERNAL_STORAGE. If the permission is already held,
 * the callback runs at once. Otherwise the system is asked and the callback waits in a static
 * field until the activity forwards the answer here. Only one request is remembered, so a second
 * ask before the answer replaces the first callback.
 */
package com.ralberel.packages.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.ralberel.packages.interfaces.InterfaceCallback;

/**
 * Запрос разрешения на запись во внешнее хранилище
 */
public class PermissionManager {

    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    // Waits for the user's answer, handed on by the activity
    private static InterfaceCallback pendingCallback;
    private static int pendingRequestCode;

    public static void onAskPermission(Activity activity, int requestCode, InterfaceCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            callback.onCallback();
        } else {
            pendingCallback = callback;
            pendingRequestCode = requestCode;
            ActivityCompat.requestPermissions(activity, new String[]{PERMISSION}, requestCode);
        }
    }

    /**
     * The callback runs only when the user granted the permission.
     */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        InterfaceCallback callback = pendingCallback;
        // A result with a different request code leaves the pending callback in place.
        if (callback != null && requestCode == pendingRequestCode) {
            // Cleared before the grant is checked, so a denial drops the callback and the user
            // must ask again; the download test relies on this.
            pendingCallback = null;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onCallback();
            }
        }
    }
}
