/*
 * Stand-in for AppGallery Connect's lazily opened config stream: the game says how to open its
 * agconnect-services.json, and the config opens it when it reads it.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import java.io.InputStream;

public abstract class LazyInputStream {
    private final Context mContext;

    public LazyInputStream(Context context) {
        mContext = context;
    }

    public abstract InputStream get(Context context);

    InputStream open() {
        return get(mContext);
    }
}
