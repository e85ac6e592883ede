/*
 * Stand-in for the QQ open SDK's AuthActivity, which the app declares in its manifest (Tencent
 * checks for it). Answers reach the app through onActivityResult, so it only closes itself.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

public class AuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
