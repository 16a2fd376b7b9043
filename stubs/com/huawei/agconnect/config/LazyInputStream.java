/*
 * Stand-in for AppGallery Connect's lazily opened config stream: the game says how to open its
 * agconnect-services.json; the config stand-in never opens it.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import java.io.InputStream;

public abstract class LazyInputStream {
    public LazyInputStream(Context context) {
    }

    public abstract InputStream get(Context context);
}
