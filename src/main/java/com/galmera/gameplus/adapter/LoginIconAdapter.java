/*
 * Turns a list of LoginIconModel into centered TextViews: getView reuses a TextView when handed
 * one, sets the icon's text, puts the drawable looked up by the icon's name above it, and binds a
 * NoFastClickListener that passes that text to the TextInItemClickListener. The list is held by
 * reference, so changes to it appear after notifyDataSetChanged.
 */
package com.galmera.gameplus.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.listener.TextInItemClickListener;
import com.galmera.gameplus.login.model.LoginIconModel;
import com.galmera.gameplus.utils.ResourceFinder;

import java.util.ArrayList;

/** The third-party login icons: each its drawable over its text; a tap hands the text on. */
public class LoginIconAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<LoginIconModel> icons;
    /**
     * Called without a null check on every tap, so it must not be null.
     */
    private final TextInItemClickListener listener;

    public LoginIconAdapter(Activity activity, ArrayList<LoginIconModel> icons, TextInItemClickListener listener) {
        this.activity = activity;
        this.icons = icons;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LoginIconModel icon = icons.get(position);
        // A recycled view that is not a TextView is discarded and a new TextView is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        view.setGravity(Gravity.CENTER);
        view.setText(icon.getText());
        // The drawable takes the top slot (second argument); an id of 0 leaves that slot empty.
        view.setCompoundDrawablesWithIntrinsicBounds(0, ResourceFinder.getDrawableId(activity, icon.getIconName()), 0, 0);
        // A new listener on each bind replaces the old one, so a recycled view reports the text of
        // the row it now shows.
        view.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                listener.onTextClick(icon.getText());
            }
        });
        return view;
    }
}
