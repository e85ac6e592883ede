/*
 * Shows the quick-login page, which lists the saved accounts in a QuickLoginModel and lets the
 * player pick one, delete entries, and enter the game as a guest or with an account. init must run
 * before show. init builds the agreement dialog that the enter-game button opens while the stored
 * agreement flag is false. show inflates the layout and wires every listener. The model's list,
 * selectPosition, userId and the adapter's own selected position are shared state that the click,
 * delete and login-failure handlers keep in step. All login and removal work goes to the
 * LoginController singleton.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galmera.gameplus.adapter.QuickLoginAdapter;
import com.galmera.gameplus.callback.DeleteQuickLoginCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.AgreementDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.impl.object.QuickLoginModel;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.utils.ColorHelper;
import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.log.Log;

/**
 * 快速登录
 */

public class QuickLoginView extends LoginView {
    private final String TAG = "QuickLoginView";
    private QuickLoginModel quickLoginModel;
    private QuickLoginAdapter adapter;
    /**
     * Index into the model's quick array of the chosen entry; it starts at 0 to match the first
     * entry that the constructor reads.
     */
    private int selectPosition = 0;
    /**
     * Recomputed from the selected entry on every enter-game tap, so the constructor's value only
     * matters until then.
     */
    private boolean isGuest = false;
    /**
     * Id of the selected entry; an empty value blocks login with a toast.
     */
    private String userId;
    private AgreementDialog agreementDialog;

    /**
     * 快速登录界面
     *
     * @param quickLoginModel 快速登录model
     */
    public QuickLoginView(QuickLoginModel quickLoginModel) {
        this.quickLoginModel = quickLoginModel;
        if (this.quickLoginModel != null && quickLoginModel.getQuickArray() != null) {
            if (quickLoginModel.getQuickArray().size() > 0) {
                // An entry's id is its user id, or its guest id when the user id is empty; the
                // delete, click and login handlers use the same rule.
                userId = TextUtils.isEmpty(quickLoginModel.getQuickArray().get(0).getUserId()) ? quickLoginModel.getQuickArray().get(0).getGuestId() : quickLoginModel.getQuickArray().get(0).getUserId();
                // An entry counts as a guest whenever it has a guest id, even if it also has a
                // user id.
                if (TextUtils.isEmpty(quickLoginModel.getQuickArray().get(0).getGuestId())) {
                    isGuest = false;
                } else {
                    isGuest = true;
                }
            }
        }
    }

    /**
     * Built in init and shown by the enter-game handler while the stored agreement flag is false.
     */
    private CommonDialog noCheckDialog;

    @Override
    public void init(final Activity ctx, LoginDialog loginDialog) {
        super.init(ctx, loginDialog);
        // Both link texts become clickable spans, and each click builds a fresh AgreementDialog
        // pointed at the matching Config URL.
        MySpannableString msp = new MySpannableString(ResourceFinder.getString(ctx, "gl_agreement"));
        msp.setTextClick("服务协议", new MySpannableString.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreementDialog = new AgreementDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"));
                agreementDialog.setContentUrl(Config.AGREEMENT_URL_SERVICE);
                agreementDialog.show();
            }
        });
        msp.setTextClick("隐私政策", new MySpannableString.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreementDialog = new AgreementDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"));
                agreementDialog.setContentUrl(Config.AGREEMENT_URL_PRIVACY);
                agreementDialog.show();
            }
        });
        msp.setTextStyle(ColorHelper.getColor(ctx, ResourceFinder.getColorId(ctx, "gl_span_blue_text")), new String[]{"服务协议", "隐私政策"});
        noCheckDialog = new CommonDialog.Builder(ctx).setDescribe1(ResourceFinder.getString(ctx, "gl_read_agreement"))
                .setDescribe2(msp)
                .setHighlightColor(0)
                .setConfirmStr(ResourceFinder.getString(ctx, "gl_check"))
                .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        // Confirming only stores the flag; the player has to tap enter game again
                        // to actually log in.
                        SharedPreferencesUtil.setSharedPreferences(ctx, "agreement_checkbox_selected", true);
                    }
                }).setCancelStr(ResourceFinder.getString(ctx, "gl_refuse"))
                .setCancelOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        // Refusing stores false, so the next enter-game tap shows this dialog
                        // again.
                        SharedPreferencesUtil.setSharedPreferences(ctx, "agreement_checkbox_selected", false);
                        dialog.cancel();
                    }
                }).isCustomAlertDialog(true)
                .create();
    }


    @Override
    public void show() {
        super.show();
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_quick_login"));
        if (loginDialog.getWindow() != null) {
            loginDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                LoginController.getInstance().doClose();
            }
        });
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_back")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                LoginController.getInstance().doBack();
            }
        });
        ListView lvAccount = loginDialog.findViewById(ResourceFinder.getId(ctx, "lv_quick_login_account"));
        // Deletion finds the entry by id and keeps selectPosition on the same account where it
        // can. With [A,B,C] and C selected at 2, deleting 0 drops selectPosition to 1. Deleting
        // the selected 1 keeps index 1, which now holds C. Deleting the selected last entry resets
        // the selection to 0. The userId field is not touched here.
        adapter = new QuickLoginAdapter(ctx, quickLoginModel, new DeleteQuickLoginCallback() {
            @Override
            public void onClick(int pos) {
                String tempUserId;
                if (TextUtils.isEmpty(quickLoginModel.getQuickArray().get(pos).getUserId())) {
                    tempUserId = quickLoginModel.getQuickArray().get(pos).getGuestId();
                } else {
                    tempUserId = quickLoginModel.getQuickArray().get(pos).getUserId();
                }
                // The stored entry is removed through the controller before the in-memory list is
                // edited.
                LoginController.getInstance().doQuickLoginRemove(tempUserId);
                for (int i = 0; i < quickLoginModel.getQuickArray().size(); i++) {
                    String userId;
                    if (TextUtils.isEmpty(quickLoginModel.getQuickArray().get(i).getUserId())) {
                        userId = quickLoginModel.getQuickArray().get(i).getGuestId();
                    } else {
                        userId = quickLoginModel.getQuickArray().get(i).getUserId();
                    }
                    // The loop matches by id instead of trusting pos, so the first entry with that
                    // id is the one removed.
                    if (userId.equals(tempUserId)) {
                        quickLoginModel.getQuickArray().remove(i);
                        if (selectPosition == pos) {
                            if (pos < quickLoginModel.getQuickArray().size()) {
                                adapter.setSelectPosition(pos);
                                adapter.notifyDataSetChanged();
                            } else {
                                // When the list becomes empty the selection is left as it is; the
                                // enter-game guard then fails on size 0 and shows the toast.
                                if (quickLoginModel.getQuickArray().size() >= 1) {
                                    adapter.setSelectPosition(0);
                                    selectPosition = 0;
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else if (i < selectPosition) {
                            selectPosition--;
                            adapter.setSelectPosition(selectPosition);
                        }
                        break;
                    }
                }
                // Refreshes the list in every case, including when no entry matched.
                adapter.notifyDataSetChanged();
            }
        });
        lvAccount.setAdapter(adapter);

        lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap updates userId, the adapter highlight and selectPosition together, so the
                // later login reads the tapped entry.
                userId = TextUtils.isEmpty(quickLoginModel.getQuickArray().get(position).getUserId()) ?
                        quickLoginModel.getQuickArray().get(position).getGuestId() :
                        quickLoginModel.getQuickArray().get(position).getUserId();
                adapter.setSelectPosition(position);
                adapter.notifyDataSetChanged();
                selectPosition = position;
            }
        });
        loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_quick_login_enter_game")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                // Login is refused until the agreement flag has been stored as true, which only
                // the consent dialog's confirm button does.
                if (!SharedPreferencesUtil.getSharedPreferencesValue(ctx, "agreement_checkbox_selected", false)) {
                    noCheckDialog.show();
                    return;
                }
                // Guards against an empty list or a selection left out of range by deletions or
                // failures; any failed check shows the toast.
                if (!TextUtils.isEmpty(userId)
                        && quickLoginModel != null
                        && quickLoginModel.getQuickArray() != null
                        && quickLoginModel.getQuickArray().size() > 0
                        && selectPosition >= 0
                        && selectPosition < quickLoginModel.getQuickArray().size()
                ) {
                    if (TextUtils.isEmpty(quickLoginModel.getQuickArray().get(selectPosition).getGuestId())) {
                        isGuest = false;
                    } else {
                        isGuest = true;
                    }
                    if (isGuest) {
                        /*游客快速登录*/
                        Log.info(TAG, "guest quick login");
                        // Guest login passes no id.
                        LoginController.getInstance().doQuickGuestLogin(QuickLoginView.this, ctx);
                    } else {
                        /*账号快速登录*/
                        Log.info(TAG, "user quick login");
                        // Re-reads the id from the selected entry, because deletions and failures
                        // can move selectPosition without updating userId.
                        userId = TextUtils.isEmpty(quickLoginModel.getQuickArray().get(selectPosition).getUserId()) ?
                                quickLoginModel.getQuickArray().get(selectPosition).getGuestId() :
                                quickLoginModel.getQuickArray().get(selectPosition).getUserId();
                        LoginController.getInstance().doQuickLogin(QuickLoginView.this, ctx, userId, isGuest, new QuickLoginCallback() {
                            @Override
                            public void callBack(String failId) {
                                // A non-empty failId means the login failed. The entry at
                                // selectPosition is removed and the selection is fixed up as in
                                // delete. For example, with two entries and index 1 selected, the
                                // size becomes 1, so 1 is not below 1 and the selection moves to
                                // 0.
                                if (!TextUtils.isEmpty(failId)) {
                                    LoginController.getInstance().doQuickLoginRemove(failId);
                                    quickLoginModel.getQuickArray().remove(selectPosition);
                                    if (selectPosition < quickLoginModel.getQuickArray().size()) {
                                        adapter.setSelectPosition(selectPosition);
                                    } else {
                                        if (quickLoginModel.getQuickArray().size() >= 1) {
                                            adapter.setSelectPosition(0);
                                            selectPosition = 0;
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                } else {
                    ToastUtil.showMessage(ctx, "没有选择账号");
                }
            }
        });
        loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_other_account_login")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                LoginController.getInstance().doQuickLoginOther();
            }
        });
    }

    /**
     * The Android back key does nothing on this page.
     */
    @Override
    public void onClickAndroidBack() {
    }

    @Override
    public String getPageName() {
        return "快速登录首页";
    }

    /**
     * 快速登录回调
     */
    public interface QuickLoginCallback {
        /**
         * The enter-game handler treats a non-empty failUserId as the id to remove; an empty one
         * leaves the list alone.
         */
        void callBack(String failUserId);
    }
}
