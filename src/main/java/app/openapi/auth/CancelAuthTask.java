package app.openapi.auth;

import android.content.Context;

import com.bridario.daoyu.opensdk.openapi.DYApiImpl;

public class CancelAuthTask implements Runnable {
    public final Context context;

    public CancelAuthTask(DYApiImpl.AuthHandler handler, Context context) {
        // The handler argument is not kept; only the context is needed to send the cancel result.
        this.context = context;

    }

    @Override
    public void run() {
        // Sends -2 with a cancel message, but only while a request is pending, because
        // checkRequest is true.
        OpenApiResponder.getInstance().sendResult(context, true, -2, "用户取消授权");
    }
}
