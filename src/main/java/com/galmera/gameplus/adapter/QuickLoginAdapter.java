/*
 * Shows the QuickLoginModel's quick array as rows of gl_item_quick_login: tv_account shows the
 * phone string, or 游客账号 when the item has a guest id, the row at selectPosition is marked
 * selected, and tv_delete reports its row position to DeleteQuickLoginCallback. The adapter never
 * removes anything itself; the callback's owner changes the model and refreshes.
 */
package com.galmera.gameplus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmera.gameplus.callback.DeleteQuickLoginCallback;
import com.galmera.gameplus.impl.object.QuickLoginModel;
import com.galmera.gameplus.utils.ResourceFinder;

/** The accounts kept for quick login: the phone (or 游客账号), the selected row marked, a delete button each. */
public class QuickLoginAdapter extends BaseAdapter {
    private final Context context;
    private final QuickLoginModel model;
    private final DeleteQuickLoginCallback callback;
    /**
     * Defaults to the first row; not checked against the count, so a value outside 0..count-1
     * marks no row.
     */
    private int selectPosition = 0;

    public QuickLoginAdapter(Context context, QuickLoginModel model, DeleteQuickLoginCallback callback) {
        this.context = context;
        this.model = model;
        this.callback = callback;
    }

    /**
     * Takes effect only when rows are bound again, for example after notifyDataSetChanged.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public int getCount() {
        // A null model or null array counts as zero rows; getItem and getView have no such null
        // check.
        return model == null || model.getQuickArray() == null ? 0 : model.getQuickArray().size();
    }

    @Override
    public Object getItem(int position) {
        return model.getQuickArray().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(ResourceFinder.getLayoutId(context, "gl_item_quick_login"), parent, false);
        QuickLoginModel.QuickItem item = model.getQuickArray().get(position);
        ((TextView) view.findViewById(ResourceFinder.getId(context, "tv_account")))
                .setText(TextUtils.isEmpty(item.getGuestId()) ? item.getPhoneStr() : "游客账号");
        // Set both ways so a recycled row loses an earlier mark.
        view.setSelected(position == selectPosition);
        // The listener captures this bind's position; after a deletion and refresh, rows report
        // their new positions, e.g. the former row 2 of 3 reports 1 once row 1 is gone.
        view.findViewById(ResourceFinder.getId(context, "tv_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(position);
            }
        });
        return view;
    }
}
