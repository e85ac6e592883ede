package com.ralbelio.pushnotificationservice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logic shared by the vendor receivers. A pass-through message's content is a JSON object
 * {"gpush_msg_id": n, "title": "...", "content": "..."}; content that is not JSON is the text itself.
 */
public class GPushVendorPushCommonLogicalHandler {

    public static class PassThroughMsg {
        public int m_nMsgID = -1;
        public String m_strTitle;
        public String m_strContent;
    }

    public static PassThroughMsg parsePassThroughMsg(String content) {
        PassThroughMsg msg = new PassThroughMsg();
        msg.m_strContent = content;
        if (content != null) {
            try {
                JSONObject json = new JSONObject(content);
                msg.m_nMsgID = json.optInt(GPushInterface.GPUSH_MSG_ID_PARAM, -1);
                msg.m_strTitle = json.optString("title", null);
                msg.m_strContent = json.optString("content", null);
            } catch (JSONException e) {
                // 非json内容按纯文本处理
            }
        }
        return msg;
    }
}
