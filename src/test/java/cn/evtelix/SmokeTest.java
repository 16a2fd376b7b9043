package cn.evtelix;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test public void runs() throws Exception {
        android.content.Context c = RuntimeEnvironment.getApplication();
        assertNotNull(c.getAssets().open("evtelix/evtelix_game.properties"));
        java.util.Properties p = new java.util.Properties(); p.load(c.getAssets().open("evtelix/evtelix_game.properties")); assertEquals("http://127.0.0.1:" + System.getProperty("standin.port"), p.getProperty("server_url"));
    }
}
