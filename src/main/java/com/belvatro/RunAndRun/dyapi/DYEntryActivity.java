package com.belvatro.RunAndRun.dyapi;

import com.bridario.daoyu.opensdk.activity.DaoYuHandlerActivity;
import com.bridario.daoyu.opensdk.model.OpenApiResp;
import com.galmera.gameplus.login.thirdLogin.DaoyuLogin;

/**
 * The entry the DaoYu app and the DaoYu open SDK answer this app at (by this name): the answer goes on to the
 * DaoYu login; when DaoYu is missing or too old (-4) its download page opens as well.
 */
public class DYEntryActivity extends DaoYuHandlerActivity {
    @Override
    public void onResp(OpenApiResp resp) {
        DaoyuLogin.onDaoyuAuthCallback(this, resp);
        if (resp.code == -4) {
            api.installDaoYu();
        }
    }
}
