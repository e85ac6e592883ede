/*
 * Shows the challenge picture from imgUrl, then sends the typed code with the current guid to
 * LoginController as challenge type 1. The phone, SMS type and voice flag pass through unchanged.
 * guid and imgUrl are mutable because a failed check may replace them, and the next confirm then
 * sends the replacement guid. Only a successful check or the close button ends the dialog with a
 * callback.
 */
package com.galmera.gameplus.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.login.model.CheckCodeCallback;
import com.galmera.gameplus.utils.ImageLoader;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.ToastUtil;

/**
 * The picture challenge: the player types the code in the server's picture. A right code closes the
 * dialog and answers 0 (the SMS goes out, or the password login goes on); a wrong one shows the
 * server's new picture. Closing answers -1.
 */
public class InputGraphicVerCodeDialog extends BaseDialog {
    private final Activity act;
    private final String phone, smsType;
    private final boolean voice;
    private final ErrorCallback callback;
    /**
     * Replaced after a failed check when the server supplies new values, so each request carries
     * the latest challenge.
     */
    private String guid, imgUrl;

    public InputGraphicVerCodeDialog(Activity act, int themeResId, LoginDialog parent, String phone, String guid, String imgUrl,
                                     String smsType, boolean voice, ErrorCallback callback) {
        super(act, themeResId);
        this.act = act;
        this.phone = phone;
        this.guid = guid;
        this.imgUrl = imgUrl;
        this.smsType = smsType;
        this.voice = voice;
        this.callback = callback;
        // A tap outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceFinder.getLayoutId(act, "gl_dialog_graphic_code"));
        final ImageView codeIv = findViewById(ResourceFinder.getId(act, "iv_code"));
        final EditText codeEt = findViewById(ResourceFinder.getId(act, "et_code"));
        ImageLoader.showImage(act, codeIv, imgUrl, false);
        findViewById(ResourceFinder.getId(act, "tv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.callback(-1, "已取消验证");
            }
        });
        // NoFastClickListener drops a tap that follows the last one too quickly, so a double tap
        // does not send two checks.
        findViewById(ResourceFinder.getId(act, "tv_confirm")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The text is trimmed, so input that is only spaces counts as empty: the toast
                // shows and no request is made.
                String code = codeEt.getText().toString().trim();
                if (code.length() == 0) {
                    ToastUtil.showMessage(act, "请输入图中的验证码");
                    return;
                }
                // The dialog itself is passed as the tag. Type 1 marks this typed-code challenge,
                // where the tap dialog passes 2.
                LoginController.getInstance().doCheckCodeVerify(InputGraphicVerCodeDialog.this, act, 1, guid, code, phone, smsType, voice, new CheckCodeCallback() {
                    @Override
                    public void callback(int code, String msg, String checkCodeGuid, String checkCodeUrl) {
                        if (code == 0) {
                            dismiss();
                            callback.callback(0, msg);
                            return;
                        }
                        // After any failure the field is cleared, so the player types afresh for
                        // the current or new picture.
                        codeEt.setText("");
                        // An empty guid or URL keeps the previous one, so a failure without a new
                        // challenge leaves the same picture and guid in use.
                        if (!TextUtils.isEmpty(checkCodeGuid)) {
                            guid = checkCodeGuid;
                        }
                        if (!TextUtils.isEmpty(checkCodeUrl)) {
                            imgUrl = checkCodeUrl;
                            ImageLoader.showImage(act, codeIv, imgUrl, false);
                        }
                    }
                });
            }
        });
    }
}
