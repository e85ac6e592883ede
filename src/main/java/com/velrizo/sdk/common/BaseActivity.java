/*
 * Base activity that reports page entry and exit to EventLog and forwards resume and pause to
 * GLog. It passes each touch to EventViewUtil before normal dispatch. On destroy it cancels OkHttp
 * requests tagged with the page name, which is the subclass's simple class name, so a request must
 * carry that tag to be cancelled with its activity.
 */
package com.velrizo.sdk.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.galmera.gameplus.utils.network.OkHttpClientInstance;
import com.greport.glog.GLog;
import com.brarizo.eventcollection.EventLog;
import com.brarizo.eventcollection.EventViewUtil;

public class BaseActivity extends Activity {
	@Override
	protected void onDestroy() {
        EventLog.onPageOut(getPageName());
        /**
         * 当Activity是OkHttpClient异步调用的宿主时，当Activity销毁时，取消异步的网络访问。
         */
        OkHttpClientInstance.cancelByTag(getPageName());
		super.onDestroy();
	}

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GLog.onResume(this); //glog数据统计sdk接口。
    }

    @Override
    protected void onPause() {
        super.onPause();
        GLog.onPause(this); //glog数据统计sdk接口。
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLog.onPageIn(getPageName());
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Reporting comes first, and the result returned is the superclass's, so reporting does
		// not change how the event is handled.
		EventViewUtil.report(this, ev);
		return super.dispatchTouchEvent(ev);
	}
    protected String getPageName(){
        return this.getClass().getSimpleName();
    }
}
