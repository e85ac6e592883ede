/*
 * Lists a SmallAccountModel as one master row followed by its extend accounts: row 0 reads 主账号：
 * plus the master's username, and row n reads extendAccs[n - 1]'s accname, with the row at
 * selectPosition marked selected. With two sub-accounts, for example, the count is 3 and row 2
 * shows extendAccs[1].
 */
package com.galmera.gameplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmera.gameplus.impl.object.SmallAccountModel;
import com.galmera.gameplus.utils.ResourceFinder;

/** The main account (row 0) and its sub-accounts (row n: extendAccs[n - 1]); the selected row marked. */
public class SmallAccountAdapter extends BaseAdapter {
    private final Context context;
    private final SmallAccountModel model;
    /**
     * Defaults to row 0, the master account.
     */
    private int selectPosition = 0;

    public SmallAccountAdapter(Context context, SmallAccountModel model) {
        this.context = context;
        this.model = model;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public int getCount() {
        // Plus one for the master row; a null sub-account list still gives one row. The model
        // itself must not be null.
        return 1 + (model.getExtendAccs() == null ? 0 : model.getExtendAccs().size());
    }

    @Override
    public Object getItem(int position) {
        // Positions above 0 shift down by one into the sub-account list.
        return position == 0 ? model.getMasterAcc() : model.getExtendAccs().get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(ResourceFinder.getLayoutId(context, "gl_item_small_account"), parent, false);
        ((TextView) view.findViewById(ResourceFinder.getId(context, "tv_account"))).setText(position == 0
                ? "主账号：" + model.getMasterAcc().getUsername() : model.getExtendAccs().get(position - 1).getAccname());
        // Set in both directions so a recycled row loses an earlier mark.
        view.setSelected(position == selectPosition);
        return view;
    }
}
