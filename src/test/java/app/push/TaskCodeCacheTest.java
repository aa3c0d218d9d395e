/*
 * Checks that the task-code cache keeps only the ten most recent codes.
 */
package app.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TaskCodeCacheTest {

    @Test
    public void remembersTheLastTenTaskCodes() {
        // Eleven codes, 1000 to 1010, so the first is pushed out and 1001 to 1010 remain.
        for (long code = 1000; code < 1011; code++) {
            TaskCodeCache.record(code);
        }
        assertFalse(TaskCodeCache.wasRecorded(1000L));
        assertTrue(TaskCodeCache.wasRecorded(1001L));
        assertTrue(TaskCodeCache.wasRecorded(1010L));
        assertFalse(TaskCodeCache.wasRecorded(null));
    }
}
