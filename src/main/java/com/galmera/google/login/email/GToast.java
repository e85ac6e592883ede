/*
 * Shows a toast with a custom layout and offers screen-metric helpers. showToast() keeps one live
 * toast in the static gToast: it cancels the previous one, inflates the g_ghome_toast layout, puts
 * the text into its toast_show view, and centres it with a 70 px downward offset. When asked, it
 * also shifts the toast left by half the navigation-bar height. The helpers read the default
 * display or the system navigation_bar_height dimension.
 */
package com.galmera.google.login.email;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.galmera.gameplus.utils.log.Log;
import com.galmera.gameplus.utils.ResourceFinder;

public class GToast extends Toast {
    private static final String TAG = GToast.class.getSimpleName();

    /**
     * Most recent toast. Replaced on each showToast() call, so cancelToast() can cancel the one
     * still on screen.
     */
    private static GToast gToast;

    public GToast(Context context) {
        super(context);
    }

    private static void cancelToast() {
        if (null != gToast){
            gToast.cancel();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void show() {
        super.show();
    }


    /**
     *      显示toast，如需主动关闭，请调用cancel()
     *
     * @param context
     * @param texts                     需要toast的文字
     * @param isNavigationBar           将按钮获虚拟按钮的高度算入（是/否）
     */
    public static void showToast(Context context, CharSequence texts, boolean isNavigationBar) {
        cancelToast();
        gToast = new GToast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view=inflater.inflate(ResourceFinder.getLayoutId(context, "g_ghome_toast"), null);
        TextView tv = view.findViewById(ResourceFinder.getId(context, "toast_show"));

        tv.setText(texts);
        gToast.setView(view);

        // Example: a 126 px navigation bar gives 63, so the x offset is -63 and the toast sits 63
        // px left of centre.
        int navigationBarHeight = (isNavigationBar) ? getNavigationBarHeight(context)/2: 0;
        Log.debug(TAG, navigationBarHeight+"");
        gToast.setGravity(Gravity.CENTER, -navigationBarHeight, 70);

        gToast.setDuration(LENGTH_SHORT);
        gToast.show();
    }

    /**
     * 计算非全屏时刻的屏幕（宽）
     * @param activity
     * @return      int 屏幕的高（宽）
     */
    public static int getHeight(Activity activity){
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(outMetrics);
        // getMetrics gives the area available to the app, which can leave out system bars; the
        // value returned is that area's width in pixels.
        return outMetrics.widthPixels;
    }

    /**
     * 计算全屏时刻的屏幕（宽）
     * @param activity
     * @return      int 屏幕的高（宽）
     */
    public static int getRealHeight(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts system decoration areas too, so this width can be larger than the
        // one getHeight() returns.
        display.getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     *      获取系统蛋壳的虚拟按钮的高度
     * @param context
     * @return          虚拟按钮的高度
     */
    public static int getNavigationBarHeight(Context context){
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

        //获取NavigationBar的高度
        int height = 0;
        // An identifier of 0 means the platform has no such dimen. The method then returns 0, and
        // showToast applies no shift.
        if (resourceId != 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }
}
