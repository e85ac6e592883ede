/*
 * Built only through Builder, since the constructor is private: Builder collects texts, listeners,
 * the highlight colour and the custom-alert flag, create() wraps it, and onCreate fills
 * gl_common_dialog from it on first show. The theme comes from Config.loginStyle. createDlg and
 * showDlg are shortcuts that put the message in describe1.
 */
package com.galmera.gameplus.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.utils.ResourceFinder;

/**
 * The SDK's message dialog: a title, up to three lines of text, an advice line, confirm and cancel
 * buttons and a close button. A part shows only when it has text (the close button when it has a
 * listener). Any button closes the dialog, then runs its listener (only that one); backing out runs
 * the close listener.
 */
public class CommonDialog extends BaseDialog {

    public interface OnClickListener {
        void onClick(Dialog dialog, View view);
    }

    /**
     * Held by reference, so setter calls on the builder after create() still show up if they come
     * before the first show.
     */
    private final Builder b;

    private CommonDialog(Builder b) {
        super(b.context, ResourceFinder.getStyleId(b.context, Config.loginStyle));
        this.b = b;
        // createDlg overrides this with its own cancelable argument afterwards.
        setCancelable(!b.customAlert);
        // A cancel (back key or outside tap) runs the close listener with a null view, so close
        // listeners must accept a null view.
        if (b.closeListener != null) {
            setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    CommonDialog.this.b.closeListener.onClick(CommonDialog.this, null);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The eight views are looked up by name, and the layout must contain all of them, or the
        // calls below fail on a null view.
        setContentView(ResourceFinder.getLayoutId(getContext(), "gl_common_dialog"));
        text("tv_title", b.title);
        text("tv_describe0", b.describe0);
        text("tv_describe1", b.describe1);
        text("tv_describe2", b.describe2);
        text("tv_advice", b.advice);
        button("tv_confirm", !TextUtils.isEmpty(b.confirmStr), b.confirmStr, b.confirmListener);
        button("tv_cancel", !TextUtils.isEmpty(b.cancelStr), b.cancelStr, b.cancelListener);
        // The close button has no label of its own and shows only when a close listener exists.
        button("tv_close", b.closeListener != null, null, b.closeListener);
    }

    private void text(String id, CharSequence text) {
        TextView view = findViewById(ResourceFinder.getId(getContext(), id));
        // Null and empty text both hide the view.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(text);
        // Makes link spans in CharSequence texts, such as those from setDescribe1 and
        // setDescribe2, respond to taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        // Null means unset, and the view keeps its default highlight.
        if (b.highlightColor != null) {
            view.setHighlightColor(b.highlightColor);
        }
    }

    private void button(String id, boolean shown, String label, final OnClickListener listener) {
        TextView view = findViewById(ResourceFinder.getId(getContext(), id));
        if (!shown) {
            view.setVisibility(View.GONE);
            return;
        }
        // A null label occurs only for the close button, which keeps the layout's own text.
        if (label != null) {
            view.setText(label);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the cancel hook first, so only the tapped button's listener runs and the
                // close listener is not run as well.
                setOnCancelListener(null);
                dismiss();
                // A shown button with no listener only closes the dialog.
                if (listener != null) {
                    listener.onClick(CommonDialog.this, v);
                }
            }
        });
    }

    /** A message with up to two buttons and a close button; the caller shows it. */
    public static CommonDialog createDlg(Context context, String text, OnClickListener ok, String okStr,
                                         OnClickListener cancel, String cancelStr, OnClickListener close,
                                         boolean cancelable, boolean canceledOnTouchOutside) {
        // With okStr "OK", cancelStr null and close null, only the confirm button shows, and there
        // is neither a close button nor a cancel hook.
        CommonDialog dlg = new Builder(context).setDescribe1(text)
                .setConfirmStr(okStr).setConfirmOnClickListener(ok)
                .setCancelStr(cancelStr).setCancelOnClickListener(cancel)
                .setCloseKeyListener(close).create();
        // Replaces the constructor's custom-alert choice with the caller's flags.
        dlg.setCancelable(cancelable);
        dlg.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dlg;
    }

    public static void showDlg(Activity activity, String text, OnClickListener ok, String okText,
                               OnClickListener cancel, String cancelText, OnClickListener close) {
        // Back closes the dialog (running close if given), but outside taps do not.
        createDlg(activity, text, ok, okText, cancel, cancelText, close, true, false).show();
    }

    public static class Builder {
        private final Context context;
        private String title, confirmStr, cancelStr, advice;
        private CharSequence describe0, describe1, describe2;
        private OnClickListener confirmListener, cancelListener, closeListener;
        /**
         * Boxed so that null can mean no colour was chosen.
         */
        private Integer highlightColor;
        private boolean customAlert;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescribe0(String text) {
            describe0 = text;
            return this;
        }

        public Builder setDescribe1(CharSequence text) {
            describe1 = text;
            return this;
        }

        public Builder setDescribe2(CharSequence text) {
            describe2 = text;
            return this;
        }

        /** Colour a tapped link flashes in (Color.TRANSPARENT: none). */
        public Builder setHighlightColor(int color) {
            highlightColor = color;
            return this;
        }

        public Builder setConfirmStr(String text) {
            confirmStr = text;
            return this;
        }

        public Builder setCancelStr(String text) {
            cancelStr = text;
            return this;
        }

        public Builder setConfirmOnClickListener(OnClickListener listener) {
            confirmListener = listener;
            return this;
        }

        public Builder setCancelOnClickListener(OnClickListener listener) {
            cancelListener = listener;
            return this;
        }

        public Builder setCloseKeyListener(OnClickListener listener) {
            closeListener = listener;
            return this;
        }

        public Builder setAdvice(String text) {
            advice = text;
            return this;
        }

        /** A dialog that must be answered with a button: back and outside taps do not close it. */
        public Builder isCustomAlertDialog(boolean customAlert) {
            // Read only in the constructor, so setting it after create() has no effect on that
            // dialog.
            this.customAlert = customAlert;
            return this;
        }

        /**
         * Each call makes a new dialog sharing this builder; later setter calls change every one
         * of them not yet shown.
         */
        public CommonDialog create() {
            return new CommonDialog(this);
        }
    }
}
