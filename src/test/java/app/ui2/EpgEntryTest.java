/*
 * Checks EpgEntry.isWithinDays with times in seconds. A programme counts only if it has ended by
 * now and ran for some time. It must also have started at most that many days of 86,400 s before
 * now, with at least one archive day.
 */
package app.ui2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EpgEntryTest {
    @Test
    public void onlyEndedProgrammesInsideTheArchiveWindowAreReplayable() {
        long now=1_000_000L;
        assertTrue(new EpgEntry("News","",now-86400L,now-3600L).isWithinDays(1,now));
        assertFalse("still running",new EpgEntry("News","",now-600L,now+600L).isWithinDays(1,now));
        // 86,401 s is one second past the one-day window, while exactly 86,400 s passes above.
        assertFalse("older than the window",new EpgEntry("News","",now-86401L,now-3600L).isWithinDays(1,now));
        assertFalse("no archive",new EpgEntry("News","",now-7200L,now-3600L).isWithinDays(0,now));
        assertFalse("zero length",new EpgEntry("News","",now-3600L,now-3600L).isWithinDays(1,now));
    }
}
