/*
 * Checks a server for a newer build of the running app, downloads the package to the app's storage
 * directory and installs it after an MD5 check. There are two modes, chosen by which init call ran
 * last and kept in nUpdateModel. Mode 1 posts the app's identity to m_updateQueryUrl and reads the
 * update fields into updateData. Mode 2 fetches a version-control JSON from each configured URL in
 * turn, and parseVerCtrl uses it to pick a target version, package URL, size and MD5 by channel
 * and area. All state is static and shared, so an init call must finish before startUpdate,
 * stopUpdate or the download paths, which read appContext, myCallback and the parsed fields.
 */
package com.ralbelio.gameplus.upgrade;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.StrictMode;

import com.ralbelio.gameplus.upgradeutil.HttpUtils;
import com.ralbelio.gameplus.upgradeutil.exception.HttpException;
import com.ralbelio.gameplus.upgradeutil.http.HttpHandler;
import com.ralbelio.gameplus.upgradeutil.http.RequestParams;
import com.ralbelio.gameplus.upgradeutil.http.ResponseInfo;
import com.ralbelio.gameplus.upgradeutil.http.callback.RequestCallBack;
import com.ralbelio.gameplus.upgradeutil.http.client.HttpRequest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is static, so each instance and each caller share one upgrade session. Creating an
 * instance only resets the parameter-override flags and the URL list.
 */
@TargetApi(9)
@SuppressLint("NewApi")
public class UpgradeUtility extends UtilityBase {
	/**
	 * Set by each init and startAutoUpdate call and read by nearly every later step, including
	 * startUpdate, storage checks and installation, so it must be set before those run.
	 */
	protected static Context appContext = null;
	/**
	 * Checked by startUpdate through CommonUtility.checkNotificationIcon, together with the
	 * foreground permission, to decide whether the download goes through the foreground service.
	 */
	protected static String m_iconName;
    
	/**
	 * The singleton; it is also handed to AutoUpgradeCallback by the AutoUpdateOp overloads, and
	 * stays null until getInstance or the constructor has run.
	 */
	private static UpgradeUtility sm_update;

	private static String TAG = "UpgradeUtility";
	/**
	 * Receives every result and progress call. getUpdateInfoAsync and startUpdate replace it, and
	 * the download and install paths call it directly, so it must be set before a download starts.
	 */
	private static UpgradeCallback myCallback;
	private static Integer osVersion = null;
	private static Logger myLog = null;
	private static String m_packageName = null;
	private static HttpUtils httpUtils = null;
	private static HttpUtils httpUtilGetUpgradeInfo = null;
	/**
	 * Handle of the mode 1 package download; startDownloadV1 cancels it before starting again and
	 * stopUpdate cancels it.
	 */
	private static HttpHandler<?> httpHandler = null;
	/**
	 * Handle of the mode 1 update-info request, kept so stopUpdate can cancel a query still in
	 * flight.
	 */
	private static HttpHandler<?> anyscHttpHandler = null;
	
	/**
	 * Result of CommonUtility.isNetworkAvailable; the callers treat 0 as no network and then show
	 * the dialog instead of updating.
	 */
	private static int m_networkStates = 0;
	private static int myNetworkStates = 0;
	private static long totalBytes = 0;
	private static long g_lStartBytes = 0;
	/**
	 * Bytes fetched in this session, the file length minus g_lStartBytes, passed to EventSubmit
	 * when a mode 2 download finishes or is stopped.
	 */
	private static long g_lEndBytes = 0;
	/**
	 * Volatile because OkHttp callback threads set it and the URL-probing thread in
	 * getUpdateInfoAsync reads it. Once it is true, no further version-control URL is tried.
	 */
	private static volatile boolean g_bFindVailedUrl = false;
	/**
	 * Target version in mode 2. It is either the paired to-version for the current version or the
	 * open or test version picked by getMustVersion, and it names both the package to download and
	 * the local file.
	 */
	private static String m_mustVersionName = null;
	protected static String m_openVersionName=null;
	private static String m_testVersionName=null;
	private static Integer m_versionCode = null;
	private static String m_versionName = null;
	/**
	 * Full package URL built by CheckDownloadUrl from the primary or backup base URL plus the
	 * package path.
	 */
	private static String m_downloadUrl = null;
	private static String m_appName = null;
	private static String m_appChannelID = null;
	private static String m_appID = null;
	private static String m_pakUrl=null;
	/**
	 * Expected package size from pack_info. downloadFinish treats the download as complete only
	 * when the file length equals it exactly.
	 */
	protected static long m_pakSize;
	private static String m_pakMd5=null;
	/**
	 * Time of the last progress report; downloadProcess uses it to report at most once per second.
	 */
	private static long m_lFreshDownloadProgressCurTimeMs = 0;
	private static long m_lCurrentDownloadSize = 0;
	/**
	 * Holds the mode 1 query results: codes, target version, URL, MD5 and size. startUpdate and
	 * checkAndInstall read it.
	 */
	private static UpgradeData updateData = new UpgradeData();
	private static Integer m_osVersion = null;
	/**
	 * Full local path of the package file, built in startUpdate. OkhttpDownload writes to it and
	 * downloadFinish, stopUpdate and checkAndInstall measure or read it.
	 */
	private static String m_apkFilePath = null;	
	private static String m_strLocalAPKPath = null;
	/**
	 * Primary and backup base URLs taken from the matching versions entry in parseVerCtrl;
	 * CheckDownloadUrl falls back to the backup when the primary fails.
	 */
	private static String m_pacBaseUrl=null;
	private static String m_pacBaseUrlBak=null;
	/**
	 * Allows one automatic restart when a finished mode 2 download has the wrong length; it is
	 * cleared only after a successful finish.
	 */
	private static boolean isNeedReDownload = false;
	
	private static String m_strFilePath;
	/**
	 * Opened in OkhttpDownload on m_apkFilePath and closed either by writeFile or, when no body
	 * arrives, by closeDownloadFile.
	 */
	private static RandomAccessFile randomAccessFile;
	private static File file;
	/**
	 * Directory listing taken by CheckIsNeedDeleteAPK and read afterwards by its background
	 * thread.
	 */
	private static File[] m_Files = null;
	/**
	 * Range header value, bytes=N- where N is the length already on disk, so a partial file is
	 * resumed and not restarted.
	 */
	private static String m_strRange;
	private static String m_promoterID = null;
	/**
	 * Set by the Set* methods so that initVerCtrlUpdateEnv keeps the supplied value and skips the
	 * matching metadata key; the constructor resets all four.
	 */
	private static boolean m_bUsePramaGameId = false;
	private static boolean m_bUsePramaChannelId = false;
	private static boolean m_bUsePramaSubmitUrl = false;
	private static boolean m_bUsePramaVerCtrlUrl = false;
	private static String m_verCtrlUrlUse = null;
	/**
	 * Version-control URLs, filled from the VERCTRL_URL_n metadata keys or by InitUpdateConfig.
	 * Its size also divides the timeout in timeOutCalc.
	 */
	private static ArrayList<String> m_listVerCtrlUrls = new ArrayList<String>();
	public static String m_dataSubmitUrl = null;
	/** The update-query (V1) server. */
	public static String m_updateQueryUrl = "https://update-server.example/update/query";
	public static String m_areaID = "default";
	/**
	 * Connect, read and write timeout for mode 2 downloads, taken unchanged from the init call. In
	 * OkHttp a value of 0 means no timeout.
	 */
	private static int m_nTimeOut;
	/**
	 * One base client; each request derives a client through newBuilder with its own timeouts, so
	 * the derived clients share its connection pool.
	 */
	private static OkHttpClient m_OkHttpClient;
	/**
	 * One 1 MiB buffer per writeFile call; each read copies at most this many bytes before a
	 * progress report is posted.
	 */
	private final static int MAX_BUFF_SIZE = 1024*1024;
	/**是否绑定*/
    private static boolean m_isBind = false;	
	/**
	 * Service reference delivered by mConnection; downloadProcess and downloadFinish forward
	 * progress and completion to it when it is non-null.
	 */
	private static GBaseDeskService m_service = null;	
	/**
	 * Kept so stopUpdate can cancel the running mode 2 download call.
	 */
	private static Call m_downloadCall = null;

	/**
	 * Lazily creates the shared instance. The check is not synchronized, so the first call should
	 * come from one thread.
	 */
	static public UpgradeUtility getInstance() {
		if (sm_update == null)
			sm_update = new UpgradeUtility();
		return sm_update;
	}
	/**
	 * Whenever it runs, the override flags, IDs, submit URL and URL list are reset, even when an
	 * instance already exists. Any Set* call or InitUpdateConfig made before a new
	 * UpgradeUtility() is therefore undone.
	 */
	public UpgradeUtility(){
		if (sm_update == null)
			sm_update = this;
		m_bUsePramaGameId = false;
		m_bUsePramaChannelId = false;
		m_bUsePramaSubmitUrl = false;
		m_bUsePramaVerCtrlUrl = false;
		m_dataSubmitUrl = null;
		m_verCtrlUrlUse = null;
		m_appID = null;
		m_appChannelID = null;
		m_listVerCtrlUrls = new ArrayList<String>();
	}
	/*
	 * 设置MainActivity
	 */
	static public void setMainActivity(Activity mainActivity) {
		CommonUtility.setMainActivity(mainActivity);
	}
	/*
	 * SetGameId(String strGameId)函数说明：
       设置游戏id，如果应用清单META-DATA里面已经配置游戏ID，则该函数可以不用调用。
	 * */
	static public void SetGameId(String strGameId){
		// Only initVerCtrlUpdateEnv honours the flag; InternalInterfaceInitUpdate always
		// overwrites m_appID from APPLICATION_KEY.
		m_bUsePramaGameId = true;
		m_appID = strGameId;
	}
	/*
	 * SetChannelId(String strChannelId)函数说明：
       设置渠道id，如果应用清单META-DATA里面已经配置渠道ID，则该函数可以不用调用。
	 * */
	static public void SetChannelId(String strChannelId){
		// Like SetGameId, this is honoured only by initVerCtrlUpdateEnv; the mode 1 init always
		// reads APPLICATION_CHANNEL.
		m_bUsePramaChannelId = true;
		m_appChannelID = strChannelId;
	}
	/*
	 * SetDataSubmitUrl(String strDataSubmitUrl)函数说明：
       该函数参数是数据上报url地址。如果应用清单META-DATA已经配置，则该函数无需调用。
	 * */
	static public void SetDataSubmitUrl(String strDataSubmitUrl){
		// The flag stops initVerCtrlUpdateEnv from replacing this value with GBASE_DATA_SUBMIT_URL
		// from metadata.
		m_bUsePramaSubmitUrl = true;
		m_dataSubmitUrl = strDataSubmitUrl;
	}
	/*
	 * SetVerCtrlUrl(String strVerCtrlUrl)函数说明：
	 * 该函数参数是版本控制url地址。如果应用清单META-DATA已经配置，则该函数无需调用。
	 * */
	static public void SetVerCtrlUrl(String strVerCtrlUrl){
		// verCtrlUrls puts this URL first, and the flag also stops initVerCtrlUpdateEnv from
		// loading the VERCTRL_URL_n keys.
		m_bUsePramaVerCtrlUrl = true;
		m_verCtrlUrlUse = strVerCtrlUrl;
	}

	 /*
	 * 转发Activity结果
	 * parama1:context 当前activity
	 * parama2:requestCode 请求业务代码
	 * parama3:resultCode 结果代码
	 * parama4:data 返回数据
	 */
    static public void onActivityResult(Context context,int requestCode, int resultCode, Intent data) {
    	CommonUtility.onActivityResult(context,requestCode, resultCode, data);
	}
    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building a client.
     */
    private static OkHttpClient getClientInstance() {
		if(m_OkHttpClient==null){
			synchronized (UpgradeUtility.class) {
				if(m_OkHttpClient==null){
					m_OkHttpClient = new OkHttpClient();
				}
			}
		}
		return m_OkHttpClient;
	}
	/**
	 * Sends a HEAD request with 1 s timeouts to the primary base URL plus the package path, which
	 * are joined with no separator added. A non-2xx reply or an IOException switches m_downloadUrl
	 * to the backup base URL plus the same path. The call blocks its thread, and every path
	 * returns 0, with the chosen URL left in m_downloadUrl.
	 */
	private static int CheckDownloadUrl(final String strPakUrl){
		
		m_downloadUrl = m_pacBaseUrl + strPakUrl;
		Call call = getClientInstance().newBuilder()
				.connectTimeout(1000, TimeUnit.MILLISECONDS).readTimeout(1000, TimeUnit.MILLISECONDS).writeTimeout(1000, TimeUnit.MILLISECONDS).build()
                .newCall(new Request.Builder().url(m_downloadUrl).head().build());
		try {
			Response response = call.execute();
			if (!response.isSuccessful()) {
				m_downloadUrl = m_pacBaseUrlBak + strPakUrl;
			}
			response.close();
		} catch (IOException e) {
			m_downloadUrl = m_pacBaseUrlBak + strPakUrl;
		}
 		return 0;
	}
	
    
    /**
     * Reads versionName and versionCode of appContext's package. On NameNotFoundException it only
     * prints the trace and leaves the previous values.
     */
    private static void getPackageInfoUtil(Context context) {
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(
					appContext.getPackageName(), 0);
			m_versionName = packInfo.versionName;
			m_versionCode = packInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
    /**
     * 1 after the mode 1 init, 2 after initVerCtrlUpdateEnv. startUpdate, startDownload,
     * stopUpdate and checkAndInstall choose their branch by it and do nothing while it is still 0.
     */
    private static int nUpdateModel;
    /**
     * Runs the mode 1 query on the calling thread and returns its code; see
     * InternalInterfaceInitUpdate for the values.
     */
    public static int InitUpgrade(Context context, int nTimeoutMs) {
		return InternalInterfaceInitUpdate(context, nTimeoutMs, null);
	}
	@SuppressLint("NewApi")
	@TargetApi(9)
	static public void InitUpgradeAsync(Context context, final UpgradeCallback cb) {
		// The timeout is passed as 0 because the async path does not use it; results arrive
		// through cb.onUpgradeInfoResult.
		InternalInterfaceInitUpdate(context, 0,cb);
	}
	/**
	 * Value from CommonUtility.checkFileExits in startUpdate. 2 sends startUpdate straight to
	 * checkAndInstall, while 0 and 1 lead to installation after a finished download.
	 */
	private static int g_nResumeFile = 0;
	/**
	 * Sets up mode 1 from package info and manifest metadata, then queries the server. It returns
	 * 6 when package info or metadata is missing, reporting that to cb too. With a callback it
	 * returns 0 and the answer comes later. Without one it returns getUpdateInfoSync's code, with
	 * 1 or 2 turned into 7 when storage is unusable.
	 */
	private static int InternalInterfaceInitUpdate(Context context, int nTimeoutMs, final UpgradeCallback cb) {
		getLogger().error("V1_InitUpgradeAsync : GAPKUPDATE_VERSION: Upgrade Version Info:[3.9.1.0]");
		// EventSubmit is initialised before any of the identity setters and reports below use it.
		EventSubmit.getInstance().Init(context);
		g_nResumeFile = 0;
		nUpdateModel=1;
		appContext = context;
		osVersion = CommonUtility.getAndroidVersion();
		m_packageName =appContext.getPackageName();
		ApplicationInfo appInfo = null;
		try {
			getPackageInfoUtil(appContext);
			appInfo = appContext.getPackageManager()
					.getApplicationInfo(appContext.getPackageName(),
							PackageManager.GET_META_DATA);
			EventSubmit.getInstance().setAPKCurrentVersion(m_versionName);
			
		} catch (PackageManager.NameNotFoundException e1) {
			getLogger().error("InitUpgradeAsync Error:[PackageInfo NameNotFoundException,"+e1.toString()+"]");
			if(cb!=null){
				cb.onUpgradeInfoResult(6, "PackageInfo NameNotFoundException");
			}
			return 6;
		}
		if (null == appInfo) {
			if(cb!=null){
				cb.onUpgradeInfoResult(6, "ApplicationInfo not found");
			}
			getLogger().error("InitUpgradeAsync Errot:[ApplicationInfo not found]");
			return 6;
		}
		m_appName = (String) appContext.getPackageManager()
				.getApplicationLabel(appInfo);

		if (null == appInfo.metaData) {
			if(cb!=null){
				cb.onUpgradeInfoResult(6, "Metainfo not found");
			}
			getLogger().error("InitUpgradeAsync Error:[Metainfo not found]");
			return 6;
		}

		// String.valueOf turns a missing channel key into the text "null", and getInt returns 0
		// for a missing APPLICATION_KEY, giving "0".
		m_appChannelID = String.valueOf(appInfo.metaData.get(("APPLICATION_CHANNEL")));
		m_appID =  String.valueOf(appInfo.metaData.getInt("APPLICATION_KEY"));

		// The promoter ID is optional; it is sent as promoter_id only when the metadata holds it
		// as a string.
		String strTmp = appInfo.metaData.getString("APPLICATION_PROMOTERID");
		if (null != strTmp) {
			m_promoterID = strTmp.toString();
		} else {
			m_promoterID = null;
		}
		EventSubmit.getInstance().setStrAppID(m_appID);
		EventSubmit.getInstance().setStrChannelID(m_appChannelID);
		EventSubmit.getInstance().setPackageName(m_packageName);
		getLogger().debug(
				"InitUpgradeAsync : appID=[" + m_appID
						+ "]\r\n" + "appName=[" + m_appName + "]\r\n"
						+ "appChannelID=[" + m_appChannelID + "]\r\n"
						+ "versionCode=[" + m_versionCode + "]\r\n"
						+ "versionName=[" + m_versionName + "]\r\n"
						+ "PromoterID=[" + m_promoterID + "]\r\n" 
						+ "apiLevel=[" +osVersion+"]\r\n");
		
		// permitAll lets the synchronous query below do network I/O on the calling thread, which
		// may be the main thread, without StrictMode rejecting it on API 11 and later.
		if (osVersion >= Build.VERSION_CODES.HONEYCOMB) { // when >= 3.0, do
															// not check
			getLogger().debug("Disable setThreadPolicy");
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
			.permitAll().build());
		}
		EventSubmit.getInstance().sendReport("12", "01", "00", "01"); // 终端上报的是12
		// Async path: the query result goes to cb later, and 0 here only means the request was
		// started.
		if(cb!=null){
			getUpdateInfoAsync(cb);
			return 0;
		}
		// Codes 1 (forced) and 2 (optional) mean a download will follow, so they become 7 when
		// there is no free storage or no write permission.
		int iRetValue = getUpdateInfoSync(nTimeoutMs);
		if (iRetValue == 1 || iRetValue == 2) {
			boolean gotAuthority = CommonUtility.getSdcardWriteAuthority(appContext);
			if (CommonUtility.getSDCardInfo() <= 0 || !gotAuthority) {
				iRetValue = 7;
			}
		}
		return iRetValue;
	}
	
	
	/**
	 * Mode 2 entry that runs the version-control query on the calling thread; strAoteStart is used
	 * as the area ID.
	 */
	static public int InitUpgrade(Context context, int nTimeoutMs,String strAoteStart) {
		return initVerCtrlUpdateEnv(context, nTimeoutMs, strAoteStart, null);
	}
	/**
	 * Sets up mode 2 and queries the version-control URLs. Setup failures return -1 and are
	 * reported to cb. With cb null it returns getVerCtrlInfo's code; otherwise it returns 0 and
	 * getUpdateInfoAsync reports later.
	 */
	protected static int initVerCtrlUpdateEnv(Context context,
			final int nTimeoutMs, String strArea, final UpgradeCallback cb) {
		// Stored for OkhttpDownload, where it is used unchanged per request, unlike the query
		// timeout, which timeOutCalc splits.
		m_nTimeOut = nTimeoutMs;
		getLogger().debug("initVerCtrlUpdateEnv : GAPK_UPDATE_SDK_VERSION:[3.9.1.0]");
		ApplicationInfo appInfo = null;
		EventSubmit.getInstance().Init(context);
		nUpdateModel=2;
		g_nResumeFile = 0;
		appContext = context;
		m_osVersion = CommonUtility.getAndroidVersion();
		m_packageName =appContext.getPackageName();
		// A null or empty area keeps the previous m_areaID, which starts as "default".
		if( strArea!=null&&strArea.length()>0)
				m_areaID=strArea;
		try {
			getPackageInfoUtil(appContext);
			appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			getLogger().error("initVerCtrlUpdateEnv Error:[PackageInfo NameNotFoundException,"+e1.toString()+"]");
			if(cb!=null){
				cb.onUpgradeInfoResult(-1, "PackageInfo NameNotFoundException");
			}
			return -1;
		}
		if (null == appInfo) {
			getLogger().error("initVerCtrlUpdateEnv Error:[ApplicationInfo not found]");
			if(cb!=null){
				cb.onUpgradeInfoResult(-1, "ApplicationInfo not found");
			}
			return -1;
		}
		m_appName = (String) appContext.getPackageManager().getApplicationLabel(appInfo);
		// Missing metadata is accepted only when all four values were supplied through the Set*
		// methods. In that case none of the metadata reads below run, because each is guarded by
		// its flag.
		if (null == appInfo.metaData) {
			if(!m_bUsePramaGameId||!m_bUsePramaChannelId||!m_bUsePramaSubmitUrl||!m_bUsePramaVerCtrlUrl){
				getLogger().error("initVerCtrlUpdateEnv Error:[Metainfo not found]");
				if(cb!=null){
					cb.onUpgradeInfoResult(-1, "Metainfo not found");
				}
				return -1;
			}else{
				getLogger().debug("not need read Metainfo");
			}
		}
		if(!m_bUsePramaChannelId){
			m_appChannelID = String.valueOf(appInfo.metaData.get(("APPLICATION_CHANNEL")));
		}
		if(!m_bUsePramaGameId){
			m_appID =  String.valueOf(appInfo.metaData.getInt("APPLICATION_KEY"));
		}
		if(!m_bUsePramaSubmitUrl){
			m_dataSubmitUrl =  appInfo.metaData.getString("GBASE_DATA_SUBMIT_URL");// 获取数据上报地址
		}
		// Reads VERCTRL_URL_1, VERCTRL_URL_2 and so on until the first key that is missing or
		// empty. With keys 1, 2 and 4 only two URLs load. The loop is skipped when a list is
		// already loaded, for example by InitUpdateConfig.
		if (!m_bUsePramaVerCtrlUrl && m_listVerCtrlUrls.size() == 0)
		{
			int count = 1;
			while(true)
			{
				String key = "VERCTRL_URL_" + count;
				String value =  appInfo.metaData.getString(key);
				if (null == value || value.length() == 0)
					break;
				m_listVerCtrlUrls.add(value);
				getLogger().debug("Find Url in Local XML.  Count: " + count + " Url: " + value);
				count += 1;
			}
			// Without any version-control URL there is nothing to query, so setup fails with -1.
			if (0 == m_listVerCtrlUrls.size()) {
				getLogger().error("CheckVerCtrlUrl Result: [Empty Url List]");
				if(cb!=null)
					cb.onUpgradeInfoResult(-1,"Empty Url List");
				return -1;
			}
		}
		EventSubmit.getInstance().setAPKCurrentVersion(m_versionName);
		EventSubmit.getInstance().setStrAppID(m_appID);
		EventSubmit.getInstance().setStrChannelID(m_appChannelID);
		EventSubmit.getInstance().setPackageName(m_packageName);

		getLogger().debug("AsyncFunc : appID=[" + m_appID + "]\r\n"
						+ "appName=[" + m_appName + "]\r\n"
						+ "appChannelID=[" + m_appChannelID + "]\r\n"//通道
						+ "versionName=[" + m_versionName + "]\r\n"
						+ "verCtrlUrlUse=[" + m_verCtrlUrlUse + "]\r\n"
						+ "dataSubmitUrl=[" + m_dataSubmitUrl + "]\r\n"
						+ "apiLevel=[" + m_osVersion + "]\r\n");

		// Old package files are cleaned up only on the async path.
		if (null != cb) {
			getLogger().debug("into CheckDeleteAPK API");
			CheckIsNeedDeleteAPK();
		}

		if (m_osVersion >= Build.VERSION_CODES.HONEYCOMB) { // when >= 3.0, do
															// not check
			getLogger().debug("Disable setThreadPolicy");
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
			.permitAll().build());
		}

		EventSubmit.getInstance().sendReport("12", "01", "00", "01"); // 终端上报的是12
		
		// Sync mode returns the first conclusive result from the URL list; async mode continues on
		// a background thread.
		if (null == cb) {
			return getVerCtrlInfo(nTimeoutMs);
		}

		getUpdateInfoAsync(nTimeoutMs, cb);
		return 0;
	}

	/**
	 * Lists the storage directory and, on a new thread, deletes each file whose version part is
	 * not newer than the running version. The version part is the text between the last "_" and
	 * the last ".", so "Game_1.2.apk" yields "1.2". An exception on any name ends the loop for the
	 * remaining files. strLocalFileName is only logged.
	 */
	private static void CheckIsNeedDeleteAPK() {
		m_strFilePath = CommonUtility.getStoreageDir(appContext);
		getLogger().debug("strFilePath =" + m_strFilePath);
		m_Files = new File(m_strFilePath).listFiles();
		try {
			if (m_Files == null || m_Files.length ==0) {
				getLogger().debug("此目录为空");				
			}else {
				new Thread(){
					public void run() {
						try {
							for(int i=0; i < m_Files.length ; i++ ){
								m_strLocalAPKPath = m_Files[i].getAbsolutePath();
								getLogger().debug("strLocalAPKPath = "+ m_strLocalAPKPath);
								int index = m_strLocalAPKPath.lastIndexOf("/");
								String strLocalAPKName = m_strLocalAPKPath.substring(index+1);
								getLogger().debug("strLocalAPKName = "+strLocalAPKName);
								String strLocalFileName = m_appName + "_" + m_versionName + ".apk";
								getLogger().debug("strLocalFileName = "+ strLocalFileName);
								int FilesStart = strLocalAPKName.lastIndexOf("_");
								int FilesEnd = strLocalAPKName.lastIndexOf(".");
								String strFilesVersion = strLocalAPKName.substring(FilesStart+1, FilesEnd);
								getLogger().debug("current files version is :"+ strFilesVersion );							
								// compareVersion is true only when the file's version is newer, so
								// files of the same or an older version are deleted.
								if(!compareVersion(m_versionName, strFilesVersion)){
									DeleteAPKFile(m_strLocalAPKPath);
									getLogger().debug("m_strLocalAPKPath = "+ m_strLocalAPKPath);
								}
							}
						} catch (Exception e) {
							getLogger().error("exception :"+ e.getMessage());
						}
					};
				}.start();
			}
		} catch (Exception e) {
			getLogger().error("exception = "+e.getMessage());
		}
		
	}

	/**
	 * Deletes only a regular file that exists; every outcome is only logged.
	 */
	private static void DeleteAPKFile(String strLocalAPKPath) {
		File file = new File(strLocalAPKPath);
		if(file.exists() && file.isFile()){ 
			if (file.delete()) {
				getLogger().debug("删除单个文件" +strLocalAPKPath+"成功！");			
			}else {
				getLogger().debug("删除单个文件" +strLocalAPKPath+"失败！");
			}
		}else { 
			getLogger().debug("删除单个文件失败：" +strLocalAPKPath+"不存在！");
		} 
		
	}

	/**
	 * With no network it shows the dialog and stops; otherwise it starts the mode 2 automatic flow
	 * for strArea.
	 */
	protected static void GApkUpdate(Context context,String strArea) {
		appContext = context;
		myNetworkStates = CommonUtility.isNetworkAvailable(appContext);
		if (myNetworkStates == 0) { // no network
		showNetworkDlg(appContext,myNetworkStates);
		return;
		} else {
			AutoUpdateOp(appContext,strArea,myNetworkStates);
		}
	}
	
	/**
	 * The dialog is shown only when there is no network and bShowMsgDlg is true; the state is
	 * returned either way.
	 */
	static public int checkNetworkStatus(Context context, boolean bShowMsgDlg) {
		m_networkStates = CommonUtility.isNetworkAvailable(context);
		if (m_networkStates == 0 && bShowMsgDlg) { // no network
			showNetworkDlg(context, m_networkStates);
		}
		return m_networkStates;
	}
	static public void setForegroundNotificationIcon(String iconName) {
		m_iconName = iconName;
	}
	/**
	 * Starts or resumes the package download after a query reported an update. It builds
	 * m_apkFilePath from the storage directory and a file name: "Game2.0.apk" in mode 1 or
	 * "Game_2.0.apk" in mode 2, for appName Game and version 2.0. Free space must exceed the bytes
	 * still missing, so a 50 MB package with 20 MB on disk needs more than 30 MB.
	 */
	static public void startUpdate(UpgradeCallback cb) {
		myCallback=cb;
		boolean has = CommonUtility.checkForegroundNotification(appContext);
		getLogger().info("hasForegroundPermission: "+has);
		boolean iconSet = CommonUtility.checkNotificationIcon(appContext, m_iconName);
		getLogger().info("icon: "+m_iconName+" get ret: "+iconSet);
		String mPacName = "";
		long mPacSize = 0;
		if(nUpdateModel==1)
		{
			 mPacName = m_appName + updateData.getLastVersion() + ".apk";
			 mPacSize = updateData.getFileSize();
		}
		else if(nUpdateModel==2)
		{
			mPacName = m_appName + "_" + m_mustVersionName + ".apk";
			mPacSize = m_pakSize;
		}
		String pathsdcard = CommonUtility.getStoreageDir(appContext);
		m_apkFilePath = new StringBuilder(pathsdcard).append(mPacName).toString();
		g_nResumeFile= CommonUtility.checkFileExits(m_apkFilePath, mPacSize);
		long lSDCardSize = CommonUtility.getSDCardInfo();
		if (lSDCardSize > mPacSize - CommonUtility.getFileLen(m_apkFilePath)) // sdcard
		{
			// A file reported as complete goes straight to the MD5 check and install.
			if(g_nResumeFile == 2)
			{
				getLogger().info("checkAndInstall... ");
				checkAndInstall(false);
			}else if (has && iconSet) {
				getLogger().info("startForegroundDownload... ");
				startForegroundDownload();
			}else {
				getLogger().info("startDownload... ");
				startDownload();
			}
		} else {
			getLogger().info("SDCard no space... ");
			EventSubmit.getInstance().sendReport("12", "99", "03", "01");// 终端上报的是12
			// The storage failure is reported through myCallback, so cb must not be null.
			myCallback.onDownloadFinish(false,"Insufficient space for SD card");
		}
	}
/*
 * O以上启动前台服务
 * */
	private static void startForegroundDownload(){
		// Starts the download service with startForegroundService on Android O and later, where a
		// plain startService from the background is restricted, then rebinds it. Binding delivers
		// m_service through mConnection.
		Intent intent = new Intent(appContext, GBaseDeskService.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			appContext.startForegroundService(intent);
		}else {
			appContext.startService(intent);
		}
		// Dropping any earlier binding first keeps only one connection through mConnection.
		unbindDownloadService();
		appContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		
	}
	/*
	 * 服务连接
	 * */
	 private static ServiceConnection mConnection = new ServiceConnection() {
	        @Override
	        public void onServiceConnected(ComponentName name, IBinder service) {  
	            m_isBind = true;  
	            // Only a binder of the service's own MyBind type gives a direct service reference;
	            // otherwise m_service keeps its value.
	            if (service instanceof GBaseDeskService.MyBind) {  
	            	m_service = ((GBaseDeskService.MyBind) service).getService();  
	            }
	            getLogger().info("ServiceConnection-----onServiceConnected");
	        }  
	  
	        @Override  
	        public void onServiceDisconnected(ComponentName name) {  
	            // Only the flag is cleared here; m_service is cleared by unbindDownloadService.
	            m_isBind = false; 
	            getLogger().info("ServiceConnection----onServiceDisconnected");
	        }  
	    };  
	    
	/**
	 * unbindService throws IllegalArgumentException when nothing is bound, so catching it lets
	 * this be called at any time. The service reference is dropped either way.
	 */
	private static void unbindDownloadService() {
		if (appContext == null)
			return;
		try {
			appContext.unbindService(mConnection);
		} catch (IllegalArgumentException e) {
			getLogger().debug("service not bound");
		}
		m_isBind = false;
		m_service = null;
	}
	/**
	 * Closes the download file when the request fails before writeFile takes over its closing.
	 */
	private static void closeDownloadFile() {
		try {
			randomAccessFile.close();
		} catch (IOException e) {
			getLogger().error("closeDownloadFile err: " + e.getMessage());
		}
	}
	/**
	 * Mode 1 hands off to HttpUtils; mode 2 uses OkhttpDownload with the target-version file name
	 * and the URL chosen by CheckDownloadUrl.
	 */
	protected static void startDownload()
	{
		if(nUpdateModel==1)
		{
			startDownloadV1();
		}
		else if(nUpdateModel==2)
		{
			String pacName = m_appName + "_" + m_mustVersionName + ".apk";
			OkhttpDownload(m_downloadUrl,CommonUtility.getStoreageDir(appContext),pacName);
		}
	}
	/**
	 * Runs on the OkHttp thread after writeFile. If the file length equals m_pakSize, the
	 * callbacks, service notice, unbinding and install run on the main thread. Otherwise it
	 * restarts the download once, which resumes from the current length, so a 900-byte file of an
	 * expected 1000 requests bytes=900-. A second mismatch reports onError.
	 */
	private static void downloadFinish()
	{
		getLogger().debug("m_lCurrentDownloadSize :"+m_lCurrentDownloadSize+ "m_pakSize: "+m_pakSize);
		if(CommonUtility.getFileLen(m_apkFilePath) == m_pakSize)
		{
			getLogger().debug("download succeed! ");
			long downSize = CommonUtility.getFileLen(m_apkFilePath);
			// Bytes fetched in this session, reported before the success report.
			g_lEndBytes = downSize - g_lStartBytes;
			EventSubmit.getInstance().setDownloadBytes(g_lEndBytes);
			EventSubmit.getInstance().sendReport("12", "02", "00", "07");// 终端上报的是12
			new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
			myCallback.onDownloadFinish(true,
					"download succeed");
			if(m_service!=null)
				m_service.onDownloadFinish();
			unbindDownloadService();
			// Both 0 and 1 install the fresh file; 2 never reaches here because startUpdate
			// installs such a file directly.
			if (g_nResumeFile == 1) 
			{
				checkAndInstall(false);
			}
			else if (g_nResumeFile == 0) 
			{
				checkAndInstall(false);
			}
			isNeedReDownload = false;
			}});
		}else{
			// The retry flag is cleared only after a successful finish.
			if (!isNeedReDownload) {
				getLogger().debug(" need retry download! ");
				String pacName = m_appName + "_" + m_mustVersionName + ".apk";
				OkhttpDownload(m_downloadUrl,CommonUtility.getStoreageDir(appContext),pacName);
				isNeedReDownload = true;
			}else{
				getLogger().debug(" retry download failed!");
				new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
				myCallback.onError("网络好像有点小问题，请重启试试~");
				}});
			}
		}
	}
	/**
	 * Reports the failure with the download URL as server IP, then tells the caller on the main
	 * thread.
	 */
	private static void downloadFailed(Exception e)
	{
		EventSubmit.getInstance().setServerIP(m_downloadUrl);
		EventSubmit.getInstance().sendReport("12", "99", "02", "04",
				"Error[" + e.getMessage() + "]");
		new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
		myCallback.onDownloadFinish(false,
				"download error ,Error[" + e.getMessage() + "]");
		}});
	}
	/**
	 * Called on the main thread for each written chunk. It reports at most once per second: the
	 * first call only records the time, so calls at 0, 400 and 1100 ms report only the last. Each
	 * report also updates the service and updateData.
	 */
	private static void downloadProcess(final long l)
	{
		m_lCurrentDownloadSize = l;
		if (0 == m_lFreshDownloadProgressCurTimeMs) {
			m_lFreshDownloadProgressCurTimeMs = System.currentTimeMillis();
		}
		if ((System.currentTimeMillis() - m_lFreshDownloadProgressCurTimeMs) >= 1000) { // 进度间隔通知不能小于1s
			myCallback.onDownloadChange(l, m_pakSize);
			if(m_service!=null){
				m_service.onDownloadProgress(l, m_pakSize);
			}
			updateData.setDownloadSize(l);
			getLogger().debug("downloadsize[" + l + "],totalsize[" + m_pakSize + "]");
			m_lFreshDownloadProgressCurTimeMs = System.currentTimeMillis();
		}
	}
	/**
	 * Appends the response body to the open download file in buffer-sized chunks, posting progress
	 * with the file length after each write. The finally block closes the file and stream and, if
	 * no read or write failed, calls downloadFinish on this same thread. A failure reports through
	 * downloadFailed instead.
	 */
	private static void writeFile(Response response, final String destFileDir, final String destFileName) {
        InputStream is = response.body().byteStream();
        
        try {
            // The server sends bytes from the Range offset, so writing must start at the current
            // end of the file for the parts to join.
            randomAccessFile.seek(file.length());// 从已下载部分的末尾继续写入
            byte[] buf = new byte[MAX_BUFF_SIZE];
            int len = 0;
            final Handler handler = new Handler(Looper.getMainLooper());
            boolean bFailed = false;
            try {
				while ((len = is.read(buf)) != -1) {
				    randomAccessFile.write(buf,0,len);
				    // Progress runs on the main thread and reads file.length() when it runs, so it
				    // reports what has been written by then.
				    handler.post(new Runnable() {
				        @Override
				        public void run() {
				           downloadProcess(file.length());
				        }
				    });
				}
			} catch (Exception e) {
				getLogger().error("writeFile err: "+ e.getMessage());
				bFailed = true;
				downloadFailed(e);
			}finally
			{
				randomAccessFile.close();
				is.close();
				if (!bFailed)
					downloadFinish();
			}
        } catch (IOException e) {
            getLogger().error("writeFile err: "+ e.getMessage());
            e.printStackTrace();
        }
    }
	/**
	 * Opens or creates the local file at m_apkFilePath in "rw" mode and requests the rest of the
	 * package from its current length. An empty file gives bytes=0-, the whole package. The call
	 * is enqueued, and a successful response is written inside the OkHttp callback thread. A null
	 * or empty URL is only logged, with no callback.
	 */
	private static void OkhttpDownload(final String url, final String destFileDir, final String destFileName) {
		if(url==null||url.length()==0)
		{
			getLogger().error("failed to get m_downloadUrl !");
			return;
		}
		try {
			file = new File(m_apkFilePath);
			randomAccessFile = new RandomAccessFile(m_apkFilePath, "rw");
			m_strRange = String.format(Locale.CHINESE, "bytes=%d-", file.length());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			downloadFailed(e);
			return;
		}
        Call call = getClientInstance().newBuilder()
				.connectTimeout(m_nTimeOut, TimeUnit.MILLISECONDS).readTimeout(m_nTimeOut, TimeUnit.MILLISECONDS).writeTimeout(m_nTimeOut, TimeUnit.MILLISECONDS).build()
                .newCall(new Request.Builder().url(url).header("range", m_strRange).build());
        // Stored so stopUpdate can cancel it; cancelling makes the pending request or body read
        // fail.
        m_downloadCall = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No body will be written, so the file opened above is closed here.
                closeDownloadFile();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                    	myCallback.onError("http request failed");
                    }
                });
            }
            @Override
            public void onResponse(Call call, final Response response) {
            	getLogger().error("response :"+response);
                // isSuccessful covers any 2xx, including 206 for a ranged reply.
                if (response.isSuccessful()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                        	myCallback.onDownloadStart();
                        }
                    });
                    // writeFile blocks this callback thread until the body is fully read; only
                    // then is the response closed.
                    writeFile(response, destFileDir, destFileName);
                    response.close();
                } else {
                	response.close();
                	closeDownloadFile();
                	new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                        	myCallback.onError("response is null");
                        }
                    });
                }
            }
        });
    }
	/**
	 * Mode 1 download through HttpUtils with a 5 s timeout. A previous download is cancelled
	 * first, and the calling thread then sleeps 3 s before a new HttpUtils is made. Progress,
	 * start, stop, success and failure are reported through myCallback and EventSubmit.
	 */
	private static void startDownloadV1()
	{
		if (httpHandler != null) {
			httpHandler.cancel();
			try {
				Thread.sleep(3 * 1000);
			} catch (InterruptedException e) {
				getLogger().error("Restart Download wait");
			}

			httpUtils = null;
			httpHandler = null;
		}

		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}

		httpUtils.configTimeout(5 * 1000);
		String url = updateData.getDownloadUrl();
		getLogger().debug("calling download file, url: " + url);

		httpHandler = httpUtils.download(url, m_apkFilePath, true,
				new RequestCallBack<File>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Sizes are cast to int for the callback, so values beyond
						// Integer.MAX_VALUE, about 2 GiB, wrap around.
						updateData.setDownloadSize(current);
						myCallback.onDownloadChange((int) updateData.getDownloadSize(), 
								(int)updateData.getFileSize());
						getLogger().debug(
								"downloadsize[" + current + "],totalsize["
										+ total + "]");
					}

					@Override
					public void onStart() {
						// 数据统计 --- 开始下载
						EventSubmit.getInstance().sendReport("12", "02", "00", "05");// 终端上报的是12
						myCallback.onDownloadStart();
					}

					public void onStopped() {
						// 数据统计 --- 手动停止下载
						totalBytes = CommonUtility.getFileLen(m_apkFilePath);
						EventSubmit.getInstance().setDownloadBytes(totalBytes);
						EventSubmit.getInstance().sendReport("12", "02", "00", "06");// 终端上报的是12
						myCallback.onDownloadCancel();
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// 数据统计 --- 正常下载结束
						totalBytes = CommonUtility.getFileLen(m_apkFilePath);
						EventSubmit.getInstance().setDownloadBytes(totalBytes);
						EventSubmit.getInstance().sendReport("12", "02", "00", "07");// 终端上报的是12

						myCallback.onDownloadFinish(true,
								"download succeed");
						
						// Both resume states install the downloaded file after its MD5 check.
						if (g_nResumeFile == 1) 
						{
							checkAndInstall(false);
						}
						else if (g_nResumeFile == 0) 
						{
							checkAndInstall(false);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						EventSubmit.getInstance().sendReport("12", "99", "02",
								"04", "Error[" + error.getMessage() + "]");
						myCallback.onDownloadFinish(false,
								"download error ,Error[" + error.getMessage() + "],Msg["+msg+"]");
					}
				});
	}
	/**
	 * Mode 1 reports the whole file length as downloaded bytes; mode 2 reports the length minus
	 * g_lStartBytes.
	 */
	static public void stopUpdate() {
		if(nUpdateModel==1)
		{
			totalBytes = CommonUtility.getFileLen(m_apkFilePath);
			stopUpdate(totalBytes);
		}
		else if(nUpdateModel==2)
		{
			g_lEndBytes = CommonUtility.getFileLen(m_apkFilePath) - g_lStartBytes;
			stopUpdate(g_lEndBytes);
		}
	}
	/**
	 * Sends the stop report only when a package path was built. It then cancels the mode 1
	 * download, the mode 1 query and the mode 2 call, unbinds the service, and drops both
	 * HttpUtils objects so the next use creates fresh ones.
	 */
	private static void stopUpdate(long DownloadBytes)
    {
    	if(m_apkFilePath!=null&&m_apkFilePath.length()>0)
    	{
    		EventSubmit.getInstance().setDownloadBytes(DownloadBytes);
    		EventSubmit.getInstance().sendReport("12", "02", "00", "06");// 终端上报的是12
    	}
		if (httpHandler != null) {
			httpHandler.cancel();
		}
		if(anyscHttpHandler!=null){
			anyscHttpHandler.cancel();
		}
		if (m_downloadCall != null) {
			m_downloadCall.cancel();
		}
		unbindDownloadService();
		if (httpUtils != null) {
			httpUtils = null;
		}
		if (httpUtilGetUpgradeInfo != null) {
			httpUtilGetUpgradeInfo = null;
		}
    }
	
	/**
	 * Posts the app's identity as a form to m_updateQueryUrl and reports one code to cb. The codes
	 * are 0 for no update, 1 forced, 2 optional, 3 for a bad HTTP status or non-zero rcode, 4 for
	 * a transport failure, 5 for malformed JSON and 7 for unusable storage. Parsed fields go into
	 * updateData for startUpdate and checkAndInstall.
	 */
	private static void getUpdateInfoAsync(final UpgradeCallback cb) {
		myCallback = cb;

		/* 构造升级接口的Post方式 参数 */
		RequestParams mRequestParams = new RequestParams();

		// The initial capacity of 1 is only a sizing hint; the list grows as fields are added.
		List<BasicNameValuePair> lstEntry = new ArrayList<BasicNameValuePair>(1);
		lstEntry.add(new BasicNameValuePair("gameid", m_appID));
		lstEntry.add(new BasicNameValuePair("versionName", m_versionName));
		lstEntry.add(new BasicNameValuePair("versionCode", m_versionCode
				.toString()));
		lstEntry.add(new BasicNameValuePair("channel", m_appChannelID));
		if (null != m_promoterID) {
			lstEntry.add(new BasicNameValuePair("promoter_id", m_promoterID));
		}
		// uniqueId is sent only when appContext is set, as it is after either init.
		String strUniqueID = "";
		if (appContext != null)
		{
			strUniqueID = CommonUtility.getDeviceId(appContext);
			lstEntry.add(new BasicNameValuePair("uniqueId", strUniqueID));
		}
		lstEntry.add(new BasicNameValuePair("platform", "0")); // 平台编号

		mRequestParams.addBodyParameter(lstEntry);

		if (httpUtilGetUpgradeInfo == null)
			httpUtilGetUpgradeInfo = new HttpUtils();
		getLogger().debug(
				"getUpdateInfoASync : url:[" + m_updateQueryUrl
						+ "]," + "gameid[" + m_appID + "],"
						+ "versionName[" + m_versionName + "],"
						+ "versionCode[" + m_versionCode + "]," + "channel["
						+ m_appChannelID + "]," + "uniqueId[" + strUniqueID
						+ "]");

		// 数据统计 --- 向更新服务器请求更新信息
		EventSubmit.getInstance().sendReport("12", "02", "00", "02"); // 终端上报的是12
		anyscHttpHandler = httpUtilGetUpgradeInfo.send(
				HttpRequest.HttpMethod.POST,
				m_updateQueryUrl,
				mRequestParams,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						try {
							// Only status 200 is parsed; any other status, even another 2xx, is
							// reported as 3.
							if (HttpURLConnection.HTTP_OK == responseInfo.statusCode) {
								String strRet=(String) responseInfo.result;
								getLogger().debug("Response:"+strRet);
								JSONObject jResponse = new JSONObject(strRet);
								updateData.setRetCode(jResponse
										.getInt("rcode"));
								updateData.setRetDesc(jResponse
										.getString("rdesc"));
								EventSubmit.getInstance().setStrHttpResCode(
										updateData.getRetCode()
												.toString());
								// 数据统计 --- 一次升级请求结束
								if (0 == updateData.getRetCode()) {
									JSONObject jData = jResponse
											.getJSONObject("data");
									updateData.setNeedUpdate(jData
											.getInt("needUpdate"));// 是否需要升级 0:不需要;1:需要
									updateData.setForceUpdate(jData
											.getInt("isForce"));// 是否强制升级 0:不需要;1:需要
									updateData.setLastVersion(jData
											.getString("latestVersion"));
									updateData.setDownloadUrl(jData
											.getString("downloadUrl"));
									updateData.setMd5String(jData
											.getString("md5"));
									EventSubmit.getInstance()
											.setAPKTargetVersion(
													updateData
															.getLastVersion());
									// needUpdate 0 means no update, and the file size is set to 0.
									if (0 == updateData.getNeedUpdate()) {
										EventSubmit.getInstance()
												.sendReport(
														"12",
														"02",
														"00",
														"03");// 终端上报的是12
										updateData.setFileSize(0);

										getLogger().debug(
												"getUpdateInfoASync : return 0:[No Update]");
										myCallback.onUpgradeInfoResult(0,
												"No Upgrade");
									} else {
										// 数据统计 --- 应用有新版本
										EventSubmit.getInstance()
												.sendReport("12",
														"02", "00",
														"04");// 终端上报的是12
										updateData.setFileSize(jData
												.getInt("size"));

										boolean gotAuthority = CommonUtility
												.getSdcardWriteAuthority(appContext);
										// Storage is checked before the update is announced, so
										// the caller never gets 1 or 2 when the download could not
										// be saved.
										if (CommonUtility.getSDCardInfo() <= 0 || !gotAuthority) {
											myCallback.onUpgradeInfoResult(7,
													"SDCard Not Available");
											return;
										}

										// isForce 0 gives code 2 (optional); any other value gives
										// 1 (forced).
										if (0 == updateData.getForceUpdate()) {
											getLogger().debug(
													"getUpdateInfoASync : return 2:[Not Force Update]");
											getLogger()
													.debug("Not Force Update: download url:["
															+ updateData
																	.getDownloadUrl()
															+ "]");
											myCallback.onUpgradeInfoResult(2,
													"Optional Upgrade ");
										} else {
											// 当前版本小于强制升级版本
											getLogger().debug(
													"getUpdateInfoASync : return 1:[Force Update]");
											getLogger()
													.debug("Force Update: download url:["
															+ updateData
																	.getDownloadUrl()
															+ "]");
											myCallback.onUpgradeInfoResult(1,
													"Forced Upgrade");
										}
									}
								} else  //un success
								{
									// 数据统计 --- error拒绝服务
									EventSubmit.getInstance().sendReport("12",
											"99", "02", "03");// 终端上报的是12
									getLogger()
											.error("getUpdateInfoASync : return 3:[Upgrade Interface return:"
													+ updateData
															.getRetCode()
													+ "]");
									myCallback.onUpgradeInfoResult(3,
											"JSON Result code Error:[" + updateData
													.getRetCode() + "]");
								}
							}
							else {
								// 数据统计 --- error拒绝服务
								EventSubmit
										.getInstance()
										.sendReport(
												"12",
												"99",
												"02",
												"01",
												"HttpStatusCodeError:"
														+ responseInfo.statusCode);// 终端上报的是12
								getLogger()
										.error("getUpdateInfoASync : return 3:[Http Status Code:"
												+ responseInfo.statusCode
												+ "]");
								myCallback.onUpgradeInfoResult(3,"Http Status code Error:["
												+ responseInfo.statusCode + "]");
							}
						} catch (JSONException e) {
							// 数据统计 --- error拒绝服务
							EventSubmit.getInstance().sendReport("12", "99",
									"02", "01");// 终端上报的是12
							getLogger()
									.error("getUpdateInfoASync : return 5:[Error Msg:"
											+ e.getMessage() + "]");
							myCallback.onUpgradeInfoResult(5,"Async JSON Format Error:["
											+ (String) responseInfo.result + "]");
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						// 数据统计 --- error拒绝服务
						EventSubmit.getInstance().sendReport("12", "99",
								"02", "01",
								"HttpException:" + error.getExceptionCode());// 终端上报的是12
						getLogger()
								.error("getUpdateInfoASync : return 4:[HttpException Msg:"
										+ error.getExceptionCode()
										+ ","
										+ msg + "]");
						myCallback.onUpgradeInfoResult(4,"Http Error:[HttpException Msg:"
										+ error.getExceptionCode() + ","
										+ msg + "]");
					}
				});
	}
	
	/**
	 * Tries the version-control URLs one after another on a new thread. Each request waits for the
	 * previous one to finish and uses the split timeout from timeOutCalc; with 6000 ms and a list
	 * of 3 URLs each gets 2000 ms. The first 2xx reply stops the search and its parsed code is
	 * posted to cb on the main thread. Failures are reported only for the last URL.
	 */
	private static void getUpdateInfoAsync(int nTimeoutMs,final UpgradeCallback cb) {
		int nTimeOutOne=timeOutCalc(nTimeoutMs);
		Handler handler = new Handler(Looper.getMainLooper());
		final List<String> urls = verCtrlUrls();
		final int nUrlCount= urls.size();
		// With no URLs it returns without calling cb.
		if(nUrlCount==0)
			return;
		g_bFindVailedUrl=false;
		myCallback = cb;
		new Thread(new Runnable() {
			// Starts true so the first URL is requested at once; it is volatile because the OkHttp
			// callback threads set it.
			volatile boolean m_bIsPreRequestEnded=true;
			@Override
			public void run() {
				for (int nIndex = 0; nIndex < nUrlCount; nIndex++) 
				{
					
					getLogger().debug("time is :"+System.currentTimeMillis());
					final String strUrl = urls.get(nIndex);
					// Polls every 20 ms until the previous request ends, which keeps at most one
					// request in flight.
					while (!m_bIsPreRequestEnded) {
						getLogger().debug("time is in while:"+System.currentTimeMillis());
						try {
							Thread.sleep(20);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
					// A URL has already answered, so the loop stops without trying the rest.
					if(g_bFindVailedUrl)
						return;
					OkHttpClient mOkHttpClient = getClientInstance()
							.newBuilder()
							.connectTimeout(nTimeOutOne, TimeUnit.MILLISECONDS).readTimeout(nTimeOutOne, TimeUnit.MILLISECONDS).writeTimeout(nTimeOutOne, TimeUnit.MILLISECONDS).build();
					Request request = new Request.Builder().url(strUrl).get().build();
					// 数据统计 --- 向更新服务器请求更新信息
					EventSubmit.getInstance().sendReport("12", "02", "00", "02"); // 终端上报的是12
					getLogger().debug("getUpdateInfoAsync, url: " + strUrl);
					// Cleared before enqueuing so the next iteration waits for this request's
					// callback.
					m_bIsPreRequestEnded=false;
					final int nCurVerCtrlUrlIndex=nIndex;
					mOkHttpClient.newCall(request).enqueue(new Callback(){

						@Override
						public void onFailure(Call call, final IOException e) {
							m_bIsPreRequestEnded=true;
							EventSubmit.getInstance().setServerIP(strUrl);
							EventSubmit.getInstance().sendReport("12", "99", "02", "02","IOException:"+e.getMessage());
							getLogger().error("getUpdateInfoAsync onFailure: "+e.getMessage());
							// Only the last URL reports the failure (-3); earlier failures just
							// let the loop move on.
							if(nCurVerCtrlUrlIndex==(nUrlCount-1))
								handler.post(new Runnable() {
									@Override
									public void run() {
										myCallback.onUpgradeInfoResult(-3,"getUpdateInfoAsync onFailure: "+e.getMessage());
									}
								});
						}

						@Override
						public void onResponse(Call call,Response httpResponse) {
							getLogger().debug("Available: "+strUrl);
							final Response response=httpResponse;
							final int nCode=response.code();
							// The found flag is set before the wait flag is released, so the loop
							// sees the success and stops rather than starting the next URL.
							if(response.isSuccessful())
							{
								g_bFindVailedUrl=true;
								m_bIsPreRequestEnded=true;
								JSONObject jsonRet;
								try {
									// string() reads and closes the body. parseVerCtrl then runs
									// on this callback thread, including its blocking HEAD request
									// in CheckDownloadUrl.
									jsonRet = new JSONObject(response.body().string());
									final int nRet=parseVerCtrl(jsonRet);
									handler.post(new Runnable() {
										@Override
										public void run() {
											// Maps parseVerCtrl's codes to callbacks. For 1 the
											// message is the target version name, and the default
											// case sends no callback.
											switch (nRet) {
											case -7:
												myCallback.onUpgradeInfoResult(-7, "SDCard Can't Use");
												break;
											case -6:
												myCallback.onUpgradeInfoResult(-6, "VER_CTRL JSONException");
												break;
											case -5:
												myCallback.onUpgradeInfoResult(-5, "VER_CTRL Content Mistake");
												break;
											case 0:
												myCallback.onUpgradeInfoResult(0,"No Upgrade");
												break;
											case 1:
												myCallback.onUpgradeInfoResult(1, m_mustVersionName);
												break;
											default:
												break;
											}
										}
									});
									return;
								} catch (JSONException e) {
									EventSubmit.getInstance().sendReport("12", "99", "02", "01","getUpdateInfoAsync JSONException");
									getLogger().error("getUpdateInfoAsync JSONException: "+e.getMessage());
									// g_bFindVailedUrl is already true here, so an unreadable or
									// invalid body on a 2xx reply always reports -4, and no other
									// URL is tried.
									if(g_bFindVailedUrl||nCurVerCtrlUrlIndex==(nUrlCount-1))
										handler.post(new Runnable() {
											@Override
											public void run() {
												myCallback.onUpgradeInfoResult(-4,"response body JSONException: "+e.getMessage());
											}
										});
								} catch (IOException e) {
									EventSubmit.getInstance().sendReport("12", "99", "02", "01","getUpdateInfoAsync response body IOException");
									getLogger().error("getUpdateInfoAsync response body IOException: "+e.getMessage());
									if(g_bFindVailedUrl||nCurVerCtrlUrlIndex==(nUrlCount-1))
										handler.post(new Runnable() {
											@Override
											public void run() {
												myCallback.onUpgradeInfoResult(-4,"response body IOException: "+e.getMessage());
											}
										});
								}
							}
							else
							{
								// A non-2xx reply is closed, releases the wait and is reported;
								// only the last URL sends -2 to the callback.
								response.close();
								m_bIsPreRequestEnded=true;
								getLogger().error("Disable: "+strUrl);
								EventSubmit.getInstance().setServerIP(strUrl);
								EventSubmit.getInstance().setStrHttpResCode(String.valueOf(nCode));
								EventSubmit.getInstance().sendReport("12", "99", "02", "03");
								getLogger().error("getUpdateInfoAsync response bad code: "+nCode);
								if(nCurVerCtrlUrlIndex==(nUrlCount-1))
									handler.post(new Runnable() {
										@Override
										public void run() {
											myCallback.onUpgradeInfoResult(-2,"getUpdateInfoAsync response bad code: "+nCode);
										}
									});
							}
						}
			        });
				}
				return;
			}
		}).start();
	}
	
	/**
	 * Copies a JSON array into strings; an element that getString rejects is skipped, so the list
	 * can be shorter than the array.
	 */
	private static List<String> jsonArrToList(JSONArray lstArr) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < lstArr.length(); i++) {
			try {
				list.add(lstArr.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * The presence of a flag file named sgbaseUpdateTest.flag in the storage directory selects the
	 * test version; otherwise the open version is used.
	 */
	private static String getMustVersion()
	{
		String mStrFile = CommonUtility.getStoreageDir(appContext)+ "sgbaseUpdateTest.flag";
		File mFile = new File(mStrFile);
		if (!mFile.isFile()||!mFile.exists()) 
		{
		    return m_openVersionName;
		} 
		else
		{	
			return m_testVersionName;		
		}
	}
	/**
	 * Pads a split version with "0" parts up to n, so ["1","2"] with n 3 becomes ["1","2","0"].
	 */
	private static String[] padVersion(String[] nums, int n) {
		String[] ret = new String[n];
		for (int i = 0; i < n; ++i)
			ret[i] = i < nums.length ? nums[i] : "0";
		return ret;
	}
	/**
	 * True for one or more ASCII digits; an empty part is false and is then compared as text.
	 */
	private static boolean isDigit(String strNum) {
		return strNum.matches("[0-9]{1,}");
	}

	/**
	 * Returns true only when strNewVersion is strictly newer. After splitting on dots and padding
	 * to equal length, parts are compared left to right: numerically when both are digits,
	 * otherwise as case-insensitive text. So "1.2" against "1.10" is true (2 < 10), equal versions
	 * are false, and "10" against "9a" is true because "1" sorts before "9". A null argument gives
	 * false.
	 */
	private static boolean compareVersion(String strOldVersion, String strNewVersion) {
		if (null != strOldVersion && null != strNewVersion) {
			String RegEx = "\\.";

			String[] strOldNum = strOldVersion.split(RegEx);
			String[] strNewNum = strNewVersion.split(RegEx);

			int i1 = strOldNum.length;
			int i2 = strNewNum.length;

			// split drops trailing empty strings, so a version of only dots, such as ".", yields
			// no parts and compares as not newer.
			if (0 == i1 || 0 == i2)
				return false;

			if (i1 != i2) {
				strOldNum = padVersion(strOldNum, Math.max(i1, i2));
				strNewNum = padVersion(strNewNum, Math.max(i1, i2));
				i1 = strOldNum.length;
			}

			for (int i = 0; i < i1; ++i) {
				String str1 = strOldNum[i];
				String str2 = strNewNum[i];

				if (isDigit(str1) && isDigit(str2)) {
					// A numeric part longer than int range makes parseInt throw
					// NumberFormatException to the caller.
					int nNum1 = Integer.parseInt(str1);
					int nNum2 = Integer.parseInt(str2);
					if (nNum1 != nNum2) {
						if (nNum1 > nNum2)
							return false;
						else if (nNum1 < nNum2)
							return true;
						else
							continue;
					} else
						continue;
				} else {
					if (str1.compareToIgnoreCase(str2) != 0) {
						if (str1.compareToIgnoreCase(str2) > 0)
							return false;
						else if (str1.compareToIgnoreCase(str2) < 0)
							return true;
						else
							continue;
					} else
						continue;
				}
			}
		}
		return false;
	}
	/**
	 * Fetches urlStr into memory in full, then writes it to savePath/fileName, replacing an
	 * existing file. Only the last directory level is created, since mkdir makes no parents. Only
	 * a 3 s connect timeout is set. The connection is closed in finally even when reading or
	 * writing throws.
	 */
	public static void downLoadFromUrl(String urlStr,String fileName,String savePath) throws IOException{
 	   URL url = new URL(urlStr);
 	   HttpURLConnection conn = (HttpURLConnection)url.openConnection();
 	   //设置超时间为3秒
 	   conn.setConnectTimeout(3*1000);
 	   //防止屏蔽程序抓取而返回403错误
 	   conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
 	 
 	   //得到输入流
 	   try (InputStream inputStream = conn.getInputStream()) {
 	  //获取字节数组
 	   byte[] getData = readInputStream(inputStream);    
 	 
 	   //文件保存位置
 	   File saveDir = new File(savePath);
 	   if(!saveDir.exists()){
 	    saveDir.mkdir();
 	   }
 	   File file = new File(saveDir+File.separator+fileName);    
 	   try (FileOutputStream fos = new FileOutputStream(file)) {
 	   fos.write(getData); 
 	   }
 	   } finally {
 	   conn.disconnect();
 	   }
 	 
 	 
 	  }
 	 
 	 
 	  /**
 	   * Reads until end of stream in 1 KiB steps and returns all bytes; the stream is left open
 	   * for the caller to close.
 	   */
 	  public static byte[] readInputStream(InputStream inputStream) throws IOException {  
 	    byte[] buffer = new byte[1024];    
 	    int len = 0;    
 	    ByteArrayOutputStream bos = new ByteArrayOutputStream();    
 	    while((len = inputStream.read(buffer)) != -1) {    
 	        bos.write(buffer, 0, len);    
 	    }    
 	    bos.close();    
 	    return bos.toByteArray();    
 	}
 	/**
 	 * Replaces the version-control URL list from a JSON config, adding at most four URLs in a
 	 * fixed order: https, https backup, http, http backup. Because the list is cleared first, a
 	 * parse error leaves only the URLs added before it. It must run before initVerCtrlUpdateEnv so
 	 * the metadata keys are not loaded over it.
 	 */
 	public static void InitUpdateConfig(String strUpdateConfig)
 	{
 		m_listVerCtrlUrls.clear();
 		
 		try {
 			JSONObject json = new JSONObject(strUpdateConfig);
			if (!json.isNull("ver_ctrl_urls")) {
				Object objVerCtrl = json.get("ver_ctrl_urls");	
				if (objVerCtrl instanceof JSONObject) {
					JSONObject jsonVerCtrl = (JSONObject)objVerCtrl;
					if (!jsonVerCtrl.isNull("https_ver_ctrl")) {
						String strVerCtrlUrl = jsonVerCtrl.getString("https_ver_ctrl");
						m_listVerCtrlUrls.add(strVerCtrlUrl);
					}
					if (!jsonVerCtrl.isNull("https_backup_ver_ctrl")) {
						String strBackupVerCtrlUrl = jsonVerCtrl.getString("https_backup_ver_ctrl");
						m_listVerCtrlUrls.add(strBackupVerCtrlUrl);
					}
					if (!jsonVerCtrl.isNull("http_ver_ctrl")) {
						String strVerCtrlUrl = jsonVerCtrl.getString("http_ver_ctrl");
						m_listVerCtrlUrls.add(strVerCtrlUrl);
					}
					if (!jsonVerCtrl.isNull("http_backup_ver_ctrl")) {
						String strBackupVerCtrlUrl = jsonVerCtrl.getString("http_backup_ver_ctrl");
						m_listVerCtrlUrls.add(strBackupVerCtrlUrl);
					}
				} else {
					getLogger().debug("get the wrong object type");
				}
			} else {
				getLogger().debug("get jsonVerCtrl failed ");
			}
		} catch (JSONException e) {
			getLogger().debug("JSONException : "+e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			getLogger().debug("Exception : "+e.getMessage());
			e.printStackTrace();
		}
 		
 	}
 	/**
 	 * Picks the mode 2 target from version-control JSON. The versions entry for m_appChannelID
 	 * gives the base URLs, and its areas entry for m_areaID gives the target version. The packages
 	 * entry for the same channel gives that version's URL, size and MD5. It returns 1 when the
 	 * target is newer and storage is usable, 0 for no update or a missing channel, -5 for a
 	 * missing area or version, -6 for malformed JSON and -7 for unusable storage.
 	 */
 	private static int parseVerCtrl(JSONObject jsonRet)
 	{

 		List<String> strAreaIDs = null;
 		String strFromVersion = null;
 		String strToVersion = null;
 		
 		try {
			JSONArray jsonVersions= jsonRet.getJSONArray("versions");
			JSONArray jsonPackages= jsonRet.getJSONArray("packages");
			JSONObject jsonItem;
			for (int i=0; i<jsonVersions.length(); i++) 
			{
				jsonItem= jsonVersions.getJSONObject(i);
				String strChannelId = jsonItem.getString("channel_id");
				if (!strChannelId.equals(m_appChannelID)) 
				{
					// Reaching the last versions entry without a channel match is treated as no
					// update (0), not as an error.
					if(i==(jsonVersions.length()-1))
					{
						EventSubmit.getInstance().sendReport("12", "99", "02", "01","parseVerCtrl failed: not found channelID in versions");
						getLogger().error("parseVerCtrl failed: [not found channelID "+m_appChannelID+" in versions]");
						return 0;
					}
					continue;
				}
				m_pacBaseUrl = jsonItem.getString("base_url");
				m_pacBaseUrlBak = jsonItem.getString("backup_base_url");
				JSONArray jsonAreas = jsonItem.getJSONArray("areas");
				// Finds the first area whose ids, a single value or an array, matches m_areaID; a
				// match ends the loop through break.
				for (int j=0; j<jsonAreas.length(); j++) 
				{
					jsonItem = jsonAreas.getJSONObject(j);
					Object objAreaIDs = jsonItem.get("ids");
					if (jsonItem.isNull("from_versions")||jsonItem.isNull("to_versions")) 
					{
						getLogger().debug("fromversion and toversion is not set");
						// A single id is compared as text, so a numeric id 3 matches area "3".
						if (objAreaIDs instanceof Integer||objAreaIDs instanceof String) 
						{
							if (objAreaIDs.toString().equals(m_areaID)) 
							{
								m_openVersionName = jsonItem.getString("open_version");
								m_testVersionName = jsonItem.getString("test_version");
								m_mustVersionName = getMustVersion();
								EventSubmit.getInstance().setAPKTargetVersion(m_mustVersionName);
								break;
							}
						}
						else if (objAreaIDs instanceof JSONArray) 
						{
							strAreaIDs = jsonArrToList((JSONArray) objAreaIDs);
							if (strAreaIDs.contains (m_areaID)) 
							{
								m_openVersionName = jsonItem.getString("open_version");
								m_testVersionName = jsonItem.getString("test_version");
								m_mustVersionName = getMustVersion();
								EventSubmit.getInstance().setAPKTargetVersion(m_mustVersionName);
								break;
							}
						}
					}
					else 
					{
						Object objfromVersions = jsonItem.get("from_versions");
						Object objToVersions = jsonItem.get("to_versions");
						if (objAreaIDs instanceof Integer||objAreaIDs instanceof String) 
						{
							if (objAreaIDs.toString().equals(m_areaID)) 
							{
								// With one from and one to version, the to version is used only
								// when from equals the running version exactly; otherwise the open
								// or test version applies.
								if ((objfromVersions instanceof Integer || objfromVersions instanceof String )&& (objToVersions instanceof Integer || objToVersions instanceof String)) 
								{
									strFromVersion = objfromVersions.toString();
									strToVersion = objToVersions.toString();	
									if (strFromVersion.equals(m_versionName)) 
									{
										m_mustVersionName = strToVersion;
										EventSubmit.getInstance().setAPKTargetVersion(m_mustVersionName);
										break;
									}
									else 
									{
										getLogger().debug("Specified version update is did not work");
										m_openVersionName = jsonItem.getString("open_version");
										m_testVersionName = jsonItem.getString("test_version");
										m_mustVersionName = getMustVersion();
										EventSubmit.getInstance().setAPKTargetVersion(m_mustVersionName);
										break;
									}
								}
								else if (objfromVersions instanceof JSONArray&& objToVersions instanceof JSONArray) 
								{
									getLogger().debug("fromversion and toversion is array");
									List<String> strFromVersions = jsonArrToList((JSONArray) objfromVersions);
									List<String> strToVersions = jsonArrToList((JSONArray) objToVersions);
									// The from and to arrays must be non-empty and of equal length
									// for pairwise lookup; otherwise the open or test version
									// applies.
									if (strFromVersions.size()==0 || strToVersions.size()==0||strFromVersions.size()!=strToVersions.size() ) 
									{
										getLogger().debug("Specified version update is did not work");
										m_openVersionName = jsonItem.getString("open_version");
										m_testVersionName = jsonItem.getString("test_version");
										m_mustVersionName = getMustVersion();
										EventSubmit.getInstance().setAPKTargetVersion(m_mustVersionName);
										break;
									}
									// The open or test version is set first as the default, and
									// then the entry paired with the running version replaces it.
									// With from ["1.0","1.1"], to ["2.0","2.1"] and running 1.1,
									// the target is 2.1; running 1.2 keeps the default.
									m_openVersionName = jsonItem.getString("open_version");
									m_testVersionName = jsonItem.getString("test_version");
									m_mustVersionName = getMustVersion();
									for (int k = 0; k < strFromVersions.size(); k++) 
									{
										strFromVersion = strFromVersions.get(k);
										strToVersion = strToVersions.get(k);
										if (strFromVersion.equals(m_versionName)) 
										{
											getLogger().debug("strFromVersion :"+strFromVersion);
											m_mustVersionName = strToVersion;
											getLogger().debug("mustVersion :"+m_mustVersionName);
											break;
										}
									}
									EventSubmit.getInstance().setAPKTargetVersion(m_mustVersionName);
									break;
								}
								else
								{
									getLogger().debug("Specified version update is did not work");
									m_openVersionName = jsonItem.getString("open_version");
									m_testVersionName = jsonItem.getString("test_version");
									m_mustVersionName = getMustVersion();
									EventSubmit.getInstance().setAPKTargetVersion(m_mustVersionName);
									break;
								}
							}
						}
						else if (objAreaIDs instanceof JSONArray) 
						{
							strAreaIDs = jsonArrToList((JSONArray) objAreaIDs);
							if (strAreaIDs.contains (m_areaID)) 
							{
								if ((objfromVersions instanceof Integer || objfromVersions instanceof String )&& (objToVersions instanceof Integer || objToVersions instanceof String)) 
								{
									strFromVersion = objfromVersions.toString();
									strToVersion = objToVersions.toString();
									if (strFromVersion.equals(m_versionName)) 
									{
										m_mustVersionName = strToVersion;
										EventSubmit.getInstance().setAPKTargetVersion(m_mustVersionName);
										break;
									}
									else 
									{
										getLogger().debug("Specified version update is did not work");
										m_openVersionName = jsonItem.getString("open_version");
										m_testVersionName = jsonItem.getString("test_version");
										m_mustVersionName = getMustVersion();
										EventSubmit.getInstance().setAPKTargetVersion(m_mustVersionName);
										break;
									}
								}
								else if (objfromVersions instanceof JSONArray&& objToVersions instanceof JSONArray) {
									getLogger().debug("fromversion and toversion is array");
									List<String> strFromVersions = jsonArrToList((JSONArray) objfromVersions);
									List<String> strToVersions = jsonArrToList((JSONArray) objToVersions);
									if (strFromVersions.size()==0 || strToVersions.size()==0||strFromVersions.size()!=strToVersions.size() ) 
									{
										getLogger().debug("Specified version update is did not work");
										m_openVersionName = jsonItem.getString("open_version");
										m_testVersionName = jsonItem.getString("test_version");
										m_mustVersionName = getMustVersion();
										EventSubmit.getInstance().setAPKTargetVersion(m_mustVersionName);
										break;
									}
									m_openVersionName = jsonItem.getString("open_version");
									m_testVersionName = jsonItem.getString("test_version");
									m_mustVersionName = getMustVersion();
											
									for (int k = 0; k < strFromVersions.size(); k++) 
									{
										strFromVersion = strFromVersions.get(k);
										strToVersion = strToVersions.get(k);
										if (strFromVersion.equals(m_versionName)) 
										{
											getLogger().debug("strFromVersion :"+strFromVersion);
											m_mustVersionName = strToVersion;
											getLogger().debug("mustVersion :"+m_mustVersionName);
											break;
										}
									}
									EventSubmit.getInstance().setAPKTargetVersion(m_mustVersionName);
									break;
								}
								else
								{
									getLogger().debug("Specified version update is did not work");
									m_openVersionName = jsonItem.getString("open_version");
									m_testVersionName = jsonItem.getString("test_version");
									m_mustVersionName = getMustVersion();
									EventSubmit.getInstance().setAPKTargetVersion(m_mustVersionName);
									break;
								}
							}
						}
					}
					// The last area was checked with no match, so the parse fails with -5.
					if(j==(jsonAreas.length()-1))
					{
						EventSubmit.getInstance().sendReport("12", "99", "02", "01","parseVerCtrl failed: not found areaID");
						getLogger().error("parseVerCtrl failed: [not found areaID "+m_areaID+" in areas]");
						return -5;
					}
					
				}
				// Only the first versions entry for the channel is used.
				break;
			}
			String strVerName;
			JSONArray jsonPacInfo;
			for (int i=0; i<jsonPackages.length(); i++)
			{
				jsonItem= jsonPackages.getJSONObject(i);
				String strChannelId = jsonItem.getString("channel_id");
				if (strChannelId.equals(m_appChannelID)) 
				{
					jsonPacInfo = jsonItem.getJSONArray("pack_info");
					for (int j=0;j<jsonPacInfo.length();j++) 
					{
						jsonItem= jsonPacInfo.getJSONObject(j);
						strVerName = jsonItem.getString("version_name");
						// The package whose version_name equals the chosen target supplies the
						// download fields.
						if (strVerName.equals(m_mustVersionName)) 
						{
							m_pakUrl=jsonItem.getString("install_package_url");
							// Resolves m_downloadUrl with a blocking HEAD request before size and
							// MD5 are read.
							if (CheckDownloadUrl(m_pakUrl)!=0) 
							{
								getLogger().error("m_pacBaseUrl empty");
								return -5;
							}
							m_pakSize=jsonItem.getLong("install_package_size");
							m_pakMd5=jsonItem.getString("install_package_md5");
							break;
						}
						if(j==(jsonPacInfo.length()-1))
						{
							EventSubmit.getInstance().sendReport("12", "99", "02", "01","parseVerCtrl failed: not found versionName");
							getLogger().error("parseVerCtrl failed: [not found versionName "+m_mustVersionName+" in pack_info]");
							return -5;
						}
					}
					break;
				}
				// No packages entry for the channel counts as no update (0), like a missing
				// channel in versions.
				if(i==(jsonPackages.length()-1))
				{
					EventSubmit.getInstance().sendReport("12", "99", "02", "01","parseVerCtrl failed: not found channelID in packages");
					getLogger().error("parseVerCtrl failed: [not found channelID "+m_appChannelID+" in packages]");
					return 0;
				}
			}
		} catch (JSONException e) {
			EventSubmit.getInstance().sendReport("12", "99", "02", "01", "parseVerCtrl JSONException");
			getLogger().error("parseVerCtrl JSONException: "+e);
			return -6;
		}
 		getLogger().debug(
				"parseVerCtrl : m_mustVersionName=[" + m_mustVersionName
						+ "]\r\n" + "m_pakUrl=[" + m_pakUrl + "]\r\n"
						+ "m_pakSize=[" + m_pakSize + "]\r\n"
						+ "m_pakMd5=[" + m_pakMd5 + "]\r\n"
						+ "m_areaID=[" + m_areaID + "]\r\n");
		
 		// An update is offered only when the target is newer than the running version; for
 		// example, running 1.0 with target 1.0 gives 0.
 		if (compareVersion(m_versionName, m_mustVersionName)) 
 		{
 			boolean gotAuthority = CommonUtility.getSdcardWriteAuthority(appContext);
			if (CommonUtility.getSDCardInfo() <= 0 || !gotAuthority) 
			{
				return -7;
			}
			EventSubmit.getInstance().sendReport("12", "02", "00", "04");
			return 1;
		} else 
			{
			// 数据统计 --- 应用没有新版本
				EventSubmit.getInstance().sendReport("12", "02", "00", "03");// 终端上报的是12
				return 0;
			}
	}
	
	/**
	 * Posts the mode 1 query on the calling thread with Apache HttpClient and returns the same
	 * codes as the async form, except 7. The timeout is clamped: 0 or less becomes 2000 ms and
	 * more than 10000 becomes 10000. The connection manager is shut down in finally on every path.
	 */
	private static int getUpdateInfoSync(int nTimeoutMs) {
		if (nTimeoutMs <= 0)
			nTimeoutMs = 2000;

		if (nTimeoutMs > 10000)
			nTimeoutMs = 10000;

		HttpClient httpClient = new DefaultHttpClient();

		// 设置等待数据超时
		httpClient.getParams().setParameter("http.socket.timeout",nTimeoutMs);
		// 设置连接超时
		httpClient.getParams().setParameter("http.connection.timeout",nTimeoutMs);

		httpClient.getParams().setParameter("http.connection-manager.timeout",0L);

		// 传送的参数--Post请求
		HttpPost httppost = new HttpPost(m_updateQueryUrl);

		HttpResponse httpResponse = null;

		try {
			// Add your data
			// 至少提供一个Post参数
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("gameid", m_appID.toString()));
			nameValuePairs.add(new BasicNameValuePair("versionName", m_versionName));
			nameValuePairs.add(new BasicNameValuePair("versionCode", m_versionCode.toString()));
			nameValuePairs.add(new BasicNameValuePair("channel", m_appChannelID));
			if (null != m_promoterID) {
				nameValuePairs
						.add(new BasicNameValuePair("promoter_id", m_promoterID));
			}
			if (appContext != null)
				nameValuePairs.add(new BasicNameValuePair("uniqueId",
						CommonUtility.getDeviceId(appContext)));
			nameValuePairs.add(new BasicNameValuePair("platform", "0")); // 平台编号
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// 数据统计 --- 向更新服务器请求更新信息
			EventSubmit.getInstance().sendReport("12", "02", "00", "02"); // 终端上报的是12
			// Execute HTTP Post Request
			httpResponse = httpClient.execute(httppost);

			// As in the async form, only status 200 is parsed.
			if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {

				// Reads the whole response body as one string before JSON parsing.
				String strContent = EntityUtils.toString(httpResponse.getEntity());
				getLogger().debug("Response:"+strContent);
				JSONObject jResponse = new JSONObject(strContent);

				updateData.setRetCode(jResponse.getInt("rcode"));
				updateData.setRetDesc(jResponse.getString("rdesc"));
				EventSubmit.getInstance().setStrHttpResCode(updateData.getRetCode().toString());

				// 数据统计 --- 一次升级请求结束
				if (0 == updateData.getRetCode()) {
					JSONObject jData = jResponse.getJSONObject("data");
					updateData.setNeedUpdate(jData.getInt("needUpdate"));// 是否需要升级0:不需要1:需要
					updateData.setForceUpdate(jData.getInt("isForce"));// 1强制升级0非强制升级
					updateData.setLastVersion(jData.getString("latestVersion"));
					updateData.setDownloadUrl(jData.getString("downloadUrl"));
					updateData.setMd5String(jData.getString("md5"));
					EventSubmit.getInstance().setAPKTargetVersion(updateData.getLastVersion());
					if (0 == updateData.getNeedUpdate()) {
						EventSubmit.getInstance().sendReport("12", "02", "00","03");// 终端上报的是12
						updateData.setFileSize(0);

						getLogger().debug("getUpdateInfoSync : return 0:[No Update]");
						return 0;
					} else {
						// 数据统计 --- 应用有新版本
						updateData.setFileSize(jData.getInt("size"));
						EventSubmit.getInstance().sendReport("12", "02", "00","04");// 终端上报的是12
						if (0 == updateData.getForceUpdate()) {

							getLogger().debug("getUpdateInfoSync : return 2:[Not Force Update]");
							getLogger().debug("Not Force Update: download url:["
									+ updateData.getDownloadUrl() + "]");

							return 2;
						} else {
							// 当前版本小于强制升级版本
							getLogger().debug("getUpdateInfoSync : return 1:[Force Update]");
							getLogger().debug("Force Update: download url:["
									+ updateData.getDownloadUrl() + "]");

							return 1;
						}
					}
				} else {
					// 数据统计 --- error拒绝服务
					EventSubmit.getInstance().sendReport("12", "99", "02", "03");// 终端上报的是12
					getLogger().error("getUpdateInfoSync : return 3:[Upgrade Interface return:"
									+ updateData.getRetCode() + "]");
					return 3;
				}
			} else {
				// 数据统计 --- error拒绝服务
				EventSubmit.getInstance().sendReport("12", "99","02", "01","HttpStatusCodeError:"+ httpResponse.getStatusLine().getStatusCode());// 终端上报的是12
				getLogger().error("getUpdateInfoSync : return 3:[Http Status Code:"+ httpResponse.getStatusLine().getStatusCode() + "]");
				return 3;
			}
		} catch (IOException e) {
			// 数据统计 --- error拒绝服务
			EventSubmit.getInstance().sendReport("12", "99", "02", "01","IOException:" + e.getMessage());// 终端上报的是12
			getLogger().error("getUpdateInfoSync : return 4:[Error Msg:"
					+ e.getMessage() + "]");
			return 4;
		} catch (JSONException e) {
			// 数据统计 --- error拒绝服务
			EventSubmit.getInstance().sendReport("12", "99", "02", "01","JSONException:" + e.getMessage());// 终端上报的是12
			getLogger().error("getUpdateInfoSync : return 5:[Error Msg:"
					+ e.getMessage() + "]");
			return 5;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	/**
	 * Splits the total query timeout across the configured URL list and clamps the share to
	 * 1000–3000 ms. 10000 ms over 2 URLs gives 5000, clamped to 3000; 1500 over 3 gives 500,
	 * raised to 1000. Only m_listVerCtrlUrls is counted, not a URL from SetVerCtrlUrl.
	 */
	private static int timeOutCalc(int nTimeOut) {

		int nUrlCount = m_listVerCtrlUrls.size();
		if (nUrlCount > 0)
			nTimeOut = nTimeOut / nUrlCount;

		if (nTimeOut < 1000)
			nTimeOut = 1000;

		if (nTimeOut > 3000)
			nTimeOut = 3000;
		return nTimeOut;
	}
	
	/** The version-control urls in the order they are tried: SetVerCtrlUrl's, then the configured list. */
	private static List<String> verCtrlUrls() {
		// A copy, so putting the SetVerCtrlUrl value at index 0 leaves the shared list unchanged
		// between calls.
		List<String> urls = new ArrayList<String>(m_listVerCtrlUrls);
		if (m_verCtrlUrlUse != null && m_verCtrlUrlUse.length() > 0)
			urls.add(0, m_verCtrlUrlUse);
		return urls;
	}

	/**
	 * Tries the URLs in order while a result is -2 (bad HTTP status) or -3 (I/O failure); any
	 * other result, including parse failures, is final. With no URLs it returns -1.
	 */
	private static int getVerCtrlInfo(int nTimeoutMs) {
		int nRet = -1;
		for (String Url : verCtrlUrls()) {
			nRet = getVerCtrlInfo(nTimeoutMs, Url);
			if (nRet != -2 && nRet != -3)
				break;
		}
		return nRet;
	}

	/**
	 * Fetches one version-control URL on the calling thread with the split timeout. A 2xx body
	 * goes to parseVerCtrl and its code is returned; otherwise it returns -2 for a bad status, -3
	 * for an I/O error and -4 for malformed JSON.
	 */
	private static int getVerCtrlInfo(int nTimeoutMs, String Url) {
		int nTimeOutOne=timeOutCalc(nTimeoutMs);
		Response response=null;
		try {
			OkHttpClient mOkHttpClient = getClientInstance()
					.newBuilder()
					.connectTimeout(nTimeOutOne, TimeUnit.MILLISECONDS).readTimeout(nTimeOutOne, TimeUnit.MILLISECONDS).writeTimeout(nTimeOutOne, TimeUnit.MILLISECONDS).build();
			Request request = new Request.Builder().url(Url).get().build();
			// 数据统计 --- 向更新服务器请求更新信息
			EventSubmit.getInstance().sendReport("12", "02", "00", "02"); // 终端上报的是12
			getLogger().debug("getUpdateInfoSync, url: " + Url);
			response = mOkHttpClient.newCall(request).execute();
			final int nCode=response.code();
			if(response.isSuccessful())
				return parseVerCtrl(new JSONObject(response.body().string()));
			response.close();
			EventSubmit.getInstance().setServerIP(Url);
			EventSubmit.getInstance().setStrHttpResCode(String.valueOf(nCode));
			EventSubmit.getInstance().sendReport("12", "99", "02", "03");
			getLogger().error("getUpdateInfoSync response bad code: "+nCode);
			return -2;
		} catch (IOException e) {
			EventSubmit.getInstance().setServerIP(Url);
			EventSubmit.getInstance().sendReport("12", "99", "02", "02","IOException:"+e.getMessage());
			getLogger().error("getUpdateInfoSync IOException: "+e.getMessage());
			return -3;
		} catch (JSONException e) {
			EventSubmit.getInstance().sendReport("12", "99", "02", "01","getUpdateInfoSync JSONException");
			getLogger().error("getUpdateInfoSync JSONException: "+e.getMessage());
			return -4;
		}
	}
	

	static public boolean checkWriteSdcard() {
		return CommonUtility.getSdcardWriteAuthority(appContext);
	}

	/**
	 * Runs the install on the main thread with the file name and MD5 of the current mode. The
	 * names match those startUpdate built, so the file just downloaded is the one checked.
	 */
	private static void checkAndInstall(final boolean ignoreMD5) {

		new Handler(Looper.getMainLooper()).post(new Runnable(){
			public void run()
			{
				if(nUpdateModel==1)
				{
					String strFilePath = m_appName + updateData.getLastVersion() + ".apk";
					checkAndInstall(ignoreMD5, strFilePath, updateData.getMd5String());
				}else if(nUpdateModel==2)
				{
					String strFilePath = m_appName + "_" + m_mustVersionName + ".apk";
					checkAndInstall(ignoreMD5, strFilePath, m_pakMd5);
				}
			}
		});	
	}
	/**
	 * With ignoreMD5 it installs directly. Otherwise it compares the file's MD5 case-insensitively
	 * with md5String: a match installs, and a mismatch reports, deletes the file and calls onError
	 * if the delete fails. md5String must be non-null, since compareToIgnoreCase(null) throws
	 * NullPointerException and only IOException is caught.
	 */
	private static void checkAndInstall(final boolean ignoreMD5,final String FileName,final String md5String)
	{
		String pathSdcard  = CommonUtility.getStoreageDir(appContext);
		String strFilePath = pathSdcard + FileName;
		if(ignoreMD5)
		{
			CommonUtility.install(appContext, strFilePath);
		}else{
			try {
				myCallback.onMD5CheckStart();
				String strRet = CommonUtility.fileMD5(strFilePath);
				if (strRet.compareToIgnoreCase(md5String) == 0) {
					myCallback.onMD5CheckFinish(true,
								"check files MD5 succeed");
					CommonUtility.install(appContext, strFilePath);
				} else {
					EventSubmit.getInstance().sendReport("12", "99", "04", "01","MD5_OK["+md5String+"],MD5_NOK["+strRet+"]");
					myCallback.onMD5CheckFinish(false,
							"check files MD5 failed");
					File file = new File(strFilePath);
					if (!file.delete())
					{
						myCallback.onError("check files MD5 failed , delete files failed");
					}
				}
			} catch (IOException e) {
				myCallback.onError("check files MD5 read file failed");
			}
		}
	}

	/**
	 * Creates the logger on first use.
	 */
	private static Logger getLogger() {
		if (myLog == null)
			myLog = Logger.getLogger(UpgradeUtility.class);
		return myLog;
	}

	static public String getAppName() {
		return m_appName;
	}

	static public String getVersionName() {
		return m_versionName;
	}

	static public Integer getVersionCode() {
		return m_versionCode;
	}

	static public String getAppChannelID() {
		return m_appChannelID;
	}

	static public String getAppID() {
		return m_appID;
	}

	/**
	 * Returns the shared object itself, so later queries and downloads change what the caller
	 * holds.
	 */
	static public UpgradeData getUpdateRet() {
		return updateData;
	}
	/**
	 * Automatic mode 2 flow for strArea: with no network it shows the dialog, otherwise it queries
	 * with a 3000 ms timeout and lets AutoUpgradeCallback drive the rest.
	 */
	static public void startAutoUpdate(Context context,String strArea) {
		appContext = context;
		m_networkStates = CommonUtility.isNetworkAvailable(appContext);
		if (m_networkStates == 0) { // no network
			showNetworkDlg(appContext,m_networkStates);
			return;
		} else {
			AutoUpdateOp(appContext,strArea,m_networkStates);
		}
	}
	/**
	 * Automatic mode 1 flow: with no network it shows the dialog, otherwise it runs the async
	 * query with AutoUpgradeCallback.
	 */
	static public void startAutoUpdate(Context context) {

		appContext = context;
		myNetworkStates = CommonUtility.isNetworkAvailable(appContext);
		if (myNetworkStates == 0) { // no network
			showNetworkDlg(appContext,myNetworkStates);
			return;
		} else {
			AutoUpdateOp(appContext,myNetworkStates);
		}
	}

	/**
	 * The dialog cannot be cancelled by back or outside taps; its only button closes it without
	 * further action. The context must be able to show a window, such as an Activity.
	 */
	private static void showNetworkDlg(Context context,int networkStatus) {
		if (networkStatus == 0) // no network
		{
			AlertDialog.Builder dlg = new AlertDialog.Builder(context)
					.setTitle("网络不可用").setMessage("请重新连接你的网络")
					.setCancelable(false)
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dlg.show();
		}
	}

	/**
	 * Creates both HttpUtils objects ahead of time and starts the async mode 1 query. sm_update is
	 * passed as it stands, so it is null until an instance exists.
	 */
	private static void AutoUpdateOp(Context context, int networkStates) {

		if (httpUtils == null)
			httpUtils = new HttpUtils();
		if (httpUtilGetUpgradeInfo == null)
			httpUtilGetUpgradeInfo = new HttpUtils();

		InitUpgradeAsync(context,
				new AutoUpgradeCallback(context, sm_update, networkStates));
	}
	private static void AutoUpdateOp(Context context,String strArea, int networkStates) {

		if (httpUtils == null)
			httpUtils = new HttpUtils();
		if (httpUtilGetUpgradeInfo == null)
			httpUtilGetUpgradeInfo = new HttpUtils();

		// Uses a fixed 3000 ms total timeout, which timeOutCalc splits per URL and which also
		// becomes the download timeout.
		initVerCtrlUpdateEnv(context,3000,strArea,
				new AutoUpgradeCallback(context, sm_update, networkStates));
	}

	private static void exit(int rcode) {
	}

}
