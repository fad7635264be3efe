package permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.inject.Inject;

import app2.App;

/**
 * Checks and requests runtime permissions through the current activity, which hands the answer
 * back through onRequestPermissionsResult; every registered callback then gets it.
 */
public class PermissionChecker {

    private static final int REQUEST_CODE = 4711;

    private final Set<PermissionCallback> callbacks = new LinkedHashSet<>();

    @Inject
    public PermissionChecker() {
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(App.instance, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void addCallback(PermissionCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(PermissionCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Without a current activity nothing can be asked, and the callbacks are told the request
     * was cancelled.
     */
    public void requestPermissions(String... permissions) {
        Activity activity = App.component.getCurrentActivity();
        if (activity == null) {
            onRequestPermissionsResult(new String[0], new int[0]);
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    /**
     * Empty arrays mean the request was interrupted. The callbacks are told in the order they
     * registered, and may unregister while being told.
     */
    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        if (permissions.length == 0) {
            for (PermissionCallback callback : new ArrayList<>(callbacks)) {
                callback.onPermissionRequestCancelled();
            }
            return;
        }
        Set<String> granted = new HashSet<>();
        Set<String> denied = new HashSet<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (PermissionCallback callback : new ArrayList<>(callbacks)) {
            callback.onPermissionsResult(granted, denied);
        }
    }
}
