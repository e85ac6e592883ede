/*
 * Reuses AgreementDialog's layout and page loading, then hides tv_close and shows tv_agree and
 * tv_refuse. Either button dismisses the dialog and reports true or false to the listener, and the
 * dialog is not cancelable, so an answer is the only way to close it.
 */
package com.galmera.gameplus.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galmera.gameplus.utils.ResourceFinder;

/** The agreement the user must answer: agree or refuse, told to the listener; no other way out. */
public class AgreementOperationDialog extends AgreementDialog {

    public interface AgreementOperationListener {
        void onOperateCallback(boolean agree);
    }

    private AgreementOperationListener listener;

    public AgreementOperationDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        // Back key and outside taps cannot close the dialog.
        setCancelable(false);
    }

    public void setOperationListener(AgreementOperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the parent sets the content view, and before that the lookups below
        // return null.
        super.onCreate(savedInstanceState);
        findViewById(ResourceFinder.getId(getContext(), "tv_close")).setVisibility(View.GONE);
        answer("tv_agree", true);
        answer("tv_refuse", false);
    }

    private void answer(String id, final boolean agree) {
        View button = findViewById(ResourceFinder.getId(getContext(), id));
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed when the listener runs; with no listener set, a
                // tap only closes it.
                dismiss();
                if (listener != null) {
                    listener.onOperateCallback(agree);
                }
            }
        });
    }
}
