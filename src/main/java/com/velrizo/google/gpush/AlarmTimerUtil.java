/*
 * Schedules and cancels AlarmManager alarms that start a service of this package through an
 * action-based Intent. setAlarmTimer copies the given map into the Intent's extras and uses
 * obj.type as the PendingIntent request code. It then chooses an inexact repeating alarm or the
 * most exact one-shot alarm the OS version offers, and reports success to the listener.
 * cancelAlarmTimer rebuilds a matching PendingIntent from the action and request code, so it must
 * receive the same action and obj.type used when scheduling.
 */
package com.velrizo.google.gpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class AlarmTimerUtil {
    public static void setAlarmTimer(Context context, NotifyObject obj, boolean isRepeat, long intervalTime, String action, Map<String, Serializable> map, GPushListener listener) {

        // 数据
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(context.getPackageName());

        // 判断是否有回传数据
        if (null != map) {
            // Extras do not affect PendingIntent matching, so they are left out of the identity
            // that cancelAlarmTimer relies on.
            Set<String> set = map.keySet();
            for (String key : set) {
                intent.putExtra(key, map.get(key));
            }
        }

        // 请求码使用通知类型，FLAG_UPDATE_CURRENT 表示如果当前描述的PendingIntent已经存在，
        // 则复用当前的PendingIntent，但会使用新的Intent来更新之前PendingIntent中的Intent对象数据
        PendingIntent pi = null;
        // From Android 12 (S) a mutability flag is required, so IMMUTABLE is added there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pi = PendingIntent.getService(context, obj.type, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pi = PendingIntent.getService(context, obj.type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // 获取AlarmManager系统服务
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // 重复触发的定时器
        if (isRepeat) {
            // 参数一表示闹钟类型，参数二表示闹钟首次执行的时间，参数三表示闹钟的时间周期，均以毫秒为单位
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, obj.firstTime, intervalTime, pi);
        }
        // 若是一次性的动作
        else {

            // Only one branch runs, and obj.firstTime is always taken as wall-clock milliseconds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 6.0及以上，低电耗模式下也可触发的一次性精确定时器
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, obj.firstTime, pi);
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 一次精确闹钟
                am.setAlarmClock(new AlarmManager.AlarmClockInfo(obj.firstTime, pi), pi);
            }
            // 4.4及以上，精确定时
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, obj.firstTime, pi);
            }
            // 旧版写法
            else {
                am.set(AlarmManager.RTC_WAKEUP, obj.firstTime, pi);
            }
        }

        // 打印log
        Log.d("GHOME_GPUSH", obj.toString());

        // 回传result
        listener.onResult(0, "SUCCESS", obj);
    }

    public static void cancelAlarmTimer(Context context, String action, int alarmId) {

        // 取消触发的类
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(context.getPackageName());

        PendingIntent pi;
        // The flags here do not take part in matching. The request code and Intent alone must
        // equal those used in setAlarmTimer for cancel to find the alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pi = PendingIntent.getService(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pi = PendingIntent.getService(context, alarmId, intent, 0);
        }

        // 获取AlarmManager系统服务
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // 取消AlarmManager闹铃
        am.cancel(pi);
    }
}
