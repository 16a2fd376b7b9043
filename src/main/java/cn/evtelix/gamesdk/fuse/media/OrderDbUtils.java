/*
 * Keeps cached orders in a local SQLite table, order_info, keyed by order id. createDb builds the
 * table and adds any status, create-time or reported column an existing table lacks; the other
 * methods assume the table exists. insertData stamps a create date, updateData rewrites a row
 * after polling, and the query methods rebuild CacheOrderInfo objects row by row. Dates are
 * yyyy-MM-dd text, so the three-day query and deleteThreeDayData compare them as strings against
 * getOldDate(3). Each method that touches the table opens its own DatabaseHelper and closes the
 * database before returning.
 */
package cn.evtelix.gamesdk.fuse.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.evtelix.gamesdk.base.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 用于操作订单信息的数据库
 */
public class OrderDbUtils {

    /**
     * Every DatabaseHelper in this class is opened with this name, so all the methods share one
     * database file.
     */
    private final static String DATABASE_NAME = "fuse_cache_order_info.db";
    private final static String TABLE_NAME = "order_info";
    private static final String COL_ORDER_ID = "order_id";
    private static final String COL_ORDER_PRICE = "price";
    private static final String COL_ORDER_CACHE_TIME = "cache_time";// 订单存入数据库的时间
    /**
     * Stored as yyyy-MM-dd text, whose string order matches date order; the <= and >= filters rely
     * on this.
     */
    private static final String COL_ORDER_CREATE_TIME = "create_time";// 订单创建时间 格式: yyyy-MM-dd
    private static final String COL_ORDER_LAST_QUERY_TIME = "last_query_time"; // 上次查询时间
    private static final String COL_ORDER_QUERY_COUNT = "query_count"; // 已经查询的次数
    private static final String COL_ORDER_QUERY_STATUS = "query_status"; // 查询获取的状态
    private static final String COL_ORDER_ORDER_REPORTED = "order_reported"; // 订单是否已经上报, 2 表示已上报

    /**
     * 创建数据库
     */
    public static void createDb(Context context) {
        // Must run before the other methods. Calling it again changes nothing, because of IF NOT
        // EXISTS and the column checks.
        DatabaseHelper mDatabaseHelper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        String createTable = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "( "
                + COL_ORDER_ID + " text PRIMARY KEY , "
                + COL_ORDER_PRICE + " text , "
                + COL_ORDER_CACHE_TIME + " text , "
                + COL_ORDER_CREATE_TIME + " text , "
                + COL_ORDER_LAST_QUERY_TIME + " integer , "
                + COL_ORDER_QUERY_STATUS + " integer , "
                + COL_ORDER_ORDER_REPORTED + " integer , "
                + COL_ORDER_QUERY_COUNT + " integer )";
        db.execSQL(createTable);

        //更新表
        if (!checkColumnExist(db, TABLE_NAME, COL_ORDER_QUERY_STATUS)) {
            // CREATE TABLE IF NOT EXISTS leaves an existing table untouched, so each of these
            // three columns that the table lacks is added here.
            db.execSQL("ALTER TABLE '" + TABLE_NAME + "' ADD  '" + COL_ORDER_QUERY_STATUS + "' integer");
        }
        if (!checkColumnExist(db, TABLE_NAME, COL_ORDER_CREATE_TIME)) {
            db.execSQL("ALTER TABLE '" + TABLE_NAME + "' ADD  '" + COL_ORDER_CREATE_TIME + "' text");
        }
        if (!checkColumnExist(db, TABLE_NAME, COL_ORDER_ORDER_REPORTED)) {
            db.execSQL("ALTER TABLE '" + TABLE_NAME + "' ADD  '" + COL_ORDER_ORDER_REPORTED + "' integer");
        }
        db.close();
    }


    /**
     * 检查某一列是否存在
     */
    private static boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        // Returns false both when the column is absent and when the query throws.
        boolean result = false;
        Cursor cursor = null;
        try {
            //只查询表结构, 不取数据
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            // LIMIT 0 returns no rows but still carries the column names, and getColumnIndex gives
            // -1 for a name that is not among them.
            result = cursor != null && cursor.getColumnIndex(columnName) != -1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Removes the row for orderId through a bound parameter; an unknown id deletes nothing.
     */
    public static void deleteData(Context context, String orderId) {
        DatabaseHelper mDatabaseHelper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        db.delete(TABLE_NAME, COL_ORDER_ID + " = ? ", new String[]{orderId});
        db.close();
    }

    /**
     * 删除三天之前的数据
     */
    public static void deleteThreeDayData(Context context) {
        // Removes rows dated on or before getOldDate(3), and that boundary day is also the first
        // day queryDataThanThreeDate selects. Rows with a NULL create_time are kept, because the
        // comparison is not true for NULL.
        DatabaseHelper mDatabaseHelper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        // 获取 三天 之前的日期 yyyy-MM-dd 格式
        db.delete(TABLE_NAME, COL_ORDER_CREATE_TIME + " <= '" + getOldDate(3) + "'", null);
        db.close();
    }

    /**
     * 根据传入的参数获取指定日期，比如3天前、1天前、昨天
     *
     * @param distanceDay 你要获取几天前的日期
     * @return yyyy-MM-dd 格式的日期
     */
    public static String getOldDate(int distanceDay) {

        // Uses the device's default time zone, as insertData's date stamp does, so the stored and
        // computed dates compare consistently.
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");

        Calendar beforeTime = Calendar.getInstance();
        // Subtracting from the day field relies on the lenient Calendar to roll across month and
        // year boundaries. For example, a day of 2 minus 3 gives -1, which becomes a day near the
        // end of the previous month.
        beforeTime.set(Calendar.DATE, beforeTime.get(Calendar.DATE) - distanceDay);
        return dft.format(beforeTime.getTime());
    }

    /**
     * Writes a new row with order_reported unset, so it stays NULL until updateData writes
     * isReported. A second insert for the same order_id breaks the primary key;
     * SQLiteDatabase.insert then returns -1 instead of throwing, and that value is not read here.
     */
    public static void insertData(Context context, CacheOrderInfo orderInfo) {
        DatabaseHelper mDatabaseHelper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(COL_ORDER_ID, orderInfo.getOrderId());
        // The price column is filled from getAmount(), an int. The queries read it back as a
        // string into price and as an int into amount.
        values.put(COL_ORDER_PRICE, orderInfo.getAmount());
        values.put(COL_ORDER_CACHE_TIME, orderInfo.getOrderCacheTime());
        values.put(COL_ORDER_LAST_QUERY_TIME, orderInfo.getLastQueryTime());
        values.put(COL_ORDER_QUERY_COUNT, orderInfo.getQueryCount());
        values.put(COL_ORDER_QUERY_STATUS, orderInfo.getStatus());
        // 存入当前时间
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = dft.format(System.currentTimeMillis());
        // create_time is always today's date from the device clock, not orderInfo's createTime,
        // and updateData never rewrites it.
        values.put(COL_ORDER_CREATE_TIME, nowDate);
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * 数据库内容为空的时候，也不会报任何异常
     */
    public static ArrayList<CacheOrderInfo> queryAllData(Context context) {
        // An empty table yields an empty list, never null.
        ArrayList<CacheOrderInfo> dataList = new ArrayList<>();
        DatabaseHelper mDatabaseHelper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        // Each row becomes one CacheOrderInfo. The price column, filled from getAmount(), is read
        // once as text for price and once as an int for amount, so a stored 600 gives price "600"
        // and amount 600.
        while (cursor.moveToNext()) {
            CacheOrderInfo orderInfo = new CacheOrderInfo(
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_ID)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_PRICE)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CACHE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_LAST_QUERY_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_COUNT)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_STATUS)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CREATE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_ORDER_REPORTED))

            );
            orderInfo.setAmount(cursor.getInt(cursor.getColumnIndex(COL_ORDER_PRICE)));
            dataList.add(orderInfo);
            // Every row is logged through Logger.e.
            Logger.e("---------------" + orderInfo.toString());
        }
        cursor.close();
        db.close();
        return dataList;
    }

    /**
     * Returns null when no row has this order id with query_status 2, including when the row
     * exists with another status. The bound "2" is text, but SQLite converts it for comparison
     * with the integer-affinity query_status column.
     */
    public static CacheOrderInfo queryData(Context context, String orderId) {
        CacheOrderInfo orderInfo = null;
        // 第一个参数代表上下文，第二个限制参数代表当前数据库的名称
        DatabaseHelper mDatabaseHelper = new DatabaseHelper(context, DATABASE_NAME);
        // 第一步，我们使用执行选择查询调用数据库
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        // 查询指定订单中状态为 2 的记录
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COL_ORDER_ID + " = ? " + " and " + COL_ORDER_QUERY_STATUS + " = ? " ,
                new String[]{orderId,"2"});
        // 通过查询返回的游标，它可以从表中获取相对应的数据库。
        while (cursor.moveToNext()) {
            // order_id is the primary key, so at most one row matches and this loop runs zero or
            // one times.
            orderInfo = new CacheOrderInfo(
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_ID)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_PRICE)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CACHE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_LAST_QUERY_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_COUNT)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_STATUS)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CREATE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_ORDER_REPORTED))
            );
            orderInfo.setAmount(cursor.getInt(cursor.getColumnIndex(COL_ORDER_PRICE)));
        }

        cursor.close();
        db.close();
        return orderInfo;
    }

    /**
     * 获取三天内的订单信息
     */
    public static ArrayList<CacheOrderInfo> queryDataThanThreeDate(Context context) {
        // Selects rows from getOldDate(3) through today inclusive by string comparison. With today
        // as day N, that covers four calendar days, N-3 through N; rows dated after today are
        // excluded.
        ArrayList<CacheOrderInfo> dataList = new ArrayList<>();
        DatabaseHelper mDatabaseHelper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = dft.format(System.currentTimeMillis());
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " where " +  COL_ORDER_CREATE_TIME + ">='" + getOldDate(3) + "'" + " and " +  COL_ORDER_CREATE_TIME + "<='" + nowDate + "'", null);

        while (cursor.moveToNext()) {
            CacheOrderInfo orderInfo = new CacheOrderInfo(
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_ID)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_PRICE)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CACHE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_LAST_QUERY_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_COUNT)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_STATUS)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CREATE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_ORDER_REPORTED))
            );
            orderInfo.setAmount(cursor.getInt(cursor.getColumnIndex(COL_ORDER_PRICE)));
            dataList.add(orderInfo);
        }
        cursor.close();
        db.close();
        return dataList;
    }

    /**
     * 获取未上报的订单
     */
    public static ArrayList<CacheOrderInfo> queryNoReportedData(Context context) {
        // Selects paid rows (query_status 2) whose order_reported is not 2. Under SQL rules a NULL
        // order_reported, as left by insertData, does not satisfy != 2, so such rows are not
        // returned until updateData sets a value.
        ArrayList<CacheOrderInfo> dataList = new ArrayList<>();
        DatabaseHelper mDatabaseHelper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COL_ORDER_QUERY_STATUS + " = 2" + " and " + COL_ORDER_ORDER_REPORTED + " != 2", null);

        while (cursor.moveToNext()) {
            CacheOrderInfo orderInfo = new CacheOrderInfo(
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_ID)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_PRICE)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CACHE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_LAST_QUERY_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_COUNT)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_STATUS)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CREATE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_ORDER_REPORTED))
            );
            orderInfo.setAmount(cursor.getInt(cursor.getColumnIndex(COL_ORDER_PRICE)));
            dataList.add(orderInfo);
            MediaLog.d(orderInfo.toString());
        }
        cursor.close();
        db.close();
        return dataList;
    }

    /**
     * Rewrites every column except create_time for the row matching the order id, storing amount
     * in price and isReported in order_reported. An id with no row updates nothing, and no row is
     * inserted.
     */
    public static void updateData(Context context, CacheOrderInfo orderInfo) {
        DatabaseHelper mDatabaseHelper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(COL_ORDER_ID, orderInfo.getOrderId());
        values.put(COL_ORDER_PRICE, orderInfo.getAmount());
        values.put(COL_ORDER_CACHE_TIME, orderInfo.getOrderCacheTime());
        values.put(COL_ORDER_LAST_QUERY_TIME, orderInfo.getLastQueryTime());
        values.put(COL_ORDER_QUERY_COUNT, orderInfo.getQueryCount());
        values.put(COL_ORDER_QUERY_STATUS, orderInfo.getStatus());
        values.put(COL_ORDER_ORDER_REPORTED, orderInfo.getIsReported());
        db.update(TABLE_NAME, values, COL_ORDER_ID + " = ? ", new String[]{orderInfo.getOrderId()});
        db.close();
    }

}
