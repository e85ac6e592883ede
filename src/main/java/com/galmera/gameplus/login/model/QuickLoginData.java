package com.galmera.gameplus.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.impl.object.QuickLoginModel;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.gson.GsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
/**
 * The accounts logged in on this device, newest first, kept as the JSON of QuickLoginModel in the
 * SDK's preferences. An entry is told by its userId, or by its guestId when it has no userId.
 */
public class QuickLoginData {
    private static final String KEY = "gl_quick_login";

    public static QuickLoginModel getQuickLogin(Context context) {
        QuickLoginModel model = GsonUtil.fromJson(SharedPreferencesUtil.getSharedPreferencesValue(context, KEY, ""), QuickLoginModel.class);
        return model == null || model.getQuickArray() == null ? new QuickLoginModel() : model;
    }

    /** Puts the login first, in place of an older entry of the same account. */
    public static void setQuickLogin(Context context, LoginInfoModel data) {
        if (data == null || TextUtils.isEmpty(TextUtils.isEmpty(data.getUserid()) ? data.getGuestId() : data.getUserid())) {
            return;
        }
        try {
            JSONArray items = new JSONArray().put(new JSONObject().put("userId", data.getUserid()).put("guestId", data.getGuestId())
                    .put("autoKey", data.getAutokey()).put("phoneStr", data.getPhone()));
            save(context, items, getQuickLogin(context), idOf(data.getUserid(), data.getGuestId()), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static QuickLoginModel.QuickItem getQuickLoginData(Context context, String id) {
        for (QuickLoginModel.QuickItem item : getQuickLogin(context).getQuickArray()) {
            if (idOf(item.getUserId(), item.getGuestId()).equals(id)) {
                return item;
            }
        }
        return null;
    }

    public static void removeQuickLoginData(Context context, String id) {
        save(context, new JSONArray(), getQuickLogin(context), id, false);
    }

    public static void removeQuickLoginGuestData(Context context) {
        save(context, new JSONArray(), getQuickLogin(context), null, true);
    }

    public static boolean isEmpty(Context context) {
        return getQuickLogin(context).getQuickArray().isEmpty();
    }

    private static String idOf(String userId, String guestId) {
        return TextUtils.isEmpty(userId) ? (guestId == null ? "" : guestId) : userId;
    }

    /** Writes items followed by the model's entries, less the one with dropId and, with dropGuests, every guest. */
    private static void save(Context context, JSONArray items, QuickLoginModel model, String dropId, boolean dropGuests) {
        for (QuickLoginModel.QuickItem item : model.getQuickArray()) {
            if (idOf(item.getUserId(), item.getGuestId()).equals(dropId) || (dropGuests && !TextUtils.isEmpty(item.getGuestId()))) {
                continue;
            }
            try {
                items.put(new JSONObject(GsonUtil.toJson(item)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SharedPreferencesUtil.setSharedPreferences(context, KEY, "{\"quickArray\":" + items + "}");
    }
}
