/*
 * Last page of the deletion flow. init builds the completion tip by filling its time and day
 * placeholders from the constructor's timeInfo and Config.ACCT_DELE_PERIOD, and highlights both
 * values. show swaps in the complete layout, displays that tip and sends the done button to the
 * controller's doComplete.
 */
package com.galmera.gameplus.deleteaccount.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.deleteaccount.DeleAcctController;
import com.galmera.gameplus.deleteaccount.DeleteAccountDialog;
import com.galmera.gameplus.utils.ColorHelper;
import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.ResourceFinder;

public class DeleAcctCompleteView extends DeleteAcctView {
    /**
     * Inserted into the tip text unchanged and also highlighted as given.
     */
    private final String timeInfo;
    private MySpannableString tipsSpan;

    public DeleAcctCompleteView(String timeInfo) {
        this.timeInfo = timeInfo;
    }

    @Override
    public void show() {
        super.show();
        deleDialog.replaceShowView("gl_view_writtenoff_complete");
        TextView tvComp = deleDialog.findViewById(ResourceFinder.getId(ctx, "tv_comp"));
        tvComp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleAcctController.getInstance().doComplete();
            }
        });
        TextView tipsTv = deleDialog.findViewById(ResourceFinder.getId(ctx, "tv_delete_tip_comp"));
        // tipsSpan is created in init, so init must run before show for the tip to have text.
        tipsTv.setText(tipsSpan);
    }

    @Override
    public void init(Context context, DeleteAccountDialog dialog) {
        super.init(context, dialog);
        // The period is turned into decimal text by concatenation; for example, a period of 30
        // replaces the day placeholder with "30", and that same "30" is the string highlighted
        // below.
        String tipsTxt = ResourceFinder.getString(ctx, "gl_dele_acct_tips4").replace("时间占位符", this.timeInfo)
                .replace("天数占位符", Config.ACCT_DELE_PERIOD + "");
        tipsSpan = new MySpannableString(tipsTxt);
        tipsSpan.setTextStyle(ColorHelper.getColor(ctx, ResourceFinder.getColorId(ctx, "gl_important_color")), new String[] {this.timeInfo, Config.ACCT_DELE_PERIOD + ""});
    }

    @Override
    public void onClickAndroidBack() {

    }
}
