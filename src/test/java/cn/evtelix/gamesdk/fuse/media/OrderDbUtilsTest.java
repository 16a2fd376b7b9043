/*
 * Exercises OrderDbUtils against a real SQLite database under Robolectric. Orders are inserted,
 * queryData returns only one whose status is 2, an update keeps its status and query count, and
 * deleteThreeDayData drops a row whose create_time is pushed three days back while keeping a fresh
 * one.
 */
package cn.evtelix.gamesdk.fuse.media;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class OrderDbUtilsTest {

    @Test
    public void cachesOrdersAndDropsOldOnes() {
        Context ctx = RuntimeEnvironment.getApplication();
        OrderDbUtils.createDb(ctx);
        CacheOrderInfo order = new CacheOrderInfo("o1", "6.00", "1", 0, 0, 1, "", 0);
        order.setAmount(600);
        OrderDbUtils.insertData(ctx, order);
        OrderDbUtils.insertData(ctx, new CacheOrderInfo("old", "1.00", "1", 0, 0, 1, "", 0));

        // Only a paid order (status 2) is found.
        assertNull(OrderDbUtils.queryData(ctx, "o1"));
        order.setStatus(2);
        order.setQueryCount(3);
        OrderDbUtils.updateData(ctx, order);
        CacheOrderInfo paid = OrderDbUtils.queryData(ctx, "o1");
        assertNotNull(paid);
        assertEquals(3, paid.getQueryCount());
        // Of the two stored orders, only one is counted as not yet reported at this point.
        assertEquals(1, OrderDbUtils.queryNoReportedData(ctx).size());

        // Backdating the "old" row writes straight to the order_info table of the same database
        // file, with getOldDate(3) giving a create_time three days back.
        new DatabaseHelper(ctx, "fuse_cache_order_info.db").getWritableDatabase().execSQL(
                "UPDATE order_info SET create_time = ? WHERE order_id = ?", new Object[]{OrderDbUtils.getOldDate(3), "old"});
        OrderDbUtils.deleteThreeDayData(ctx);
        // Only o1 should remain after the delete.
        assertEquals(1, OrderDbUtils.queryAllData(ctx).size());
        assertEquals("o1", OrderDbUtils.queryAllData(ctx).get(0).getOrderId());
    }
}
