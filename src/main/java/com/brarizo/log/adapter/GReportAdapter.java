/*
 * LogAdapter that keeps a context and a minimum priority. It drops null messages and messages
 * below that level, and puts each remaining message into a map under the "data" key.
 */
package com.brarizo.log.adapter;

import android.content.Context;

import com.galmera.gameplus.utils.log.LogAdapter;

import java.util.HashMap;
import java.util.Map;

public class GReportAdapter implements LogAdapter{
    private Context context;
    private int level;

    public GReportAdapter(Context context, int level) {
        this.context = context;
        this.level = level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void log(int priority, String tag, String msg) {
        if (msg==null){
            return;
        }
        // A priority equal to the level passes. Only strictly lower priorities are dropped.
        if (priority<this.level){
            return;
        }
        Map<String,String> content = new HashMap<>();
        content.put("data",msg);
    }

}
