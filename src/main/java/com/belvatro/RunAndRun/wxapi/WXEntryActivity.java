package com.belvatro.RunAndRun.wxapi;

import com.velrizo.sdk.common.GHomeWXEntryActivity;

/** The entry the WeChat app answers this app at (by this name): login answers go to the SDK's WeChat entry listener. */
public class WXEntryActivity extends GHomeWXEntryActivity {
}
