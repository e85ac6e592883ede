/*
 * A Service started for each alarm: it reads the NotifyObject from the GPush.EXTRA_NOTIFY extra,
 * builds a NotificationCompat notification on GPush's channel for its importance, and posts it
 * under obj.type. Because the id is the type, a later alarm of the same type replaces the
 * notification still showing. The service stops itself after every start, so nothing outlives a
 * single post.
 */
package com.velrizo.google.gpush;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.belvatro.drawablelib.UnityDrawableWrapper;

/** Started by GPush's alarms: posts the alarm's notification, whose tap opens activityClass with "param". */
public class GPushAlarmService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra posts nothing, but the service still stops below.
        NotifyObject obj = intent == null ? null : (NotifyObject) intent.getSerializableExtra(GPush.EXTRA_NOTIFY);
        if (obj != null) {
            show(this, obj);
        }
        // stopSelf(startId) stops only when no newer start has arrived, so alarms arriving close
        // together are each handled.
        stopSelf(startId);
        // Not sticky: if the process is killed, the service is not recreated with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static void show(Context context, NotifyObject obj) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, GPush.channel(context, obj.importanceType))
                .setSmallIcon(obj.icon)
                .setLargeIcon(bitmap(context, obj.largeIcon))
                .setContentTitle(obj.title)
                .setContentText(obj.content)
                .setSubText(obj.subText)
                .setAutoCancel(true);
        // When both flags are set, the big-text style wins and the picture is not drawn.
        if (obj.showBigText) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(obj.content));
        } else if (obj.showBigLarge) {
            // bigLarge goes through UnityDrawableWrapper.GetDrawable to get the resource id that
            // bitmap draws; an id of 0 gives a null picture.
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap(context, UnityDrawableWrapper.GetDrawable(obj.bigLarge))));
        }
        if (obj.activityClass != null) {
            Intent open = new Intent(context, obj.activityClass).putExtra("param", obj.param)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The request code is the type, so taps on different types keep separate
            // PendingIntents; FLAG_UPDATE_CURRENT replaces the "param" of an earlier one of the
            // same type, and FLAG_IMMUTABLE is required from API 31.
            builder.setContentIntent(PendingIntent.getActivity(context, obj.type, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        try {
            // From API 33, posting without the notification permission throws SecurityException;
            // it is logged and nothing is shown.
            NotificationManagerCompat.from(context).notify(obj.type, builder.build());
        } catch (SecurityException e) {
            Log.e(GPush.TAG, "notification not allowed: " + e);
        }
    }

    /**
     * Resource 0 or an unresolvable resource gives null, so no large icon is set.
     */
    private static Bitmap bitmap(Context context, int res) {
        Drawable d = res == 0 ? null : ContextCompat.getDrawable(context, res);
        if (d == null) {
            return null;
        }
        // Drawables with no intrinsic size, such as a plain color, report -1; clamping to 1 gives
        // a 1x1 bitmap instead of making createBitmap throw.
        int w = Math.max(d.getIntrinsicWidth(), 1);
        int h = Math.max(d.getIntrinsicHeight(), 1);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(b));
        return b;
    }
}
