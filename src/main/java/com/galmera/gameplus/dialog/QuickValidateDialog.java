/*
 * Sizes the challenge picture to the server's pixel size, maps a tap into that pixel space, and
 * checks it through LoginController as challenge type 2. width and height come from the px and py
 * strings and fall back to 0 when they cannot be parsed. They set both the view size and the tap
 * scale. A failed check may swap guid and picture, and the next tap is sent with the new guid.
 */
package com.galmera.gameplus.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.model.CheckCodeCallback;
import com.galmera.gameplus.utils.ImageLoader;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.StringUtils;

/**
 * The tap challenge: the server's picture, px by py pixels; the player taps the place it asks for,
 * and the tap, "x,y" in the picture's pixels, is sent as the answer (outInfo). A right tap closes
 * the dialog and answers 0; a wrong one shows the server's new picture. Closing answers -1.
 */
public class QuickValidateDialog extends BaseDialog {
    private final Activity act;
    private final String phone, smsType;
    private final int width, height;
    private final ErrorCallback callback;
    private String guid, imgUrl;

    public QuickValidateDialog(Activity act, String phone, String guid, String imgUrl, String smsType, String px, String py, ErrorCallback callback) {
        // The theme comes from Config.loginStyle, not from the caller.
        super(act, ResourceFinder.getStyleId(act, Config.loginStyle));
        this.act = act;
        this.phone = phone;
        this.guid = guid;
        this.imgUrl = imgUrl;
        this.smsType = smsType;
        // 0 here means that axis gets no explicit size and its tap coordinate is not scaled.
        this.width = StringUtils.str2Int(px, 0);
        this.height = StringUtils.str2Int(py, 0);
        this.callback = callback;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceFinder.getLayoutId(act, "gl_dialog_quick_validate"));
        final ImageView picture = findViewById(ResourceFinder.getId(act, "iv_validate"));
        // Both sizes must be positive before the layout params are overridden. This is done before
        // the image loads.
        if (width > 0 && height > 0) {
            picture.getLayoutParams().width = width;
            picture.getLayoutParams().height = height;
        }
        ImageLoader.showImage(act, picture, imgUrl, false);
        findViewById(ResourceFinder.getId(act, "tv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.callback(-1, "已取消验证");
            }
        });
        picture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Server pixels are divided by laid-out pixels. For example, with width 300
                    // and a view 600 px wide, scaleX is 0.5, so a tap at x=250 sends 125. If
                    // either value is 0 the scale is 1 and the raw coordinate is sent.
                    float scaleX = width > 0 && v.getWidth() > 0 ? (float) width / v.getWidth() : 1;
                    float scaleY = height > 0 && v.getHeight() > 0 ? (float) height / v.getHeight() : 1;
                    // The int cast truncates, giving a string such as "125,80".
                    verify((int) (event.getX() * scaleX) + "," + (int) (event.getY() * scaleY), picture);
                }
                // Returning true for every event, ACTION_DOWN included, keeps the gesture with
                // this view so the ACTION_UP arrives. Only that UP triggers a check.
                return true;
            }
        });
    }

    private void verify(String outInfo, final ImageView picture) {
        // Type 2 marks the tap challenge, and the voice flag is always false here.
        LoginController.getInstance().doCheckCodeVerify(this, act, 2, guid, outInfo, phone, smsType, false, new CheckCodeCallback() {
            @Override
            public void callback(int code, String msg, String checkCodeGuid, String checkCodeUrl) {
                if (code == 0) {
                    dismiss();
                    callback.callback(0, msg);
                    return;
                }
                // An empty guid or URL keeps the previous one. Unlike the typed-code dialog, there
                // is no input to clear.
                if (!TextUtils.isEmpty(checkCodeGuid)) {
                    guid = checkCodeGuid;
                }
                if (!TextUtils.isEmpty(checkCodeUrl)) {
                    imgUrl = checkCodeUrl;
                    ImageLoader.showImage(act, picture, imgUrl, false);
                }
            }
        });
    }
}
