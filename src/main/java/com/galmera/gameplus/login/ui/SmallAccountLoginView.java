/*
 * Lists the master account and its small accounts so the user can enter the game as one of them.
 * show() builds the list with a header row and then asks ServerApi for the accounts of the
 * logged-in user. On success, the callback stores the model, selects the master account and sets
 * the adapter. smallAccount holds the chosen username, and tapping a row changes it. The enter
 * button passes it to LoginController only when it is not empty.
 */
package com.galmera.gameplus.login.ui;

import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galmera.gameplus.adapter.SmallAccountAdapter;
import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.impl.object.SmallAccountModel;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginUtil;
import com.galmera.gameplus.utils.ResourceFinder;

/**
 * 小号登录页面
 */
public class SmallAccountLoginView extends LoginView {
    /**
     * Null until the query succeeds, so the enter button does nothing before that.
     */
    private String smallAccount;
    private SmallAccountModel smallAccountModel;
    private SmallAccountAdapter adapter;
    private ListView listView;


    @Override
    public void onClickAndroidBack() {
        LoginController.getInstance().doBack();
    }

    @Override
    public void show() {
        super.show();
        // The list and buttons are looked up in this layout, so it has to be shown before them.
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_small_account_login"));
        listView = loginDialog.findViewById(ResourceFinder.getId(ctx, "lv_small_account"));
        loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_enter_game")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (!TextUtils.isEmpty(smallAccount)) {
                    LoginController.getInstance().doSmallAccountLogin(SmallAccountLoginView.this, ctx, smallAccount);
                }
            }
        });
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_back")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doBack();
            }
        });
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClose();
            }
        });
        // Inflated with the light theme wrapper and with the list as parent but not attached, so
        // addHeaderView can insert it as row 0.
        View headView = LayoutInflater.from(new ContextThemeWrapper(ctx,
                ResourceFinder.getStyleId(ctx, "gl_app_theme_light")))
                .inflate(ResourceFinder.getLayoutId(ctx, "gl_view_small_account_head"), listView, false);
        // Added here, before the adapter is set in the query callback below.
        listView.addHeaderView(headView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter position 0 is the master account and n is extend account n-1. Tapping
                // list row 2 gives position 1, which selects extend account 0.
                position = position - 1; //因为header要算做一行
                // A tap on the header itself gives -1 and leaves the selection unchanged.
                if (position < 0) return;
                if (position == 0) {
                    smallAccount = smallAccountModel.getMasterAcc().getUsername();
                } else {
                    smallAccount = smallAccountModel.getExtendAccs().get(position - 1).getAccname();
                }
                // The adapter gets the same zero-based position and redraws, so the chosen row can
                // be marked.
                adapter.setSelectPosition(position);
                adapter.notifyDataSetChanged();
            }
        });
        ServerApi.querySmallAccount(this, ctx, LoginController.getInstance().getLoginUserId(), new HttpDefaultCallback<SmallAccountModel>() {
            @Override
            public void callback(int code, String msg, SmallAccountModel data) {
                if (code == 0) {
                    smallAccountModel = data;
                    // Selects the master account by default, so the enter button works without a
                    // tap.
                    smallAccount = data.getMasterAcc().getUsername();
                    adapter = new SmallAccountAdapter(ctx, data);
                    listView.setAdapter(adapter);
                } else {
                    // On failure no adapter is set, and the list shows only its header.
                    LoginUtil.showError(ctx, code, msg);
                }
            }
        });
    }

    @Override
    public String getPageName() {
        return "小号列表页面";
    }
}
