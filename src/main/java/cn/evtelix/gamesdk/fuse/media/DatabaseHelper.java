/*
 * Opens the named order cache database at schema version 1. Both the create and upgrade hooks are
 * empty, so opening makes no tables and the caller must create them.
 */
package cn.evtelix.gamesdk.fuse.media;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 订单缓存数据库：表由 OrderDbUtils.createDb 创建和升级
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;

    public DatabaseHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
