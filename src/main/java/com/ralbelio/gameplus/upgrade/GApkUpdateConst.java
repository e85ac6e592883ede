/*
 * Holds constants shared by the update SDK: version strings sent with event reports, manifest
 * metadata key names, default service endpoints, storage and flag-file names, and limits, message
 * codes and the notification channel ID.
 */
package com.ralbelio.gameplus.upgrade;

public class GApkUpdateConst {

	public static final String SDK_VERSION = "3.9.1.0";
	public static final boolean ignoreMD5Check = true;

	public static final int DISABLE_MTNETWORK_ERR_OSVERSION = 11;

	public static final String APP_KEY = "APPLICATION_KEY";
	public static final String APP_CHANNEL = "APPLICATION_CHANNEL";
	public static final String PROMOTER_ID = "APPLICATION_PROMOTERID";
	public static final String AREA_ID_KEY = "AREA_ID";
	public static final String STORAGE_DIRECTORY ="GAPKUpdateService";//下载安装包存储目录
	
	public static final String DATA_SUBMIT_KEY = "GBASE_DATA_SUBMIT_URL";
	/**
	 * Sent by EventSubmit as the "dversion" field, alongside SDK_VERSION as "sdk_version".
	 */
	public static final String DATA_VERSION = "1";
	public static final String SDK_PLATFORM = "android";

	/**
	 * EventSubmit uses this when UpgradeUtility.m_dataSubmitUrl is null or empty.
	 */
	public static final String EVENT_SUBMIT_URL = "http://submit.example:8080/launchersubmit/eventInfoSubmit";
	public static final String UPDATE_SERVICE_URL = "http://update.example/update/query";

	public static final String FLAG_FILE_NAME = "sgbaseUpdateTest.flag";
	/**
	 * 1024 × 1024 = 1,048,576 bytes.
	 */
	public static final long MAX_LOG_FILESIZE = 1024*1024;	//最大1M的日志大小	
	
	public static final long LOW_SPEED_RESET_TIME = 10;

	public static final long MIN_PER_SECOND_SPEED = 0;
	
	public static final int MSG_RESET_DOWNLOAD_OP = 1;

	public static final String FOREGROUND_CHANNEL_ID = "gbase.update.foregroundservice";
}
