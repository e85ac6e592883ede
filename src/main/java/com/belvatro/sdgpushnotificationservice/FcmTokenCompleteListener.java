/*
 * Handles the Play services Task that yields the FCM registration token: a failed task is logged
 * as a warning under the GPush-Log tag, while a successful one has its token logged and toasted.
 */
package com.belvatro.sdgpushnotificationservice;

import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class FcmTokenCompleteListener implements OnCompleteListener<String> {

    final GPushActivity activity;

    FcmTokenCompleteListener(GPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<String> task) {
        if (!task.isSuccessful()) {
            Log.w("GPush-Log", "Fetching FCM registration token failed", task.getException());
            // Returning here matters, since Task.getResult throws for a failed task.
            return;
        }
        // Get new FCM registration token
        String token = task.getResult();
        // Log and toast
        String msg = "Token is :" + token;
        Log.d("GPush-Log", msg);
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

}
