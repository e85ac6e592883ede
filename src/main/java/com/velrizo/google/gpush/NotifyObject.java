/*
 * Serializable, so the whole object can ride in the alarm intent's extras and be read back by
 * GPushAlarmService.
 */
package com.velrizo.google.gpush;

import java.io.Serializable;

/** One local notification: when it fires, how it shows and which activity a tap opens. */
public class NotifyObject implements Serializable {
    /**
     * Used as the notification id, the tap PendingIntent's request code, and the key GPush records
     * for cancelling.
     */
    public int type;
    public String title;
    public String subText;
    public String content;
    public String param;
    public long firstTime;
    public boolean showBigText;
    public boolean showBigLarge;
    /**
     * Resource id of the small icon; largeIcon is a resource id where 0 means none.
     */
    public int icon;
    public int largeIcon;
    /**
     * Passed through UnityDrawableWrapper.GetDrawable before drawing; only used when showBigLarge
     * is set and showBigText is not.
     */
    public int bigLarge;
    public boolean isRepeat;
    public long intervalTime;
    /**
     * An importance that is out of range falls back to the default channel.
     */
    public int importanceType;
    /**
     * Null means tapping does nothing; otherwise the activity is started with param as its "param"
     * extra.
     */
    public Class<?> activityClass;

    @Override
    public String toString() {
        return "NotifyObject{type=" + type + ", title=" + title + ", subText=" + subText + ", content=" + content
                + ", param=" + param + ", firstTime=" + firstTime + ", showBigText=" + showBigText
                + ", showBigLarge=" + showBigLarge + ", icon=" + icon + ", largeIcon=" + largeIcon
                + ", bigLarge=" + bigLarge + ", isRepeat=" + isRepeat + ", intervalTime=" + intervalTime
                + ", importanceType=" + importanceType + ", activityClass=" + activityClass + "}";
    }
}
