package app.openapi.launch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.openapi.util.ActivityChecker;

public class EntryLauncher {
    public final static String TAG = "b";


    /**
     * Returns false, starting nothing, for a null context or a missing entry activity.
     */
    public static boolean launchEntryActivity(Context context, Bundle bundle) {
        if (context == null) {
            LogUtil.log(TAG, "sendMsg fail,invalid argument");
            return false;
        }

        // The entry activity must live in the caller's own package under this fixed name.
        String entryActivity = context.getPackageName() + ".dyapi.DYEntryActivity";
        if (!ActivityChecker.isActivityExist(context, entryActivity)) {
            LogUtil.log(TAG, "sendMsg fail,default entry activity is not exist");
            return false;
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), entryActivity));
        intent.putExtras(bundle);
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
            return true;
        } catch (Exception ex) {
            LogUtil.log(TAG, "sendMsg fail, ex = " + ex.getMessage());
            return false;
        }

    }

}
