/*
 * Finds the pixel height of the screen's top cutout (notch) and records in the static
 * m_isNotchScreen whether one was found. Each public getter hands off to a private detector
 * (Android P window insets, vendor classes or system properties reached by reflection, or a
 * package feature flag) and then to a height reader (safe top inset, a vendor size array, or a
 * framework dimen). The caller picks the vendor getter; nothing here checks the device maker, and
 * every path rewrites the shared flag.
 */
package com.ralbelio.gdevice;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

import java.lang.reflect.Method;

/**
刘海屏
按厂商和 Android 版本获取刘海高度，并记录是否为刘海屏
*/
public class ScreenFit {
    /**
     * Shared result flag, 0 before any call since static ints start at 0; each detection path
     * overwrites it, so read it right after the getter whose answer you want.
     */
    public static int m_isNotchScreen ;//0不是刘海屏，1是

    public final static int NOTCH_IN_SCREEN_VOIO = 0x00000020;//是否有凹槽
    public final static int ROUNDED_IN_SCREEN_VOIO = 0x00000008;//是否为圆角

    //pie8.1可以使用 android8.1以下的还需要再具体适配
    @TargetApi(Build.VERSION_CODES.P)
    private static int isNotchScreen(Window window) {
        // getRootWindowInsets gives null while the decor view is not attached to a window, so
        // calling before the activity is shown yields 0.
        WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
        if (windowInsets == null) {

            m_isNotchScreen = 0;
            return 0;
        }
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) {

            m_isNotchScreen = 0;
            return 0;
        }

        displayCutout.getBoundingRects();
        return getNotchHeight(window);

    }

    //pie8.1可以使用 android8.1以下的还需要再具体适配
    @TargetApi(Build.VERSION_CODES.P)
    private static int getNotchHeight(Window window) {
        WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
        if (windowInsets == null) {

            m_isNotchScreen = 0;
            return 0;
        }
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) {

            m_isNotchScreen = 0;
            return 0;
        }
        displayCutout.getBoundingRects();
        // Any non-null cutout counts as a notch, even one on a side edge; then the top safe inset
        // below can be 0 while the flag is 1.
        m_isNotchScreen = 1;
        return displayCutout.getSafeInsetTop();
    }

    public static int getAndroidPScreenHeight(Context context) {
        return isNotchScreen(((Activity)context).getWindow());
    }

    //8.1 获取华为长度
    public static int getHuaWeiAndroidOScreenHeight(Context context) {
        return isHuaWeiNotchScreen(((Activity)context).getWindow());
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static int isHuaWeiNotchScreen(Window window) {
        try {
            ClassLoader cl = window.getContext().getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            boolean ret = false;
            ret = (boolean) get.invoke(hwNotchSizeUtil);
            if (ret) {
                m_isNotchScreen = 1;

                 // The height lookup first re-runs the API 28 inset check, which overwrites the
                 // flag set just above; because the call sits inside the try, any error from it
                 // ends in the catches with 0 and the flag at 0.
                 return getHuaWeiNotchHeight(window);
            }
            m_isNotchScreen = 0;
            return 0;
        } catch (ClassNotFoundException e) {
            Log.d("GBase-Device", "hasNotchInScreen ClassNotFoundException");


            m_isNotchScreen = 0;
            return 0;
        } catch (NoSuchMethodException e) {
            Log.d("GBase-Device", "hasNotchInScreen NoSuchMethodException");


            m_isNotchScreen = 0;
            return 0;
        } catch (Exception e) {
            Log.d("GBase-Device", "hasNotchInScreen Exception");


            m_isNotchScreen = 0;
            return 0;
        } catch (Throwable e) {

            m_isNotchScreen = 0;
            return 0;
        }

    }

    @TargetApi(Build.VERSION_CODES.O)
    private static int getHuaWeiNotchHeight(Window window) {
        if (isNotchScreen(window) == 0)
            return 0;
        // Starts at {0, 0} so the height is 0 when the reflective call fails before assigning.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = window.getContext().getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
            // Index 1 of the vendor's size array is returned as the height.
            return ret[1];
        } catch (ClassNotFoundException e) {

        } catch (NoSuchMethodException e) {

        } catch (Exception e) {

        } finally {
            // A return in finally overrides the try's return and discards any exception, so the
            // method gives ret[1] of whatever ret holds at that point.
            return ret[1];
        }
    }

    //小米刘海屏判断
    public static int getMiAndroidOScreenHeight(Context context) {
        return getMiNotchHeight(((Activity)context).getWindow());
    }

 @TargetApi(Build.VERSION_CODES.O)
    private static boolean isMiNotchScreen(){
        boolean result = false;
        try{
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getInt = systemProperties.getMethod("getInt", String.class, int.class);
            // SystemProperties is a hidden framework class reached by reflection; getInt is
            // static, hence the null receiver, and 0 is the default when ro.miui.notch is unset.
            int notch = (int) getInt.invoke(null, "ro.miui.notch", 0);
            // The flag becomes 1 whenever the property read succeeds, whatever its value; only the
            // returned boolean reflects notch == 1.
            m_isNotchScreen = 1;
            result = (notch == 1);
        }catch (Throwable e){
            m_isNotchScreen = 0;
            return false;
        }
        
        return result;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static int getMiNotchHeight(Window window){

        // When this returns 0 the flag keeps whatever isMiNotchScreen left in it.
        if(!isMiNotchScreen()){
            Log.i("GBase-Device", "isMiNotchScreen 00000");
            return 0;
        }

        int result = 0;
        // getIdentifier returns 0 when the framework has no notch_height dimen, and the check
        // below then keeps the result at 0.
        int resourceId = window.getContext().getResources().getIdentifier("notch_height", "dimen", "android");
        if(resourceId > 0){
            result = window.getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    
    //OPPO刘海屏判断
    public static int getOPPOAndroidOScreenHeight(Context context) {
        return getOPPONotchHeight(((Activity)context).getWindow());
    }

    private static boolean isOPPONotchScreen(Window window){
        if(window == null){
            m_isNotchScreen = 0;
            return false;
        }
        // The flag is set to 1 before the feature query, so it stays 1 even when the feature is
        // absent.
        m_isNotchScreen = 1;
        return window.getContext().getPackageManager()
            .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static int getOPPONotchHeight(Window window){
        if(!isOPPONotchScreen(window)){
            return 0;
        }
        int resourceId = window.getContext().getResources()
                .getIdentifier("status_bar_height",
                        "dimen", "android");
        return window.getContext().getResources()
                .getDimensionPixelSize(resourceId);
    }

    //VIVO刘海屏判断
    public static int getVIVOAndroidOScreenHeight(Context context) {
        return getVIVONotchHeight(context);
    }
    public static boolean isVIVONotchInScreen(Context context){
        try {

            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("com.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // isFeatureSupport is invoked as a static method with the notch feature id; a missing
            // class or method falls through to the catches and returns false.
            return (boolean) get.invoke(ftFeature, NOTCH_IN_SCREEN_VOIO);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } catch (Throwable e) {
        }
        return false;
    }
    private static int getVIVONotchHeight(Context context){

        if(!isVIVONotchInScreen(context)){
            m_isNotchScreen = 0;
            return 0;
        }
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        m_isNotchScreen = 1;
        return context.getResources().getDimensionPixelSize(resourceId);
    }

}
