/*
 * Stand-in for the QQ open SDK's AssistActivity, which the app declares in its manifest for QQ
 * sharing. Answers reach the app through onActivityResult, so it only closes itself.
 */
package com.tencent.connect.common;

import android.app.Activity;
import android.os.Bundle;

public class AssistActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
