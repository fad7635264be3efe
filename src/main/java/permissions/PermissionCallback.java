package permissions;

import androidx.annotation.NonNull;

import java.util.Set;

/**
 * Registered with the PermissionChecker before it asks for permissions; it gets the user's answer
 * and usually unregisters itself there.
 */
public interface PermissionCallback {

    void onPermissionsResult(@NonNull Set<String> grantedPermissions, @NonNull Set<String> deniedPermissions);

    /**
     * The request ended without an answer (the dialog was interrupted).
     */
    void onPermissionRequestCancelled();
}
