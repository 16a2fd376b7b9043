/*
 * Checks that a ScheduledWorker can run a task at a fixed rate, stop it with cancel, and start one
 * again afterwards. waitFor polls a counter every 10 ms for about 10 seconds at most.
 */
package cn.evtelix.support;

import org.junit.Test;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScheduledWorkerTest {

    private static void waitFor(AtomicInteger runs, int count) throws InterruptedException {
        for (int i = 0; i < 1000 && runs.get() < count; i++) Thread.sleep(10);
        assertTrue(runs.get() >= count);
    }

    @Test
    public void schedulesAgainAfterCancel() throws Exception {
        ScheduledWorker worker = new ScheduledWorker(1);
        AtomicInteger runs = new AtomicInteger();
        worker.invokeAtFixedRate(runs::incrementAndGet, 0, 10, TimeUnit.MILLISECONDS);
        waitFor(runs, 2);
        worker.cancel();
        // The 50 ms pause lets a run already under way finish before the count is taken; the next
        // 100 ms, ten periods, must add none.
        Thread.sleep(50);
        int stopped = runs.get();
        Thread.sleep(100);
        assertEquals(stopped, runs.get());

        worker.invokeAtFixedRate(runs::incrementAndGet, 0, 10, TimeUnit.MILLISECONDS);
        waitFor(runs, stopped + 2);
        worker.cancel();
    }
}
