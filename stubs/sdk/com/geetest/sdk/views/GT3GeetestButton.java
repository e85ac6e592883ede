/*
 * Stand-in for Geetest's GT3GeetestButton: a button that starts the verification of the
 * GT3GeetestUtils it is given.
 */
package com.geetest.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.geetest.sdk.GT3GeetestUtils;

public class GT3GeetestButton extends Button {
    public GT3GeetestButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("点击按钮进行验证");
        }
    }

    public void setGeetestUtils(final GT3GeetestUtils utils) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.startCustomFlow();
            }
        });
    }
}
