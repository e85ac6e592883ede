/*
 * Wraps BaseDialog as the container for the deletion pages, defines the page-type numbers
 * DeleAcctController switches on, and stops the dialog from closing on an outside touch.
 */
package com.galmera.gameplus.deleteaccount;

import android.content.Context;
import android.os.Bundle;

import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.dialog.BaseDialog;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.log.Log;

public class DeleteAccountDialog extends BaseDialog {

	private String TAG = DeleteAccountDialog.class.getSimpleName();
	
	private Context mContext;
	private ResultCallback mCallback;
	
	/**
	 * Page-type codes 1 to 6, matched by DeleAcctController.showPageView. They are not final, so
	 * they must stay distinct for the page choice to work.
	 */
	public static int DELE_CONDITION_VIEW = 1;
	public static int DELE_AGREEMENT_VIEW = 2;
	public static int DELE_REAL_INFO_VIEW = 3;
	public static int DELE_SEND_SMS_VIEW = 4;
	public static int DELE_HESITATE_VIEW = 5;
	public static int DELE_COMPLETE_VIEW = 6;
	

	public DeleteAccountDialog(Context context, int themeResId, 
			ResultCallback callback) {
		super(context, themeResId);
		mCallback = callback;
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.debug(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		Log.debug(TAG, "show");
		super.show();
	}
	
	/**
	 * Takes a layout resource name rather than an id, resolves it through ResourceFinder, and
	 * replaces the dialog's whole content with that layout.
	 */
	public void replaceShowView(String layoutId) {
		int useLayoutId = ResourceFinder.getLayoutId(mContext, layoutId);
		setContentView(useLayoutId);
	}

}
