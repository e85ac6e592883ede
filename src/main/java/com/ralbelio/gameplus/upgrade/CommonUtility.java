/*
 * Static helpers for an app self-update flow: they check notification and permission state,
 * compute MD5 hex digests of files and strings, and install a downloaded APK by choosing an
 * install path from the device API level and the app's target SDK. They also report the network
 * type, storage directories and free space, and how much of a download is present, and they build
 * a device id. install must run before androidNougatInstall or androidDefaultInstall, because it
 * stores the APK path in sm_strApkFilePath, which those two read. On Android O and later,
 * setMainActivity must be called and the activity must forward its results to onActivityResult so
 * the unknown-sources permission round trip can finish.
 */
package com.ralbelio.gameplus.upgrade;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.log4j.Logger;

public class CommonUtility {
    /**
     * Created lazily by getLogger; always go through getLogger, because this field stays null
     * until the first call.
     */
    private static Logger myLog = null;

    /**
     * Cache filled by getImei; once it holds a non-empty value, getImei returns it without
     * querying the system again.
     */
    public static String strImei;
    /**
     * Cache filled by getAndroidId, with the same non-empty short-circuit as strImei.
     */
    public static String strAndroidID;

    static final int INSTALL_PACKAGES_REQUESTCODE = 102385;
    /**
     * Request code passed to startActivityForResult for the unknown-sources settings screen and
     * matched again in onActivityResult.
     */
    static final int GET_UNKNOWN_APP_SOURCES = 195462;
    /**
     * APK path stored by install and read by androidDefaultInstall and androidNougatInstall,
     * including when onActivityResult resumes an install later.
     */
    static String sm_strApkFilePath;
    /**
     * Activity that opens the settings screen in androidOreoCheckPermissonAndInstall; while it is
     * null, that path only logs and installs nothing.
     */
    private static Activity sm_mainActivity = null;

    /**
     * getIdentifier returns 0 when no drawable has that name in this package, so a positive id
     * means the icon exists; a null or empty name returns false without a lookup.
     */
    public static boolean checkNotificationIcon(Context context, String icon) {
        if (TextUtils.isEmpty(icon)) {
            return false;
        }
        int id = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
        getLogger().info("icon: " + icon + " id: " + id);
        return id > 0;
    }
    /**
     * Checks the permission for this app's own package, not for the caller.
     */
    public static boolean checkPermission(Context context, String permission) {
        PackageManager packageManager = context.getPackageManager();
        int result = packageManager.checkPermission(permission, context.getPackageName());
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Before O, only the app-wide notification switch counts. From O on, the channel with the
     * fixed id below must also be enabled. If that channel is absent, the app-wide switch decides
     * alone. Importance 0 (IMPORTANCE_NONE) means the user blocked the channel, so the method
     * returns false even when notifications are on app-wide. A null NotificationManager gives
     * false.
     */
    public static boolean checkForegroundNotification(Context context) {
        int nCurAndroidVer = Build.VERSION.SDK_INT;
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (null == nm) {
            return false;
        }
        NotificationManagerCompat notification = NotificationManagerCompat.from(context);
        if (nCurAndroidVer < Build.VERSION_CODES.O) {
            return notification.areNotificationsEnabled();
        } else  {
            boolean bSetting = (boolean)notification.areNotificationsEnabled();
            NotificationChannel channel = (NotificationChannel)nm.getNotificationChannel("gbase.update.foregroundservice");
            boolean bEnabled = true;
            if (null == channel) {
                return bSetting;
            } else {
                bEnabled = channel.getImportance() != 0;
            }

            return bSetting && bEnabled;
        }
    }

    /**
     * The DigestInputStream updates the digest as bytes pass through it, so the empty loop only
     * drains the file in 256 KB reads until read returns -1. The result is 32 lowercase hex
     * characters. If MD5 is unavailable the method returns null, while I/O errors propagate to the
     * caller after the streams are closed.
     */
    public static String fileMD5(String fileName) throws IOException {
        MessageDigest md5 = null;
        DigestInputStream dis = null;
        FileInputStream fis = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(fileName);
            dis = new DigestInputStream(fis, md5);
            byte[] buffer = new byte[256 * 1024];
            while (dis.read(buffer) > 0) {
            }
            md5 = dis.getMessageDigest();
            byte[] md5Bytes = md5.digest();
            String strMd5Value = byteArrayToHex(md5Bytes);
            getLogger().debug("fileMD5 Gen OK:[" + strMd5Value + "]");
            return strMd5Value;
        } catch (NoSuchAlgorithmException e) {
            getLogger().error(
                    "fileMD5 Gen Fail:[No Such Algorithm Exception:" + e.getMessage() + "]");
            return null;
        } finally {
            // Closing the DigestInputStream also closes the wrapped FileInputStream; closing fis
            // again afterwards has no effect.
            if (dis != null) {
                dis.close();
            }
            if (fis != null) {
                fis.close();
            }
        }
    }

    /**
     * 字符串的md5校验值
     */
    public static String stringMD5(String string) {
        // getBytes uses the platform default charset (UTF-8 on Android), so the digest depends on
        // that encoding; a null string throws NullPointerException.
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(string.getBytes());
            byte[] md5Bytes = md5.digest();
            String strMd5Value = byteArrayToHex(md5Bytes);
            return strMd5Value;
        } catch (NoSuchAlgorithmException e) {
            getLogger().error(
                    "stringMD5 Gen Fail:[No Such Algorithm Exception:" + e.getMessage() + "]");
            return null;
        }
    }

    /**
     * 装换为16进制
     */
    public static String byteArrayToHex(byte[] byteArray) {
        // Masking with 0xFF turns the signed byte into 0..255, and single digits get a leading
        // zero. For example, byte -1 becomes "ff" and byte 10 becomes "0a". Bytes are joined with
        // no separator, and an empty array gives "".
        String strDigest = "";
        for (int i = 0; i < byteArray.length; i++) {
            String strHex = Integer.toHexString(byteArray[i] & 0xFF);
            if (strHex.length() == 1)
                strDigest += "0" + strHex;
            else
                strDigest += strHex;
            if (i < byteArray.length - 1)
                strDigest = "" + strDigest;
        }
        return strDigest;
    }

    /**
     * 安装APK
     */
    public static boolean install(Context context, String apkFilePath) {
        getLogger().debug("into package install.");
        // The report goes out before any file check, so it is sent even when the APK turns out to
        // be invalid.
        EventSubmit.getInstance().sendReport("12","02","00","08");
        sm_strApkFilePath = apkFilePath;

        File apkfile = new File(sm_strApkFilePath);
        // Rejects a missing path, a directory or a zero-length file; this is the only case that
        // returns false.
        if (!apkfile.exists() || !apkfile.isFile() || 0 >= apkfile.length()) {
            getLogger().error("install Fail:[File Error]");
            return false;
        }

        getLogger().debug("apk file is valid.");

        // chmod 644 makes the APK readable by other processes. waitFor blocks until the command
        // ends, and a failure is only printed, so the install continues anyway.
        StringBuilder command = new StringBuilder();
        command.append("chmod 644").append(" ").append(apkfile.getPath());
        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        try {
            process = runtime.exec(command.toString());
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

        int androidVersion = Build.VERSION.SDK_INT;
        getLogger().debug("android os version: " + String.valueOf(androidVersion));
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int targetSDKVersion = applicationInfo.targetSdkVersion;
        getLogger().debug("targert version: " + targetSDKVersion);
        // Both the device and the target SDK must reach a level for its path to be used. Device
        // API 30 with target 25 takes the Nougat path. Device 24 with target 28 also takes the
        // Nougat path, because the device is below O. Device 22 takes the default path. Returning
        // true only means the file passed the checks: the install itself continues in the
        // installer or after the settings screen.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && (targetSDKVersion >= Build.VERSION_CODES.O)) {
            getLogger().debug("into androidOreoCheckPermissonAndInstall");
            androidOreoCheckPermissonAndInstall(context);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && (targetSDKVersion >= Build.VERSION_CODES.N)) {
            getLogger().debug("into androidNougatInstall");
            androidNougatInstall(context);
        } else {
            getLogger().debug("into androidDefaultInstall");
            androidDefaultInstall(context);
        }

        return true;
    }

    /**
     * Must be set before install runs on O or later; otherwise the permission request cannot be
     * shown.
     */
    protected static void setMainActivity(Activity activity){
        sm_mainActivity = activity;
    }

    protected static Activity getMainActivity(){
        return sm_mainActivity;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void androidOreoCheckPermissonAndInstall(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int targetSDKVersion = applicationInfo.targetSdkVersion;
        getLogger().debug("android target version is: " + targetSDKVersion);

        //是否有安装未知来源应用的权限
        boolean haveInstallPermission = packageManager.canRequestPackageInstalls();
        if (haveInstallPermission) {
            getLogger().debug("have the install permission");
            //有权限，开始安装应用程序
            androidNougatInstall(context);
        } else {
            //没有权限，打开设置页让用户开启
            getLogger().debug("开始设置未知来源应用安装权限。");
            // The "package:" URI makes the settings page open on this app's own entry instead of
            // the full list.
            Uri packageURI = Uri.parse("package:" + context.getPackageName());
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            try{
                if (null != getMainActivity()) {
                    getMainActivity().startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                    getLogger().debug("设置未知来源应用安装权限调用完毕。");
                } else {
                    getLogger().debug("main activity is null, invalid param.");
                }
            } catch (Exception e) {
                getLogger().debug(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public static void androidDefaultInstall(Context context) {
        Intent intent = new Intent();

        intent.setDataAndType(Uri.fromFile(new File(sm_strApkFilePath)), "application/vnd.android.package-archive");

        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        intent.putExtra("return-data", false);
        // When the system package installer activity resolves and is exported, the intent is made
        // explicit to it; otherwise it stays implicit and the system picks a handler.
        if (checkSystemInstallerExported(context)) {
            getLogger().debug("checkInstallerExist ok");
            intent.setClassName("com.android.packageinstaller","com.android.packageinstaller.PackageInstallerActivity");
        }

        try {
            context.startActivity(intent);
            getLogger().debug("start androidDefaultInstall");
        } catch (Exception e) {
            getLogger().debug(e.getMessage());
        }
    }

    public static void androidNougatInstall(Context context) {
        File apkfile = new File(sm_strApkFilePath);

        Intent intent = new Intent(Intent.ACTION_VIEW);

        final String packageName = context.getPackageName();
        final String authority = TextUtils.concat(packageName, ".update.fileprovider").toString();

        getLogger().debug("current uri name is : " + authority);
        Uri apkUri = null;
        try {
            apkUri = FileProvider.getUriForFile(context, authority, apkfile);
        } catch (Exception e) {
            getLogger().debug(e.getMessage());
        }

        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // setFlags replaces every flag, so it must come before addFlags; in the reverse order the
        // read grant the installer needs for the content URI would be lost.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flag = intent.getFlags();
        getLogger().debug("startActivity packageinstaller, current intent flag is:" + flag);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getLogger().debug("startActivity packageinstaller, packageName is:" + packageName);
        getLogger().debug("startActivity packageinstaller, fileprovider is:" + apkUri);
        if (checkSystemInstallerExported(context)) {
            getLogger().debug("checkInstallerExist ok");
            intent.setClassName("com.android.packageinstaller","com.android.packageinstaller.PackageInstallerActivity");
        }

        try {
            int newFlag = intent.getFlags();
            getLogger().debug("startActivity packageinstaller, current intent flag is:" + newFlag);
            Log.d( "androidNougatInstall", "startActivity packageinstaller, current intent flag is:" + newFlag);
            context.startActivity(intent);
            getLogger().debug("start androidNougatInstall");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the explicit installer component with MATCH_DEFAULT_ONLY. resolveActivity returns
     * null when no activity with that name exists on the device, and this method then reports
     * false.
     */
    private static boolean checkSystemInstallerExported(Context context) {
        Intent intentCheck = new Intent();
        intentCheck.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
        boolean exported = false;
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intentCheck, PackageManager.MATCH_DEFAULT_ONLY);
        if (null != resolveInfo) {
            exported = resolveInfo.activityInfo.exported;
        }

        getLogger().debug("checkSystemInstallerExported exported: " + exported);

        return exported;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    protected static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case GET_UNKNOWN_APP_SOURCES:
                getLogger().debug("onActivityResult code: " + resultCode);
                if (resultCode == Activity.RESULT_OK) {
                    androidNougatInstall(context);
                } else {
                    androidOreoCheckPermissonAndInstall(context);
                }

                break;
            default:
                break;

        }
    }

    /**
     * 获取android平台的版本号
     */
    public static int getAndroidVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /*
     * 判断是否连接网络是否wifi，返回0为未联网1为wifi，2为移动网络,3为其他网络
     */
    @SuppressWarnings("static-access")
    public static int isNetworkAvailable(Context context) {
        int status = 0;
        TelephonyManager iPhone = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            if (activeNetInfo.getType() == manager.TYPE_WIFI) {
                status = 1;
            } else if (activeNetInfo.getType() == manager.TYPE_MOBILE) {
                int netSubtype = iPhone.getNetworkType();
                System.out.println("网络类型: type:" + netSubtype);
                switch (netSubtype) {
                    case TelephonyManager.NETWORK_TYPE_GPRS: // 2G Internet Type
                    case TelephonyManager.NETWORK_TYPE_EDGE: // 2.75G Internet Type
                    case TelephonyManager.NETWORK_TYPE_CDMA: // 2G Phone Type
                    case TelephonyManager.NETWORK_TYPE_1xRTT: // 2.5G Phone Type
                    case TelephonyManager.NETWORK_TYPE_EHRPD: // 3.5G Internet Type
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: // 3G Internet Type
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: // 3G Internet Type
                    case TelephonyManager.NETWORK_TYPE_EVDO_B: // 3G Internet Type
                    case TelephonyManager.NETWORK_TYPE_HSPA: // 3.5G Internet Type
                    case TelephonyManager.NETWORK_TYPE_HSDPA: // 3.5G Internet Type
                    case TelephonyManager.NETWORK_TYPE_HSPAP: // 3.75G Internet Type
                    case TelephonyManager.NETWORK_TYPE_HSUPA: // 3.5G Internet Type
                    case TelephonyManager.NETWORK_TYPE_IDEN: // 2G Phone Type
                    case TelephonyManager.NETWORK_TYPE_UMTS: // 3G Internet Type
                    case TelephonyManager.NETWORK_TYPE_LTE: // 4G Phone/Internet Type
                        status = 2;
                        break;
                    default:
                        status = 3;
                        break;
                }
            }
        }
        return status;
    }

    /**
     * getExternalFilesDir returns null when external storage is unavailable. The resulting
     * NullPointerException is caught, and "" is returned instead of a path. On success the path
     * ends with a separator, so file names can be appended directly.
     */
    public static String getStoreageDir(Context context) {
        String strDstDir = "";
        try {
            strDstDir =  context.getExternalFilesDir(null).getAbsolutePath();
            strDstDir += File.separator + "GAPKUpdateService" + File.separator;
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }

        return strDstDir;
    }

    /**
     * Uses the shared external storage root rather than the app-specific directory, and has no
     * error handling.
     */
    public static String getStoreageDir() {
        String strDstDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "GAPKUpdateService" + File.separator;
        return strDstDir;
    }

    /**
     * Free bytes are the block size times the number of available blocks, multiplied as longs
     * after the int results are widened. For example, 4096 × 1,000,000 = 4,096,000,000, a value
     * that would overflow int arithmetic. When storage is not mounted, both factors stay 0 and the
     * method returns 0.
     */
    public static long getSDCardInfo() {
        long nAvailaBlock = 0;
        long nBlockSize = 0;
        long nRet;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File pathFile = Environment.getExternalStorageDirectory();
            StatFs statfs = new StatFs(pathFile.getPath());

            // 获取每个Block的大小
            nBlockSize = statfs.getBlockSize();
            // 获取空闲的Block数量
            nAvailaBlock = statfs.getAvailableBlocks();
        } else {
            getLogger().debug("getExternalStorageState not mounted!");
        }
        nRet = nBlockSize * nAvailaBlock;
        if (nRet <= 0) {
            getLogger().debug("getSDCardInfo return false!");
        }
        return nRet;
    }

    /**
     * Returns 0 for a missing file or a directory, so that case looks the same as an empty file.
     */
    public static long getFileLen(String strFileName) {
        File file = new File(strFileName);

        if (file.isFile() && file.exists()) {
            return file.length();
        }

        return 0;
    }

    /**
     * Compares the local size with the expected length FileLen. An absent or empty file returns 0,
     * a partial file returns 1, and a full file returns 2. A file larger than expected is deleted
     * and returns 0, so the download starts over. With FileLen 1000: a 400-byte file gives 1, a
     * 1000-byte file gives 2, and a 1200-byte file is deleted and gives 0. If FileLen is 0, any
     * non-empty file is deleted.
     */
    public static int checkFileExits(String strFileName, long FileLen) {
        File file = new File(strFileName);

        long nFileLen = file.isFile() && file.exists() ? file.length() : 0;
        int nRet = 0;

        if (0 == nFileLen) {
            getLogger().debug("checkFileExits,FileLen[ 0 ],Return 0");
            nRet = 0;
        } else if (0 < nFileLen && nFileLen < FileLen) {
            getLogger().debug("checkFileExits,FileLen[" + nFileLen + "],Return 1");
            nRet = 1;
        } else if (nFileLen == FileLen) {
            getLogger().debug("checkFileExits,FileLen[" + nFileLen + "],Return 2");
            nRet = 2;
        } else {
            if (file.delete()) {
                getLogger().debug("checkFileExits,FileLen[" + nFileLen + "],Del OK,Return 0");
            } else {
                getLogger().debug("checkFileExits,FileLen[" + nFileLen + "],Del Fail,Return 0");
            }
            nRet = 0;
        }

        return nRet;
    }

    /**
     * The locals shadow the static caches of the same names; the statics are filled by getImei and
     * getAndroidId. Missing parts become 15 or 16 zeros, so the result is always two parts joined
     * by "-", for example "000000000000000-" followed by the Android ID.
     */
    public static String getDeviceId(Context context) {
        String strDevID = "";

        String strImei = getImei(context);
        String strAndroidID = getAndroidId(context);
        if (strImei == null || strImei.length() == 0)
            strImei = "000000000000000";

        if (strAndroidID == null || strAndroidID.length() == 0)
            strAndroidID = "0000000000000000";

        strDevID = strImei + "-" + strAndroidID;

        getLogger().debug("CommonUtility getDeviceId:[" + strDevID + "]");

        return strDevID;
    }

    /**
     * Probes write access by creating the directory, then creating and deleting a flag file. If
     * the flag file already exists, it is deleted and access is assumed without a create test. The
     * result of mkdirs is ignored: if the directory is missing, createNewFile throws, the
     * exception is caught, and the method returns false.
     */
    public static boolean getSdcardWriteAuthority(Context context) {
        boolean bAuthority = false;

        try {
            String strDstDir =  context.getExternalFilesDir(null).getAbsolutePath();
            strDstDir += File.separator + "GAPKUpdateService" + File.separator;

            String strDstPath = strDstDir.concat("write_test.flag");
            File dir = new File(strDstDir);

            if (!dir.exists())
                dir.mkdirs();

            File mfile = new File(strDstPath);

            if (mfile.exists()) {
                mfile.delete();
                bAuthority = true;

            } else {
                bAuthority = mfile.createNewFile();
                if (mfile.exists())
                    mfile.delete();
            }

        } catch (Exception e) {
            System.out.println("getSdcardWriteAuthority err! " + e);
            if (!bAuthority) {
                getLogger().debug("getSdcardWriteAuthority return false!");
            }
        }

        return bAuthority;
    }

    /**
     * Same probe, but under the shared external storage root instead of the app-specific
     * directory.
     */
    public static boolean getSdcardWriteAuthority() {
        boolean bAuthority = false;

        try {

            String strDstDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "GAPKUpdateService" + File.separator;
            String strDstPath = strDstDir.concat("write_test.flag");
            File dir = new File(strDstDir);

            if (!dir.exists())
                dir.mkdirs();

            File mfile = new File(strDstPath);

            if (mfile.exists()) {
                mfile.delete();
                bAuthority = true;
            } else {
                bAuthority = mfile.createNewFile();
                if (mfile.exists())
                    mfile.delete();
            }

        } catch (Exception e) {
            System.out.println("getSdcardWriteAuthority err! " + e);
            if (!bAuthority) {
                getLogger().debug("getSdcardWriteAuthority return false!");
            }
        }

        return bAuthority;
    }

    /**
     * getDeviceId can throw SecurityException without phone-state permission, or return null.
     * Either way the cache is left empty or null, so the next call queries the system again.
     */
    private static String getImei(Context context) {
        if (null != strImei && strImei.length() > 0)
            return strImei;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            strImei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            getLogger().error("CommonUtility getDeviceId Exception:[" + e.getMessage() + "]");
            strImei = "";
        }

        return strImei;
    }

    /**
     * Reads ANDROID_ID once and caches it; a failure stores "", so a later call retries.
     */
    private static String getAndroidId(Context context) {
        if (null != strAndroidID && strAndroidID.length() > 0)
            return strAndroidID;

        try {
            strAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        } catch (Exception e) {
            getLogger().error("CommonUtility getDeviceId Exception:[" + e.getMessage() + "]");
            strAndroidID = "";
        }

        return strAndroidID;
    }

    /**
     * The lazy initialization is not synchronized, but log4j returns the same Logger instance for
     * the same class, so a race only assigns the same object twice.
     */
    private static Logger getLogger() {
        if (null == myLog) {
            myLog = Logger.getLogger(CommonUtility.class);
        }

        return myLog;
    }
}
