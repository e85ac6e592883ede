package app.openapi.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/** The DaoYu open SDK's registered client id, and whether this app declares an activity. */
public class ActivityChecker {
    public static String clientId;

    public static boolean isActivityExist(Context context, String className) {
        try {
            context.getPackageManager().getActivityInfo(new ComponentName(context.getPackageName(), className), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
