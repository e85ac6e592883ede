package com.galmera.gameplus.login;

import android.app.Activity;
import android.content.Context;

import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.ToastUtil;

public class LoginUtil {

    /** Shows an error as the error-code table says: type 1 a dialog (on an activity), else a toast. */
    public static void showError(Context ctx, int code, String msg) {
        if (1 == ErrorCodeUtil.getTypeByErrorCode("" + code) && ctx instanceof Activity) {
            CommonDialog.showDlg((Activity) ctx, msg, null,
                    ErrorCodeUtil.getBtnTextByErrorCode("" + code, ResourceFinder.getString(ctx, "dlg_error_ok")), null, null, null);
        } else {
            ToastUtil.showMessage(ctx, msg);
        }
    }
}
