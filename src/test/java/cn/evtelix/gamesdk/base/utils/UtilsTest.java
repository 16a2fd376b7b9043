package cn.evtelix.gamesdk.base.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void dialogShowsOnceADayPerType() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertTrue(Utils.getDialogShowTimeByTypeId(ctx, "#"));
        assertFalse(Utils.getDialogShowTimeByTypeId(ctx, "#"));
        assertTrue(Utils.getDialogShowTimeByTypeId(ctx, "other"));
    }
}
