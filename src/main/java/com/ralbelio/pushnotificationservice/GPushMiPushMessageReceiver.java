/*
 * Receives Xiaomi push callbacks and forwards each arrival, passthrough and click to the push
 * service named by GPushInterface, by starting it with an intent built in notifyMessage. A click
 * first tries to open the target described by the message extras, then reports the click. The
 * register callbacks keep the registration id in mRegId, and onReceiveRegisterResult also hands it
 * to GPushInterface. All the forwarding goes through notifyMessage, which differs only in how the
 * message id and extra payload are taken for notification versus passthrough messages.
 */
package com.ralbelio.pushnotificationservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

public class GPushMiPushMessageReceiver extends PushMessageReceiver{

    /**
     * Registration id from the latest successful register command; both command callbacks write
     * it, and only onReceiveRegisterResult passes it on.
     */
    private String mRegId;


    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {

        super.onReceivePassThroughMessage(context, message);
        GPushBaseUtility.doPushServiceLogger("mi push message arrived, msg id is: " + message.getMessageId() + ", msg contents is: " + message.getContent());

        // Passthrough messages are reported with state received; notifyMessage sends their raw
        // content as the extra.
        if (context != null) {

            notifyMessage(context, message, GPushMessageParamDef.MSG_TYPE_TRANSPARENT_TRANSMISSION,
                    GPushMessageParamDef.MSG_STATE_RECEIVED);
        }

    }



    /**
     * Opens the target chosen by the extras' openType: 0 opens the app's launcher activity, 1
     * opens a web url, 2 opens a page inside this app. Empty extras do nothing. A missing or
     * non-numeric openType starts nothing.
     */
    private void handleNotificationClicked(Context context, MiPushMessage message){

        if (context == null || message == null) {
            return;
        }

        Map map = message.getExtra();

        if (map != null && !map.isEmpty()){

            int nOpenType;
            try {
                // Integer.parseInt(null) also throws NumberFormatException, so an absent openType
                // key ends up at this return.
                nOpenType = Integer.parseInt((String)map.get("openType"));
            } catch (NumberFormatException e) {
                return;
            }
            Intent intent = null;

            if (0 == nOpenType){ // 打开应用

                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                // Explicit launcher intent for this package's main activity, with the class name
                // looked up by GPushBaseUtility.
                String strMainActivityName = GPushBaseUtility.getMainActivityName(context, context.getPackageName());
                intent.setComponent(new ComponentName(context.getPackageName(), strMainActivityName));
            }
            else if (1 == nOpenType){ // 打开网页

                String strTempValue = (String)map.get("url");

                if (strTempValue != null && !TextUtils.isEmpty(strTempValue)){

                    // Probe intent for a bare http URI; it lists the activities able to handle web
                    // links, and is used only to look for the stock browser.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    browserIntent.setDataAndType(Uri.parse("http://"), null);

                    PackageManager pm = context.getPackageManager();
                    List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(browserIntent, PackageManager.GET_RESOLVED_FILTER);
                    ActivityInfo activityInfo = null;

                    boolean bHasDefaultBrowser = false;

                    for (ResolveInfo resolveInfo : resolveInfoList){

                        activityInfo = resolveInfo.activityInfo;

                        // Both package and class name must match, ignoring case; breaking on the
                        // first match leaves activityInfo pointing at that browser entry.
                        if (activityInfo.packageName.equalsIgnoreCase("com.android.browser") &&
                                activityInfo.name.equalsIgnoreCase("com.android.browser.BrowserActivity")) {

                            bHasDefaultBrowser = true;
                            break;
                        }
                    }

                    try {
                        intent = Intent.parseUri(strTempValue, 0);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing component and selector, keeping CATEGORY_BROWSABLE and
                        // stripping the URI grant flags means the url resolves only to a browsable
                        // activity and carries no URI permission grants.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));

                        // When the stock browser was found, the intent is pinned to it; otherwise
                        // the system picks a handler. activityInfo is non-null whenever the flag
                        // is true, because both are set in the same loop pass.
                        if (bHasDefaultBrowser && activityInfo != null) {

                            intent.setClassName(activityInfo.packageName, activityInfo.name);
                        }

                    } catch (URISyntaxException e) {
                        // A parse failure leaves intent null, so nothing is started below.
                        e.printStackTrace();
                        intent = null;
                    }
                }
            }
            else if (2 == nOpenType){ // 打开应用内页

                try {
                    String strTempValue = (String)map.get("pkgContent");

                    if (strTempValue != null && !TextUtils.isEmpty(strTempValue)){

                        // pkgContent holds an intent URI string; clearing the selector keeps
                        // resolution on the parsed intent alone.
                        intent = Intent.parseUri(strTempValue, 0);
                        intent.setSelector(null);

                        ComponentName componentName = intent.getComponent();

                        // An explicit component in another package drops the intent; otherwise it
                        // is limited to this package. For example, a component in com.other gives
                        // null, and no component gives setPackage(own package).
                        if (componentName != null && !context.getPackageName().equals(componentName.getPackageName())) {
                            intent = null;
                        } else {
                            intent.setPackage(context.getPackageName());
                        }
                    }

                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    intent = null;
                }
            }

            // Still null for an openType other than 0, 1 or 2, an empty url or pkgContent, or a
            // parse failure.
            if (intent == null){
                return;
            }

            // The context here is a receiver, not an Activity, so starting an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(intent);
            }
            catch (Exception ex){
                // 启动失败时忽略
            }
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {

        super.onNotificationMessageClicked(context, message);
        GPushBaseUtility.doPushServiceLogger("mi push message clicked, msg id is: " + message.getMessageId());

        // Runs before notifyMessage. An uncaught exception here skips the click report.
        handleNotificationClicked(context, message);

        notifyMessage(context, message, GPushMessageParamDef.MSG_TYPE_NOTIFICATION, GPushMessageParamDef.MSG_STATE_CLICKED);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);

        GPushBaseUtility.doPushServiceLogger("mi push message arrived, msg id is: " + message.getMessageId() + ", msg contents is: " + message.getDescription());

        // A displayed notification is reported as a notification-type message in the received
        // state.
        notifyMessage(context, message, GPushMessageParamDef.MSG_TYPE_NOTIFICATION, GPushMessageParamDef.MSG_STATE_RECEIVED);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // On a successful register command the first argument is the registration id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        // Only a successful register command (result code 0) updates mRegId here; unlike
        // onReceiveRegisterResult, nothing is reported to GPushInterface.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                // Passes the new id to GPushInterface before logging it.
                GPushInterface.recievedMiPushRegisterResult(mRegId);

                GPushBaseUtility.doPushServiceLogger("mi push register completed, the reg id is: " + mRegId);

            }
        }
    }

    /**
     * Builds an intent with the service action, aimed at the package GPushInterface names,
     * carrying this app's package, the state, type, message id and Mi source, then starts that
     * service. Notifications carry the extras map and the notify id; passthrough messages carry
     * the raw content and an id parsed from it.
     */
    private void notifyMessage(Context context, MiPushMessage miPushMessage, String strMsgType, String strMsgState){

        if (context != null){

            // Stays -1 when no gpush id is found in the extras.
            int nMsgID = -1;

            Intent intent = new Intent("com.ralbelio.pushnotificationservice.IGPushService");
            intent.setPackage(GPushInterface.getPushServicePackageName(context));

            intent.putExtra(GPushMessageParamDef.MSG_PACKAGE_NAME_PARAM_NAME, context.getPackageName());
            intent.putExtra(GPushMessageParamDef.MSG_STATE_PARAM_NAME, strMsgState);
            intent.putExtra(GPushMessageParamDef.MSG_TYPE_PARAM_NAME, strMsgType);

            if (strMsgType.equalsIgnoreCase(GPushMessageParamDef.MSG_TYPE_NOTIFICATION)){

                String strExtID = null;

                Map map = miPushMessage.getExtra();

                // For example, extras mapping GPUSH_MSG_ID_PARAM to "42" give nMsgID 42; a
                // non-numeric value throws NumberFormatException, which nothing here catches.
                if (map != null && !map.isEmpty() && map.containsKey(GPushInterface.GPUSH_MSG_ID_PARAM)){

                    strExtID = (String)map.get(GPushInterface.GPUSH_MSG_ID_PARAM);

                    if (strExtID != null && !TextUtils.isEmpty(strExtID)){

                        nMsgID = Integer.parseInt(strExtID);
                    }
                }

                if (map != null && !map.isEmpty()){

                    // The whole extras map is stored as one Serializable extra.
                    intent.putExtra(GPushMessageParamDef.MSG_EXTRA_PARAM_NAME, (Serializable)map);
                }

                intent.putExtra("notification_id", miPushMessage.getNotifyId());

            }
            else{

                // The id comes from GPushVendorPushCommonLogicalHandler's parse of the content,
                // and the unparsed content string is sent as the extra.
                nMsgID = GPushVendorPushCommonLogicalHandler.parsePassThroughMsg(miPushMessage.getContent()).m_nMsgID;

                intent.putExtra(GPushMessageParamDef.MSG_EXTRA_PARAM_NAME, miPushMessage.getContent());
            }

            intent.putExtra(GPushMessageParamDef.MSG_ID_PARAM_NAME, nMsgID);
            intent.putExtra(GPushMessageParamDef.MSG_SOURCE_PARAM_NAME, GPushMessageParamDef.MSG_SOURCE_FROM_MI_PUSH);

            GPushBaseUtility.doPushServiceLogger("mi push notify message. package name is: " + context.getPackageName() + ", type is: " + strMsgType + ", mi msg id is:" + miPushMessage.getMessageId() + ", gpush_msg_id is: " + String.valueOf(nMsgID));

            // From Android O, a background app can't use startService, so startForegroundService
            // is used; the started service then has to call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                context.startForegroundService(intent);

            } else {
                context.startService(intent);
            }
        }
    }

}
