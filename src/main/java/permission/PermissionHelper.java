package permission;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Static entry point for permission checks that delegates to ContextCompat.
 */
public class PermissionHelper {

    /**
     * The context's grant state for the permission: PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
