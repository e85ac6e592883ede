package com.bridario.daoyu.opensdk.openapi;

import android.content.Context;

/** Makes the DaoYu open API for a context. */
public class DYAPIFactory {
    public static DYAPI crateDYAPI(Context context) {
        return new DYApiImpl(context);
    }
}
