/*
 * Collects device facts such as screen size and density, CPU, memory, storage, network, emulator
 * and root hints through one shared instance, and grades the device against a JSON config. init
 * stores the application context and reads the screen and notch on the caller's thread. It then
 * starts a new thread that loads CONFIG_FILE, hands it to FileUtil for grading and calls the
 * InitCallback. Getters that use m_context need init to have run first. screenChanged rereads the
 * screen and notifies the registered listener.
 */
package com.ralbelio.gdevice;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息：采集机型、屏幕、CPU、内存、存储参数，读取配置文件 CONFIG_FILE 按配置表分档（FileUtil），
 * 分辨率变化时通知监听。
 */
public class EquipmentPO {
    /** 配置文件名：依次从 ExternalFiles 目录、assets、obb 读取。 */
    public static String CONFIG_FILE = "gdevice_config.json";
    private static final String TAG = "GBase-Device";
    /**
     * Prefix for per-core sysfs paths: a core number and a file are appended, e.g. CPU_DIR +
     * "0/cpufreq/cpuinfo_max_freq" for core 0.
     */
    private static final String CPU_DIR = "/sys/devices/system/cpu/cpu";
    private static EquipmentPO _instance;

    /**
     * Synchronized, so threads racing on the first call still share one instance.
     */
    public static synchronized EquipmentPO getInstance() {
        if (_instance == null) {
            _instance = new EquipmentPO();
        }
        return _instance;
    }

    private boolean m_bNoNet = false;
    /**
     * Called on the grading thread that init starts, not on the main thread.
     */
    private InitCallback m_initCallback;
    private GDeviceScreenListener m_screenListener;
    /**
     * The application context rather than the activity, so this long-lived singleton does not hold
     * on to an activity.
     */
    private Context m_context;
    /**
     * Stored and returned here only; init's doc asks for it, and the two fields below, to be set
     * before init.
     */
    private String m_strProjectID = "";
    private String m_strFirstDeviceLevleJudgement = "";
    private String m_strGpuHardWare = "";
    private String m_strPackageName = "";
    /**
     * Width first, e.g. "1080x2400".
     */
    private String m_strResolution = "";
    private int m_nHeightPixels;
    private int m_nWidthPixels;
    private int m_nDpi;

    /**
     * 屏幕参数与刘海在调用线程（UI 线程）读取；配置文件读取与分档在子线程，完成后回调 initFinish。
     * 项目 ID、分档优先级与 GPU 信息须在 init 之前设置。
     */
    public void init(Activity activity) {
        // Must be assigned before readScreen, which gets the display service through it.
        m_context = activity.getApplicationContext();
        m_strPackageName = activity.getPackageName();
        readScreen();
        // Needs the Activity itself; the ScreenFit results are not kept here.
        readNotch(activity);
        // Reading and parsing files runs off the calling thread, so the screen fields are ready
        // when init returns but the grade is not.
        new Thread(new Runnable() {
            @Override
            public void run() {
                grade();
                // Runs even when the config was missing or failed to parse, so it signals that
                // grading ended, not that it succeeded.
                if (m_initCallback != null) {
                    m_initCallback.initFinish();
                }
            }
        }).start();
    }

    private void grade() {
        // The results are static in FileUtil and never cleared there: each init grades afresh.
        FileUtil.m_strResult = "";
        FileUtil.m_strAndroidDeviceGpuResult = "";
        // Null when the file is found in none of its places; grading then stops with both results
        // left at "" and no level logged.
        String content = FileUtil.readContentFromLocalFile(m_context, CONFIG_FILE);
        if (content == null) {
            return;
        }
        try {
            JSONObject config = new JSONObject(content);
            FileUtil.parseConfigJson(config);
            // Core 0's maximum and current frequencies, each trimmed and "" when the file cannot
            // be read.
            FileUtil.parseDeviceHardwareInfoFile(config, getCpuSpeed(), readFile(CPU_DIR + "0/cpufreq/scaling_cur_freq").trim());
        } catch (JSONException e) {
            // A parse error is logged and execution falls through, so the level line below shows
            // whatever FileUtil.m_strResult holds at that point.
            Log.i(TAG, CONFIG_FILE + " 解析失败: " + e.getMessage());
        }
        Log.i(TAG, "device level: " + FileUtil.m_strResult);
    }

    private void readScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        DisplayManager displayManager = (DisplayManager) m_context.getSystemService(Context.DISPLAY_SERVICE);
        // Real metrics cover the whole display, including areas used by system bars.
        displayManager.getDisplay(Display.DEFAULT_DISPLAY).getRealMetrics(dm);
        m_nWidthPixels = dm.widthPixels;
        m_nHeightPixels = dm.heightPixels;
        m_nDpi = dm.densityDpi;
        // Follows the current orientation, so after rotation a 1080x2400 screen reads 2400x1080.
        m_strResolution = m_nWidthPixels + "x" + m_nHeightPixels;
    }

    private static void readNotch(Activity activity) {
        String maker = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        // From API 28 the platform path is used whatever the maker. Below it, the lower-cased
        // manufacturer is matched by substring, the first match wins, and other makers are not
        // read at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ScreenFit.getAndroidPScreenHeight(activity);
        } else if (maker.contains("huawei")) {
            ScreenFit.getHuaWeiAndroidOScreenHeight(activity);
        } else if (maker.contains("xiaomi")) {
            ScreenFit.getMiAndroidOScreenHeight(activity);
        } else if (maker.contains("oppo")) {
            ScreenFit.getOPPOAndroidOScreenHeight(activity);
        } else if (maker.contains("vivo")) {
            ScreenFit.getVIVOAndroidOScreenHeight(activity);
        }
    }

    /** 配置变化（如旋转）时刷新屏幕参数并通知监听。 */
    public void screenChanged() {
        // Before init there is no context, so the stored sizes stay as they were, but the listener
        // is still notified.
        if (m_context != null) {
            readScreen();
        }
        if (m_screenListener != null) {
            m_screenListener.changed();
        }
    }

    public void setNoNet(boolean noNet) { m_bNoNet = noNet; }
    public boolean isNoNet() { return m_bNoNet; }
    public void setInitCallback(InitCallback callback) { m_initCallback = callback; }
    public void setScreenListener(GDeviceScreenListener listener) { m_screenListener = listener; }
    public void setM_strProjectID(String projectID) { m_strProjectID = projectID; }
    public String getM_strProjectID() { return m_strProjectID; }
    public void setM_strFirstDeviceLevleJudgement(String first) { m_strFirstDeviceLevleJudgement = first; }
    public String getM_strFirstDeviceLevleJudgement() { return m_strFirstDeviceLevleJudgement; }
    public void setM_strGpuHardWare(String gpu) { m_strGpuHardWare = gpu; }
    public String getM_strGpuHardWare() { return m_strGpuHardWare; }
    public String getM_strPackageName() { return m_strPackageName; }
    public int getM_nHeightPixels() { return m_nHeightPixels; }
    public int getM_nWidthPixels() { return m_nWidthPixels; }
    public int getM_nDpi() { return m_nDpi; }
    public String getM_strResolution() { return m_strResolution; }
    /**
     * Returns the same value as getM_strResolution.
     */
    public String getResolution() { return m_strResolution; }

    /**
     * The static getters read Build and Locale only and work without init.
     */
    public static String getBrand() { return Build.BRAND; }
    public static String getModel() { return Build.MODEL; }
    public static String getSdkAPILevel() { return String.valueOf(Build.VERSION.SDK_INT); }
    public String getSdkVersion() { return Build.VERSION.RELEASE; }
    public static String getLanguage() { return Locale.getDefault().getLanguage(); }
    public String getCountry() { return Locale.getDefault().getCountry(); }

    /** SoC 型号（Android 12 起），否则 /proc/cpuinfo 的 Hardware，再否则 Build.HARDWARE。 */
    public String getCpuHardware() {
        // SOC_MODEL exists from API 31; the platform's Build.UNKNOWN placeholder is treated like
        // an empty value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !TextUtils.isEmpty(Build.SOC_MODEL)
                && !Build.UNKNOWN.equals(Build.SOC_MODEL)) {
            return Build.SOC_MODEL;
        }
        String hardware = cpuInfo("Hardware");
        // Build.HARDWARE is used when /proc/cpuinfo has no Hardware line or cannot be read.
        return TextUtils.isEmpty(hardware) ? Build.HARDWARE : hardware;
    }

    /**
     * "" when /proc/cpuinfo has no Serial line.
     */
    public String getCpuSerial() { return cpuInfo("Serial"); }

    /** cpu0 最高频率（kHz），读不到为 ""。 */
    public String getCpuSpeed() { return readFile(CPU_DIR + "0/cpufreq/cpuinfo_max_freq").trim(); }

    /**
     * One maximum frequency per core, comma-joined; an unreadable core leaves an empty slot, e.g.
     * "2000000,,1800000" for three cores.
     */
    public String getAllCpuSpeed() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
            sb.append(i > 0 ? "," : "").append(readFile(CPU_DIR + i + "/cpufreq/cpuinfo_max_freq").trim());
        }
        return sb.toString();
    }

    public String getCpuCount() { return String.valueOf(Runtime.getRuntime().availableProcessors()); }
    /**
     * The first entry of SUPPORTED_ABIS is the device's most preferred ABI; "" if the list is
     * empty.
     */
    public String getCpuABI() { return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : ""; }

    /** 存储与内存均以字节计。 */
    public long getTotalStorage() { return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes(); }
    /**
     * Bytes available to the app on the data partition, which can be less than the free space.
     */
    public long getLeftDisk() { return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes(); }
    /**
     * Uses the context from init; getTotalRAM takes an activity instead and works without init.
     */
    public long getTotalMemory() { return memoryInfo(m_context).totalMem; }
    public long getLeftMemory() { return memoryInfo(m_context).availMem; }
    public long getTotalRAM(Activity activity) { return memoryInfo(activity).totalMem; }

    /**
     * Fills a fresh MemoryInfo each call, so values are current at that moment.
     */
    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /** 有 su 为 "1"（已 root），否则 "0"。 */
    public String getBreakFlag() {
        // Checks only these two fixed paths; an su binary elsewhere reads as "0".
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? "1" : "0";
    }

    public String getDeviceId() {
        // Needs init for the context; reads ANDROID_ID from the secure settings.
        return Settings.Secure.getString(m_context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public boolean isSimulator() {
        // Any one match among these build strings counts as an emulator.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }

    public static String getProvidersName(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // "" when there is no telephony service or the operator name is null.
        return tm == null || tm.getSimOperatorName() == null ? "" : tm.getSimOperatorName();
    }

    /** "wifi"、"mobile" 或无网络时 "none"。 */
    public static String getAPNType(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any other connected type, such as ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** 第一个非回环 IPv4 地址。 */
    public static String getLocalHostIp(Activity activity) {
        try {
            // Takes the first match in enumeration order; IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "getLocalHostIp: " + e.getMessage());
        }
        return "";
    }

    public String getMacAddress(Activity activity) {
        try {
            // Only the interface named wlan0 is read; if it is absent or gives no address the
            // result is "".
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Two lower-case hex digits per byte, joined by colons; a six-byte address
                    // gives 17 characters.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            Log.i(TAG, "getMacAddress: " + e.getMessage());
        }
        return "";
    }

    /** obb 目录下各 .obb（zip）中的 assets/<fileName>；没有时为 null。 */
    public static String readObbFileContent(Context context, String fileName) {
        // A missing or empty obb directory gives null straight away.
        File[] obbs = context.getObbDir() == null ? null : context.getObbDir().listFiles();
        for (int i = 0; obbs != null && i < obbs.length; i++) {
            // Each file is opened as a zip. A file that is not a zip throws an IOException, which
            // is logged before the loop moves on. The first file holding the entry wins.
            try (ZipFile zip = new ZipFile(obbs[i])) {
                ZipEntry entry = zip.getEntry("assets/" + fileName);
                if (entry != null) {
                    return read(zip.getInputStream(entry));
                }
            } catch (IOException e) {
                Log.i(TAG, "obb " + obbs[i] + ": " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Scans "key : value" lines, trims the key, matches it exactly and case-sensitively, and
     * returns the first match or "".
     */
    private static String cpuInfo(String key) {
        for (String line : readFile("/proc/cpuinfo").split("\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equals(key)) {
                return line.substring(colon + 1).trim();
            }
        }
        return "";
    }

    /**
     * Any IO error, including a missing file, gives "", so callers cannot tell an unreadable file
     * from an empty one.
     */
    private static String readFile(String path) {
        try {
            return read(new FileInputStream(path));
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Appends '\n' after every line, including the last, which is why callers trim the result;
     * closing the reader also closes the stream passed in.
     */
    private static String read(InputStream in) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        }
    }
}
