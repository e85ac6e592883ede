/*
 * Shared string constants that name intent extras and their allowed values, which the Mi push
 * receiver uses to build the intent it sends to the push service.
 */
package com.ralbelio.pushnotificationservice;

public class GPushMessageParamDef {

    public static final String MSG_TYPE_PARAM_NAME = "msg_type";
    public static final String MSG_TYPE_TRANSPARENT_TRANSMISSION = "transparent_transmission_msg";
    public static final String MSG_TYPE_NOTIFICATION = "notification_msg";

    public static final String MSG_PACKAGE_NAME_PARAM_NAME = "package_name";


    /**
     * msg_state carries one of the three states below; the Mi receiver sends only received and
     * clicked.
     */
    public static final String MSG_STATE_PARAM_NAME = "msg_state";
    public static final String MSG_STATE_RECEIVED = "msg_received";
    public static final String MSG_STATE_CLICKED = "msg_clicked";
    public static final String MSG_STATE_REMOVED = "msg_removed";

    public static final String MSG_ID_PARAM_NAME = "msg_id";  // 消息ID

    public static final String MSG_EXTRA_PARAM_NAME = "msg_extra"; //消息扩展内容

    public static final String MSG_SOURCE_PARAM_NAME = "msg_source"; //消息来源内容

    /**
     * Values for msg_source that identify which vendor channel delivered the message.
     */
    public final static String MSG_SOURCE_FROM_MI_PUSH = "from_mi_push";
    public final static String MSG_SOURCE_FROM_HUAWEI_PUSH = "from_huawei_push";
    public final static String MSG_SOURCE_FROM_MEIZU_PUSH = "from_meizu_push";
}
