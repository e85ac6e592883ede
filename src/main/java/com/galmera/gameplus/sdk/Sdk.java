/*
 * Abstract base that declares the lifecycle callbacks and game-event methods each analytics
 * adapter implements. The protected isSDKInit flag belongs to each instance and starts false.
 * Subclasses set it in init and check it in their event methods. setUserID, rechargeFirstTime,
 * passNewGuid and changeGameStage have default bodies, so adapters override them only when needed.
 */
package com.galmera.gameplus.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.galmera.gameplus.utils.log.Log;

import java.util.Map;

public abstract class Sdk {

    /**
     * Subclasses declare their own TAG fields, which hide this one, but setUserID below always
     * logs with "Sdk".
     */
    protected static final String TAG="Sdk";

    protected boolean isSDKInit = false;

    public abstract void onApplicationCreate(Context context, Application application);

    public abstract void onCreate(Activity activity);
    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);



    public abstract void onRestart(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);


    public abstract void init(Activity activity, Map<String,String> data);

    public abstract void pay(Activity activity, Map<String,String> data);



    public abstract void checkOutOrder(Activity activity, Map<String,String> data);



    public  void setUserID(Activity activity, String userId){
        Log.debug(TAG,"Sdk->setUserID");
    }
    public abstract void register(Activity activity, Map<String,String> data);
    public abstract void createRole(Activity activity, Map<String,String> data);
    public abstract void login(Activity activity, Map<String,String> data);
    public abstract void enterServer(Activity activity, Map<String,String> data);
    public abstract void updateRoleLevel(Activity activity, Map<String,String> data);
    public  void rechargeFirstTime(Activity activity, Map<String,String> data){}
    public  void passNewGuid(Activity activity, Map<String,String> data){}

    public void changeGameStage(Activity activity, Map<String,String> data){}


    /**
     * Both adapters shown here return the name they were given in their constructor.
     */
    public abstract  String getConfigTypeName();






}
