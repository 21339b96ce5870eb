/*
 * Checks under Robolectric that CallerLogger.d writes exactly one debug-level entry tagged
 * "CallerLogger", read back from ShadowLog; the message must end with "): hello", so some caller
 * text comes before the logged words.
 */
package unnamed;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CallerLoggerTest {

    @Test
    public void debugLineReachesTheLogWithItsCallerTag() {
        CallerLogger.d("hello");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CallerLogger");
        assertEquals(1, logs.size());
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertTrue(logs.get(0).msg.endsWith("): hello"));
    }
}
