package com.galmera.gameplus.impl;

import android.app.Activity;
import android.content.Context;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.object.GetErrorCodeResponse;
import com.galmera.gameplus.utils.FileUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.gson.GsonUtil;
import com.galmera.gameplus.utils.log.Log;
import com.velrizo.sdk.common.Constants;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The error-code table: the server's texts (kept in the file Config.errorCode_filename so they hold
 * from the start of the next run), then the caller's text, then the SDK's own texts.
 */
public class ErrorCodeUtil {
    private static final String TAG = "ErrorCodeUtil";
    private static final Map<String, GetErrorCodeResponse.ErrorCodeItem> table = new HashMap<>();

    /** Loads the table saved by the last update. */
    public static void initErrorCodeList(Activity activity) {
        File file = activity.getFileStreamPath(Config.errorCode_filename);
        try {
            if (file.isFile()) {
                fill(GsonUtil.fromJson(FileUtil.readFileAsString(file.getPath(), "UTF-8"), GetErrorCodeResponse.class));
            }
        } catch (Exception e) {
            Log.error(TAG, "read error codes: " + e.getMessage());
        }
    }

    /** Takes the server's table and saves it. */
    public static void updateErrorCodeList(Context context, GetErrorCodeResponse response) {
        if (response != null && response.list != null) {
            fill(response);
            FileUtil.writeFile(context, Config.errorCode_filename, GsonUtil.toJson(response));
        }
    }

    private static synchronized void fill(GetErrorCodeResponse response) {
        if (response != null && response.list != null) {
            for (GetErrorCodeResponse.ErrorCodeItem item : response.list) {
                if (item != null && item.code != null) {
                    table.put(item.code, item);
                }
            }
        }
    }

    private static synchronized GetErrorCodeResponse.ErrorCodeItem item(String code) {
        return table.get(code);
    }

    public static String getMessageByErrorCode(String code, String defaultMsg) {
        GetErrorCodeResponse.ErrorCodeItem item = item(code);
        if (item != null && !StringUtils.isEmpty(item.message)) {
            return item.message;
        }
        if (!StringUtils.isEmpty(defaultMsg)) {
            return defaultMsg;
        }
        String own = Constants.MAP_ERROR_CODE.get(StringUtils.str2Int(code, Integer.MIN_VALUE));
        return own != null ? own : (defaultMsg == null ? "" : defaultMsg);
    }

    /** 1 a dialog, 2 or 3 a toast; a code the table lacks is a toast. */
    public static int getTypeByErrorCode(String code) {
        GetErrorCodeResponse.ErrorCodeItem item = item(code);
        return item != null && item.type != 0 ? item.type : 2;
    }

    public static String getBtnTextByErrorCode(String code, String defaultText) {
        GetErrorCodeResponse.ErrorCodeItem item = item(code);
        return item != null && !StringUtils.isEmpty(item.btnText) ? item.btnText : defaultText;
    }
}
