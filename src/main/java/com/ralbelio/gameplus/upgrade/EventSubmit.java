/*
 * Builds JSON event reports about the device, network and app state and posts them asynchronously
 * through OkHttpUtil to a submit URL. One shared instance from getInstance holds the values that
 * sendReport reads: the device ID (set by Init) and the app, package, channel, version, server IP
 * and HTTP code values that callers set beforehand. Each sendReport refreshes the device and
 * network data through updateEventInfo, adds fields that depend on the event code, resolves the
 * submit URL once, sends, and then bumps a sequence number. Init should run before any report so
 * that the context and device ID exist when they are read.
 */
package com.ralbelio.gameplus.upgrade;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ralbelio.gameplus.upgradeutil.okhttp.OkHttpUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class EventSubmit extends UtilityBase
{
    /**
     * Created lazily by getInstance and then reused, so every caller shares the same session,
     * sequence and timing state.
     */
    private static EventSubmit _instance = null;
    
    /**
     * mTime is the time of the latest sendReport. startTime is set on event 12-2-0-4 and stopTime
     * on 12-2-0-6 or 12-2-0-7; totalBytes is reported only together with the elapsed time between
     * them.
     */
    private long mTime = 0;
    private long startTime = 0;
    private long stopTime = 0;
    private long totalBytes = 0;

    private Context appContext;
    private Logger myLog = null;
    private String strDevideID;//设备ID
    private String strAppID;//游戏ID
    private String strPackageName;//包名
    private String strSessionID;//sessionID
    private String strChannelID;//渠道ID

    private String strHttpResCode;
    private String strServerIP;

    //以下为从API获取的数据
    private String m_strNetworkType;//网络类型
    private String m_strManufacturer;//生产商
    private String m_strModel;//设备型号
    private int m_nAPILevel;//API level

    LinkedBlockingQueue eventSubmitQueue;


    /**
     * These are static but reset by every constructor call, so a newly created instance makes the
     * next report resolve the submit URL again.
     */
    private static boolean m_bInitSubmitUrl = false;
    private static String m_strSubmitUrl = null;
    /**
     * Zero means the build fields have not been read yet; updateEventInfo stores the read time
     * here so that they are read only once.
     */
    private long lLastGetDeviceInfo = 0;//上次获取设备具体信息的时间

    /**
     * The session ID is the current millisecond time times 1000 as a decimal string, e.g. 1234 ms
     * gives "1234000". Sequence numbering starts at 0.
     */
    public EventSubmit()
    {
        this.eventSubmitQueue = new LinkedBlockingQueue(1000);
        m_bInitSubmitUrl = false;
        m_strSubmitUrl = null;
        m_nAPILevel = 0;
        lLastGetDeviceInfo = 0;
        nSeqID = 0;
        strSessionID = Long.valueOf(System.currentTimeMillis() * 1000).toString();
    }

    public static EventSubmit getInstance(){
        if (_instance == null)
        {
            _instance = new EventSubmit();
        }
        return (_instance);
    }

    /**
     * The device ID is fetched even when the context is null; the return value only tells whether
     * a context was stored.
     */
    public boolean Init(Context context){
        appContext =context;
        strDevideID = CommonUtility.getDeviceId(appContext);
        return (appContext != null);
    }

    /**
     * Created on first use under the UpgradeUtility class name, so this class's log lines appear
     * under that logger.
     */
    public Logger getLogger() {
        if(myLog == null){
            myLog = Logger.getLogger(UpgradeUtility.class);
        }
        return(myLog);
    }

    /**
     * Maps the CommonUtility code to a label: 1 gives "WIFI", 3 gives "other", and 2 gives the
     * operator label, a dash and the mobile subtype number (e.g. "unknown-13"). Any other code
     * leaves an empty string. If the connectivity query throws, the label keeps its trailing dash.
     */
    private void getNetworkType(){
        int nNetworkType = CommonUtility.isNetworkAvailable(appContext);
        m_strNetworkType = "";
        if(1 == nNetworkType) {
            m_strNetworkType = "WIFI";
        }else if(3 == nNetworkType){
            m_strNetworkType = "other";
        }else if(2 == nNetworkType){
            m_strNetworkType = this.GetNetworkOperator();
            m_strNetworkType +=  "-";
            ConnectivityManager mConnectivity= (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                if (mConnectivity.getActiveNetworkInfo() != null){
                    NetworkInfo info = mConnectivity.getActiveNetworkInfo();
                    if (info != null)
                    {
                        // The subtype is appended only for a mobile connection; otherwise the
                        // label ends with "-".
                        if (info.getType() == ConnectivityManager.TYPE_MOBILE)//MOBILE
                            m_strNetworkType += info.getSubtype();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private String getAppInfo() {
        String allAPKStr = "";
        PackageManager pm = appContext.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for(PackageInfo pi : packages) {  
            // 跳过系统应用
            if((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {   
                allAPKStr += pi.applicationInfo.loadLabel(pm).toString() + ",";
            }  
        }   
        allAPKStr = allAPKStr.substring(0,allAPKStr.length()-1);
        return allAPKStr;
    }

    /**
     * Matches the subscriber ID by prefix. When that ID is null and the SIM is ready, it instead
     * compares the SIM operator code for exact equality. Any exception from the telephony calls,
     * and any code not listed, yields "unknown".
     */
    public String GetNetworkOperator(){
        String IMSI = null;
        Context t_appContext=appContext;
        if(t_appContext==null){
            return "unknown";
        }
        TelephonyManager telephonyManager = (TelephonyManager) t_appContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
        IMSI = telephonyManager.getSubscriberId();
        if(IMSI == null){
            if(TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState()){
                 IMSI = telephonyManager.getSimOperator();
                 if(IMSI != null){
                     if(IMSI.equals("46000") || IMSI.equals("46002") || IMSI.equals("46007")){
                         return "CMCC";
                     }
                     else if(IMSI.equals("46001") || IMSI.equals("46006")){
                         return "CUCC";
                     }
                     else if(IMSI.equals("46003") || IMSI.equals("46005")){
                         return "CTCC";
                     }
                 }
            }
            return "unknown";
        }
        if ((IMSI.startsWith("46000"))
                || (IMSI.startsWith("46002"))
                || (IMSI.startsWith("46007"))) {
            return "CMCC";
        }
        if ((IMSI.startsWith("46001"))
                || (IMSI.startsWith("46006"))) {
            return "CUCC";
        }
        if ((IMSI.startsWith("46003"))
                || (IMSI.startsWith("46005"))) {
            return "CTCC";
        }
        return "unknown";
        }catch(Exception ex){
            
        }
        return "unknown";
    }

    /**
     * The build fields cannot change while running, so they are read once. The network type is
     * re-read on every call because the connection can change between reports.
     */
    public void updateEventInfo(){
        if(0 == lLastGetDeviceInfo && null != appContext){
            m_strManufacturer = Build.MANUFACTURER;//生产商
            m_strModel = Build.MODEL;//获取设备型号
            m_nAPILevel = CommonUtility.getAndroidVersion();
            lLastGetDeviceInfo = System.currentTimeMillis() ;//仅获取一次
        }
        getNetworkType();
    }

    
    /**
     * Passes an empty message, so the report carries no "msg" field.
     */
    public void sendReport(String strMainCode, String strSecondCode, String strThirdCode, String strFourthCode){
    	sendReport(strMainCode, strSecondCode, strThirdCode, strFourthCode, "");
    }

    /*strCode主编号(int) 次编号(int) 细编号(int)*/
    public void sendReport(String strMainCode, String strSecondCode, String strThirdCode, String strFourthCode, String strMsg){
        // Each code must be a decimal integer; a non-numeric string throws NumberFormatException
        // before anything is built or sent. strCode joins the raw strings, e.g. "12","2","0","4"
        // gives "12204".
        int nMainCode = new Integer(strMainCode).intValue();
        int nSecondCode = new Integer(strSecondCode).intValue();
        int nThirdCode = new Integer(strThirdCode).intValue();
        int nFourthCode = new Integer(strFourthCode).intValue();
        String strCode = strMainCode + strSecondCode + strThirdCode + strFourthCode;
        mTime = System.currentTimeMillis();
        updateEventInfo();
        JSONObject info = new JSONObject();
        try{
            info.put("apilevel",Integer.valueOf(m_nAPILevel).toString());
            info.put("uuid",strDevideID);
            info.put("networktype",m_strNetworkType);
            info.put("platform", "android");
            info.put("root", isRoot());
            info.put("packagename", strPackageName);
            info.put("device", m_strManufacturer + m_strModel);
            info.put("projectid", strAppID);
            info.put("dversion", GApkUpdateConst.DATA_VERSION);
            info.put("sessionid", strSessionID);
            // Carries the count before this report's increment, so the first report of a session
            // sends "0".
            info.put("sequence", new Integer(nSeqID).toString());
            info.put("sdk_version", GApkUpdateConst.SDK_VERSION);
            info.put("apkcversion", this.getAPKCurrentVersion());
            info.put("channelid", strChannelID);
            info.put("mtime", Long.toString(mTime));
            if(nMainCode == 12 && nSecondCode == 2 && nThirdCode == 0 && nFourthCode == 4)
            {
            	startTime = System.currentTimeMillis();
            }
            // Elapsed time uses integer seconds. For example, start 1000 and stop 3500 give 2,
            // while a gap under one second gives 0, and then neither totaltime nor totalbytes is
            // added. startTime is not cleared, so a later 6 or 7 event is measured from the same
            // start.
            if(nMainCode == 12 && nSecondCode == 2 && nThirdCode == 0 && (nFourthCode == 6 || nFourthCode == 7))
            {
            	stopTime = System.currentTimeMillis();
            	if(startTime > 0 && stopTime > startTime)
            	{
            		long spendTime = (stopTime - startTime)/1000;
            		if(spendTime > 0)
            		{
            			info.put("totaltime", Long.toString(spendTime));
                        info.put("totalbytes", Long.toString(totalBytes));
            		}
            	}
            }
            // The target version accompanies fourth codes 4 through 7 of 12-2-0, which covers both
            // the start and stop events above.
            if(nMainCode == 12 && nSecondCode == 2 && nThirdCode == 0 && (nFourthCode >= 4 && nFourthCode <= 7))
            {
            	info.put("apktversion", this.getAPKTargetVersion());
            }
            // The server IP goes with 12-99-2-2 through 12-99-2-4, and the HTTP response code only
            // with 12-99-2-3.
            if(nMainCode == 12 && nSecondCode == 99 && nThirdCode == 2 && (nFourthCode >= 2 && nFourthCode <= 4))
            {
            	info.put("serverip", this.getServerIP());
            }
            if(nMainCode == 12 && nSecondCode == 99 && nThirdCode == 2 && nFourthCode == 3)
            {
            	info.put("httpresponse", this.getStrHttpResCode());
            }
            if(strMsg.length() > 0)
            {
            	info.put("msg", strMsg);
            }
        }catch (JSONException e){
            // A JSON failure is only logged; the report is still sent with whatever fields were
            // added before it.
            this.getLogger().error("get EventSubmit info json error:[" + e.getMessage() + "]");
        }
        String strSubmitInfo = info.toString();
        getLogger().debug("submit Code == " + strCode);
        // Prefers UpgradeUtility.m_dataSubmitUrl and falls back to the built-in default when that
        // is null or empty. Later changes to that field are ignored until the flag is reset.
        if(!m_bInitSubmitUrl){//仅仅 执行一次
        	m_strSubmitUrl = UpgradeUtility.m_dataSubmitUrl;
            if (m_strSubmitUrl == null ||m_strSubmitUrl.length() == 0){
                m_strSubmitUrl= GApkUpdateConst.EVENT_SUBMIT_URL;
            }
            this.getLogger().debug("submit url : "+m_strSubmitUrl);
            m_bInitSubmitUrl = true;
        }
        // The send is queued asynchronously and the sequence advances whatever the outcome, so
        // numbers stay unique within the session.
        OkHttpUtil.getInstance().sendSubmitAsync(m_strSubmitUrl, strCode, strSubmitInfo);
        nSeqID++;
    }

    /**
     * Returns "1" if an su binary exists in either of the two system paths, and "0" otherwise or
     * when the file check throws.
     */
    public String isRoot(){
        String res = "0";
        try{
        if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
        } else {
            res = "1";
        }
        }catch(Exception e){
            
        }
        return res;
    }

    public String getStrAppID() {
        return strAppID;
    }

    public void setStrAppID(String strAppID) {
        this.strAppID = strAppID;
    }

    public void setPackageName(String strPackageName) {
        this.strPackageName = strPackageName;
    }
    
    /**
     * This value is sent only when a stop event has a measurable elapsed time.
     */
    public void setDownloadBytes(long totalBytes)
    {
    	this.totalBytes = totalBytes;
    }

    public String getStrChannelID() {
        return strChannelID;
    }

    public void setStrChannelID(String strChannelID) {
        this.strChannelID = strChannelID;
    }

    public String getAPKCurrentVersion() {
        return strCurrentVersion;
    }

    public void setAPKCurrentVersion(String strCurrentVersion) {
        this.strCurrentVersion = strCurrentVersion;
    }

    public String getAPKTargetVersion() {
        return strTargetVersion;
    }

    public void setAPKTargetVersion(String strTargetVersion) {
        this.strTargetVersion = strTargetVersion;
    }

    private String strCurrentVersion;
    private String strTargetVersion;
    private int nSeqID;

    public String getStrSessionID() {
        return strSessionID;
    }

    public void setStrSessionID(String strSessionID) {
        this.strSessionID = strSessionID;
    }

    public String getServerIP() {
        return strServerIP;
    }

    public void setServerIP(String strServerIP) {
        this.strServerIP = strServerIP;
    }

    public String getStrHttpResCode() {
        return strHttpResCode;
    }

    public void setStrHttpResCode(String strHttpResCode) {
        this.strHttpResCode = strHttpResCode;
    }
}
