package com.galmera.gameplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.log.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One shared loading dialog for the whole process. showUI and hideUI keep a count so that nested
 * callers keep it open until the last one hides it.
 */
public class WaitingDialog extends Dialog
{
	private static String TAG = "WaitingDialog";
	private ImageView loadingIv;
	private AnimationDrawable animationDrawable;
	private Context ctx = null;
	private static volatile WaitingDialog instance;
	// number of pending showUI calls not yet matched by hideUI
	private static volatile int count = 0;
	
	private Timer _loading_timer = null;
	private int TIMER_PERIOD = 300;

	public WaitingDialog(Context context, int thstyle) {
		super(context, thstyle);
		ctx = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceFinder.getLayoutId(ctx, "gl_login_waiting_dlg"));
		initView();
	}
	
	private void initView() {
		loadingIv = (ImageView) findViewById(ResourceFinder.getId(ctx, "iv_wait_loading"));
		android.graphics.drawable.Drawable frameDrawable = loadingIv.getDrawable();
		animationDrawable = (AnimationDrawable) frameDrawable;
		setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				Log.debug(TAG, "setOnKeyListener onKey keyCode" + keyCode);
				// Consumes the back key so the user cannot cancel the wait. All other keys are
				// passed on.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});
		setCanceledOnTouchOutside(false);
	}

	/**
	 * The count and the instance are only touched inside the posted runnable, so every change
	 * happens on the main thread. The instance is built with the first caller's context and theme,
	 * later calls reuse it while it is open, and it is released once hideUI dismisses it.
	 */
	public static void showUI(final Context context, final int themeResId) {
		Log.debug(TAG, "WaitingDialog showUI");
		android.os.Handler mainThreadHandler = new android.os.Handler(Looper.getMainLooper());
		mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				count = count + 1;
				if (null == instance) {
					instance = new WaitingDialog(context, themeResId);
				}

				if (!instance.isShowing()) {
					instance.show();
					Log.debug(TAG, "showui new WaitingDialog");
				}
			}
		});
	}

	/**
	 * Dismisses only when the count falls to zero or below. The count is not clamped, so extra
	 * hides leave it negative.
	 */
	public static void hideUI(final Context context) {
		Log.debug(TAG, "WaitingDialog hideUI");
		android.os.Handler mainThreadHandler = new android.os.Handler(Looper.getMainLooper());
		mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				count = count - 1;
				if (count <= 0) {
					if (instance != null) {
						instance.dismiss();
						instance = null;
						Log.debug(TAG, "hide null");
					}

				}
			}
		});
	}

	/**
	 * Starts the frame animation 300 ms later on the main thread, scheduled from the timer's daemon
	 * thread. The timer is created
	 * lazily and reused while the dialog stays open.
	 */
	public void show() {
		Log.debug(TAG, "WaitingDialog show");
		super.show();
		if (_loading_timer == null) {
			_loading_timer = new Timer(true);
		}
		_loading_timer.schedule(new TimerTask() {
			@Override
			public void run() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (animationDrawable != null) {
							animationDrawable.start();
						}
					}
				});
			}
		}, TIMER_PERIOD);
	}

	/**
	 * Cancelling the timer stops a pending animation start from firing after close. It is set to
	 * null because a cancelled Timer cannot schedule again, so the next show builds a fresh one.
	 */
	public void dismiss() {
		Log.debug(TAG, "WaitingDialog hide");
		if (_loading_timer != null) {
			_loading_timer.cancel();
			_loading_timer = null;
		}
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
		super.dismiss();
	}
}
