package ai.dratero.client;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @Test
    public void joinPathJoinsTheSegmentsWithSlashes() {
        assertEquals("exports/report.txt", Logger.Companion.joinPath("exports", "report.txt"));
    }
}
