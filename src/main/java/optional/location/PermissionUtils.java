/*
 * Checks runtime permissions and returns true as soon as any one of the given permissions is
 * granted, rather than requiring all of them.
 */
package optional.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.bytedance.bdlocation.client.BDLocationConfig;

public class PermissionUtils {

    public static boolean hasPermission(Context context, String... permissions) {
        // A null context, an empty list, or only empty permission strings all yield false.
        if(context == null){
            return false;
        }
        for (String permission : permissions) {
            if(!TextUtils.isEmpty(permission) && ContextCompat.checkSelfPermission(
                    context, permission) == PackageManager.PERMISSION_GRANTED){
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the context held by BDLocationConfig, so the check returns false while that context is
     * null.
     */
    public static boolean hasPermission(String... permissions) {
        return hasPermission(BDLocationConfig.getContext(), permissions);
    }

}
