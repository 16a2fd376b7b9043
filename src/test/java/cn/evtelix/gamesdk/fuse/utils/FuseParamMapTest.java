/*
 * Checks that FuseParamMap.init fills the shared parameter map from the game's config while
 * keeping a value put before init, and that it sets a non-empty uuid.
 */
package cn.evtelix.gamesdk.fuse.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FuseParamMapTest {

    @Test
    public void initReadsGameConfigAndKeepsPresetValues() throws Exception {
        // init runs once per process: undo an earlier test's init.
        for (String name : new String[]{"paramMap", "isDefaultInit"}) {
            // Both static fields are reset by reflection, paramMap to null and isDefaultInit to
            // false, so init acts as in a fresh process even after other tests in the same JVM.
            Field field = FuseParamMap.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("paramMap") ? null : false);
        }
        Context ctx = RuntimeEnvironment.getApplication();
        // Put before init; the assertion below shows init leaves it as it is.
        FuseParamMap.put("gid", "9009");
        FuseParamMap.init(ctx);

        assertEquals("9009", FuseParamMap.get("gid"));
        assertEquals("1", FuseParamMap.get("cid"));
        assertEquals("0", FuseParamMap.get("form_id"));
        assertEquals("test_site", FuseParamMap.get("game_site"));
        assertEquals("2001", FuseParamMap.get("aid"));
        assertFalse(FuseParamMap.get("uuid").isEmpty());
    }
}
