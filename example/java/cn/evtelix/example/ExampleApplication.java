package cn.evtelix.example;

import android.app.Application;
import android.content.Context;

import cn.evtelix.gamesdk.fuse.FuseSdkImpl;

/**
 * The example game's Application: makes the SDK and hands it the application's start.
 */
public class ExampleApplication extends Application {

    static FuseSdkImpl sdk;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sdk = new FuseSdkImpl(this);
        sdk.attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sdk.initApplication(this);
    }
}
