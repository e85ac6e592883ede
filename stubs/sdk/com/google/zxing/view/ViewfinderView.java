/*
 * Stand-in for zxing's Android scanner viewfinder (the zxing Android client, not in zxing core): dims the camera
 * preview around a centred square frame where the code is to be held.
 */
package com.google.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public final class ViewfinderView extends View {
    private final Paint paint = new Paint();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight(), side = Math.min(w, h) * 2 / 3, l = (w - side) / 2, t = (h - side) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, w, t, paint);
        canvas.drawRect(0, t + side, w, h, paint);
        canvas.drawRect(0, t, l, t + side, paint);
        canvas.drawRect(l + side, t, w, t + side, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xFF00C853);
        canvas.drawRect(l, t, l + side, t + side, paint);
    }
}
