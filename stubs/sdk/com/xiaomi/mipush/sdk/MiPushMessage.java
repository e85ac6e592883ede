/*
 * Stand-in for the MiPush SDK's MiPushMessage (com.xiaomi.mipush.sdk): one message the Mi push
 * service delivers, either pass-through (handed to the app, not shown) or a notification message.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private final String messageId, content, description;
    private final HashMap<String, String> extra;
    private final int notifyId;
    private final boolean passThrough;

    public MiPushMessage(String messageId, String content, String description, Map<String, String> extra,
                         int notifyId, boolean passThrough) {
        this.messageId = messageId;
        this.content = content;
        this.description = description;
        this.extra = extra == null ? new HashMap<String, String>() : new HashMap<String, String>(extra);
        this.notifyId = notifyId;
        this.passThrough = passThrough;
    }

    public String getMessageId() { return messageId; }
    public String getContent() { return content; }
    public String getDescription() { return description; }
    public Map<String, String> getExtra() { return extra; }
    public int getNotifyId() { return notifyId; }
    public boolean isPassThrough() { return passThrough; }
}
