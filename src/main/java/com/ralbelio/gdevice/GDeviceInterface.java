/*
 * A static facade that starts device-information gathering and exposes the results as getters.
 * Most methods delegate to the EquipmentPO singleton or read static fields of FileUtil, so they
 * return whatever those shared objects currently hold. preInit(400) switches the singleton to
 * offline mode, which later stops getDeviceLevelResult from sending its report. init registers a
 * Java callback and starts gathering, while init4Ue moves the same start onto the UI thread and
 * reports completion through the native method nativeOnResult.
 */
package com.ralbelio.gdevice;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * DeviceInfo 获取入口
 **/

public class GDeviceInterface {
    /**
     * Report type code passed as the first argument of the report that getDeviceLevelResult sends.
     */
    private static final String M_STRTYPE = "16";
    /**
     * Logged by init and returned unchanged by getGDeviceVersion.
     */
    private static final String SDK_VERSION = "2.1.1.2210261730";



    /**
     * 预初始化
     * @param nIndex 1-正常调用；400-离线使用；
     */
    public static void preInit(int nIndex) {
        // Only 400 has an effect, so 1 or any other value leaves the offline flag as it was, and
        // nothing here sets it back to false.
        if(nIndex == 400) {
            EquipmentPO.getInstance().setNoNet(true);
        }
    }

    /**
     * 用户手动调用：开始获取手机信息，获取完成后生成结果string
     *
     * @param activity 获取上下文
     * @param callback 获取完成后的回调
     */
    public static void init(Activity activity, InitCallback callback) {
        Log.i("GBase-Device", "SDK version is : " + SDK_VERSION);
        // The callback is registered before init starts, so it is already in place if gathering
        // completes during the init call.
        EquipmentPO.getInstance().setInitCallback(callback);
        EquipmentPO.getInstance().init(activity);
    }

    /**
     * 用户手动调用：开始获取手机信息，获取完成后生成结果string
     *
     * @param context 获取上下文
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public static void init4Ue(final Activity context) {
        // Compares the main looper's thread with the caller's thread; off the main thread the work
        // is posted with runOnUiThread and this method returns before gathering has started.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initUnreal(context);
                }
            });
        } else {
            initUnreal(context);
        }
    }

    private static void initUnreal(final Activity context) {
        // Replaces any callback set earlier through init, so only the native side hears about
        // completion on this path.
        EquipmentPO.getInstance().setInitCallback(new InitCallback() {
            @Override
            public void initFinish() {
                //ue的回调方法是类的静态方法，所以用native的方式。
                nativeOnResult("1");
            }
        });
        EquipmentPO.getInstance().init(context);
    }

    /**
     * Implemented in native code that must be loaded before completion fires; being static
     * synchronized, calls lock on the GDeviceInterface class object.
     */
    public static synchronized native void nativeOnResult(String result);

    //设置分辨率变化的回调
    public static void setScreenChangeListener(GDeviceScreenListener changeListener) {
        EquipmentPO.getInstance().setScreenListener(changeListener);
    }

    //获取设备信息结果
    public static String getDeviceLevelResult(Activity activity) {
        // The report goes out only in online mode, but the stored result string is returned either
        // way.
        if (!EquipmentPO.getInstance().isNoNet()) {
            EventSubmit.getInstance().sendReport(M_STRTYPE, "00", "00", "01");
        }
        return FileUtil.m_strResult;
    }

    //项目化设置
    public static void setProjectID(String strProject) {
        EquipmentPO.getInstance().setM_strProjectID(strProject);
    }

    //优先级调整
    public static void setGradePriority(String strProject) {
        EquipmentPO.getInstance().setM_strFirstDeviceLevleJudgement(strProject);
    }

    //获得opengl版本号
    public static String getOpenGLVersion(Activity activity) {
        // Returns an empty string when the activity service is unavailable; otherwise it returns
        // the GLES version string from the device configuration, such as "3.2".
        ActivityManager am = (ActivityManager) activity
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        String openGlVersionString = info.getGlEsVersion();
        Log.i("GBase-Device", "OPENGL VERSION :" + openGlVersionString + "\n");
        return openGlVersionString;
    }

    //获取 gpu
    public static String getGpuClockSpeed() {
        // Returns the static FileUtil value as it stands at the time of the call and performs no
        // measurement of its own.
        Log.i("GBase-Device", "getGpuClockSpeed" + "  : " + FileUtil.m_strAndroidDeviceGpuResult);
        return FileUtil.m_strAndroidDeviceGpuResult;
    }

    public static void requestPermission(Activity activity) {
        int permissionCheck = -1;
        int permissionCheck1 = -1;
        // Below API 23 nothing is requested here. Each permission gets its own request with its
        // own code (22 and 23), at most one per call, so the result callback can tell them apart.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
            if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                String[] permission = new String[] { Manifest.permission.READ_PHONE_STATE };
                ActivityCompat.requestPermissions(activity, permission, 22);
                // Returning here means precise phone state is checked only on a later call.
                return;
            }
            permissionCheck1 = ContextCompat.checkSelfPermission(activity, "android.permission.READ_PRECISE_PHONE_STATE");
            if(permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
                String[] permission = new String[] { "android.permission.READ_PRECISE_PHONE_STATE" };
                ActivityCompat.requestPermissions(activity, permission, 23);
            }
        }
    }

    //运营商
    public static String getProvidersName(Activity activity) {
        return EquipmentPO.getProvidersName(activity);
    }

    /**
     * Reads the pixel counts stored in EquipmentPO; the Activity overloads below measure the
     * display instead.
     */
    public static String getHeightPixels() {
        return String.valueOf(EquipmentPO.getInstance().getM_nHeightPixels());
    }

    public static String getWidthPixels() {
        return String.valueOf(EquipmentPO.getInstance().getM_nWidthPixels());
    }

    public static String getHeightPixels(Activity activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displaySystemMetrics = new DisplayMetrics();
        display.getMetrics(displaySystemMetrics);
        // Reads the noncompatHeightPixels field of DisplayMetrics by reflection; for example, a
        // value of 2400 is returned as "2400".
        Object o = ReflectionUtil.getFiledObj(displaySystemMetrics, "android.util.DisplayMetrics", "noncompatHeightPixels", new Class[]{int.class});
        if(o instanceof Integer) {
            return o.toString();
        }
        // Used when the reflected value is not an Integer, including a null result, so the older
        // Display height is returned instead.
        return String.valueOf(display.getHeight());
    }

    public static String getWidthPixels(Activity activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displaySystemMetrics = new DisplayMetrics();
        display.getMetrics(displaySystemMetrics);
        // Same approach as the height overload, reading noncompatWidthPixels and falling back to
        // Display.getWidth().
        Object o = ReflectionUtil.getFiledObj(displaySystemMetrics, "android.util.DisplayMetrics", "noncompatWidthPixels", new Class[]{int.class});
        if(o instanceof Integer) {
            return o.toString();
        }
        return String.valueOf(display.getWidth());
    }

    public static int getDpi() {
        return EquipmentPO.getInstance().getM_nDpi();
    }
    public static String getLocalHostIp(Activity context) {
        return EquipmentPO.getLocalHostIp(context);
    }
    public static String getAPNType(Activity context) {
        return EquipmentPO.getAPNType(context);
    }
    public static int getScreenSizeOffset() {
        // With screen info present, a decimal size is cut at its last dot, and a missing entry
        // gives 0.
        if(FileUtil.isExistScreenInfo) {
            Log.i("GBase-Device", "Screen size offset: " + FileUtil.m_mapScreenInfoMsg.get("size"));
            String size = FileUtil.m_mapScreenInfoMsg.get("size");
            if(size == null) {
                return 0;
            }
            // For example, "6.67" becomes "6" and returns 6, while "12" has no dot and returns 12;
            // text that is not an integer makes parseInt throw NumberFormatException.
            return Integer.parseInt(size.contains(".") ? size.substring(0,size.lastIndexOf(".")) : size);
        }
        // Without screen info the same map is still consulted, but a missing entry gives
        // FileUtil.nDefaultScreenOffSet instead of 0.
        String size = FileUtil.m_mapScreenInfoMsg.get("size");
        if(size == null) {
            return FileUtil.nDefaultScreenOffSet;
        }
        int nOffsetSize = Integer.parseInt(size.contains(".") ? size.substring(0,size.lastIndexOf(".")) : size);
        return nOffsetSize;
    }
    public static String getDeviceName() {
        return EquipmentPO.getBrand();
    }

    /**
     * Returns the same value as getCpuHardware, and getCPUSpeed, getAllCPUSpeed and getCPUCount
     * likewise duplicate their lower-case counterparts.
     */
    public static String getCPUName() {
        return EquipmentPO.getInstance().getCpuHardware();
    }

    public static String getCPUSpeed() {
        return EquipmentPO.getInstance().getCpuSpeed();
    }

    public static String getAllCPUSpeed() {
        return EquipmentPO.getInstance().getAllCpuSpeed();
    }

    public static String getCPUCount() {
        return EquipmentPO.getInstance().getCpuCount();
    }

    public static String getDeviceModel() {
        return EquipmentPO.getModel();
    }
    /**
     * Returns the same value as getTotalStorage.
     */
    public static long getDeviceDisk() {
        return EquipmentPO.getInstance().getTotalStorage();
    }

    public static String getDeviceDiskStr() {
        // Concatenating with "" turns the long into its decimal text, and the other Str variants
        // follow the same pattern.
        return "" + getDeviceDisk();
    }

    public static long getDeviceMemory(Activity activity) {
        return EquipmentPO.getInstance().getTotalRAM(activity);
    }

    public static String getDeviceMemoryStr(Activity activity) {
        return "" + getDeviceMemory(activity);
    }

    public static String getDeviceOs() {
        return EquipmentPO.getSdkAPILevel();
    }

    public static void setDeviceGpuInfo(String strGpuInfo) {
        // Stores the GPU description supplied by the caller, which getDeviceGpu then returns.
        EquipmentPO.getInstance().setM_strGpuHardWare(strGpuInfo);
    }

    public static String getDeviceGpu() {
        return EquipmentPO.getInstance().getM_strGpuHardWare();
    }

    public static String getBreakFlag() {
        return EquipmentPO.getInstance().getBreakFlag();
    }

    public static String getDeviceId() {
        return EquipmentPO.getInstance().getDeviceId();
    }

    public static String getResolution() {
        return EquipmentPO.getInstance().getResolution();
    }

    public static boolean isSimulator() {
        return EquipmentPO.getInstance().isSimulator();
    }

    public static String isSimulatorStr() {
        // Maps the boolean to "1" or "0" for callers that need a string.
        if(isSimulator()) {
            return "1";
        } else {
            return "0";
        }
    }

    public static String getSdkVersion() {
        return EquipmentPO.getInstance().getSdkVersion();
    }

    public static long getTotalStorage() {
        return EquipmentPO.getInstance().getTotalStorage();
    }

    public static String getTotalStorageStr() {
        return "" + getTotalStorage();
    }


    public static long getLeftDisk() {
        return EquipmentPO.getInstance().getLeftDisk();
    }

    public static String getLeftDiskStr() {
        return "" + getLeftDisk();
    }


    public static long getTotalMemory() {
        return EquipmentPO.getInstance().getTotalMemory();
    }

    public static String getTotalMemoryStr() {
        return "" + getTotalMemory();
    }

    public static long getLeftMemory() {
        return EquipmentPO.getInstance().getLeftMemory();
    }

    public static String getLeftMemoryStr() {
        return "" + getLeftMemory();
    }

    public static String getLanguage() {
        return EquipmentPO.getLanguage();
    }

    public static String getCountry() {
        return EquipmentPO.getInstance().getCountry();
    }

    public static String getMacAddress(Activity activity) {
        return EquipmentPO.getInstance().getMacAddress(activity);
    }

    public static String getSdkAPILevel() {
        return EquipmentPO.getSdkAPILevel();
    }

    public static String getCpuHardware() {
        return EquipmentPO.getInstance().getCpuHardware();
    }

    public static String getCpuSpeed() {
        return EquipmentPO.getInstance().getCpuSpeed();
    }

    public static String getCpuCount() {
        return EquipmentPO.getInstance().getCpuCount();
    }

    //获取CPUSerial
    public static String getCpuSerial() {
        return EquipmentPO.getInstance().getCpuSerial();
    }

    //获取CPU指令
    public static String getCpuABI() {
        return EquipmentPO.getInstance().getCpuABI();
    }

    //获取多核CPU各个频率
    public static String getAllCpuSpeed() {
        return EquipmentPO.getInstance().getAllCpuSpeed();
    }

    //获取所有的分辨率数据
    public static String getAllScreenInfo() {
        if(FileUtil.isExistScreenInfo) {
            // Only when FileUtil reports screen info does this return the text form of
            // allScreenInfo; otherwise it returns "".
            Log.i("GBase-Device", "all screen info: " + FileUtil.allScreenInfo.toString());
            return FileUtil.allScreenInfo.toString();
        }
        return "";
    }

    public static void ueLogcat(String strLog) {
        // Logs under a different tag from the GBase-Device messages written elsewhere in this
        // class.
        Log.i("Unreal-Device", strLog);
    }

    //获取gdevice版本号
    public static String getGDeviceVersion() {
        return SDK_VERSION;
    }
}
