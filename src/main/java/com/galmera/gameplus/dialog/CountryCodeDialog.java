/*
 * Loads the country-code rows when the dialog is created, lists them, and reports either the
 * tapped row's code or a close through the callback. Each row is split on '|' into section, name
 * and code. A tap dismisses the dialog and answers with that code. The close button goes through
 * the cancel listener set in the constructor.
 */
package com.galmera.gameplus.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galmera.gameplus.adapter.RegionAdapter;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.login.model.CountryCodeModel;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;

import java.util.ArrayList;

/**
 * Lets the user pick a phone country code from the list in the string-array gl_country_codes
 * ("section|name|code" rows). The pick is answered as (0, "", code); closing as (-1, "", "").
 */
public class CountryCodeDialog extends BaseDialog {
    private final GetDataCallback callback;

    public CountryCodeDialog(Context context, int themeResId, final GetDataCallback callback) {
        super(context, themeResId);
        this.callback = callback;
        // Anything that cancels the dialog ends here, including tv_close, which calls cancel(). An
        // item tap uses dismiss(), which does not fire this listener, so a pick is not also
        // answered with -1.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.callback(-1, "", "");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context ctx = getContext();
        setContentView(ResourceFinder.getLayoutId(ctx, "gl_country_code_dialog"));
        final ArrayList<CountryCodeModel> regions = new ArrayList<>();
        for (String row : ctx.getResources().getStringArray(ResourceFinder.getArrayId(ctx, "gl_country_codes"))) {
            // split takes a regex, so the pipe is escaped. For example, "A|Name|123" gives section
            // "A", name "Name" and code "123". A row with fewer than three fields throws on the
            // index below.
            String[] f = row.split("\\|");
            regions.add(new CountryCodeModel(f[0], f[1], f[2]));
        }
        ListView list = findViewById(ResourceFinder.getId(ctx, "lv_country_code"));
        list.setAdapter(new RegionAdapter(ctx, regions, PhoneStrUtil.DEFAULT_CODE));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // position indexes the same list that was handed to the adapter. The dialog is
                // dismissed before the caller hears the code.
                callback.callback(0, "", regions.get(position).getCode());
            }
        });
        findViewById(ResourceFinder.getId(ctx, "tv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }
}
