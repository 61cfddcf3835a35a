/*
 * Drives the static animation manager through three ways of running delayed work: schedule on one
 * shared timer thread, scheduleThread on a thread of its own, and scheduleUI on the display
 * thread. Each Recorder notes its thread and releases a latch. The manager's state is static and
 * shared by all tests, so events left pending could fire during later ones.
 */
package com.lornevex.eclipselib.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * Tests of the animation manager's execution models
 */
public class RTIAnimationManagerTest {

    /**
     * Records the thread it ran on
     */
    private static class Recorder implements Runnable {
        final CountDownLatch _theDone = new CountDownLatch(1);
        /**
         * Volatile because the scheduleUI test polls it without the latch.
         */
        volatile Thread _theThread;
        public void run() {
            _theThread = Thread.currentThread();
            _theDone.countDown();
        }
        boolean await() throws InterruptedException {
            // Returns false after five seconds, so a task that never runs fails the test instead
            // of hanging it.
            return _theDone.await(5, TimeUnit.SECONDS);
        }
    }

    @Test
    public void scheduleRunsOnTheTimerThreadAndScheduleThreadOnItsOwn() throws Exception {
        Recorder first = new Recorder();
        Recorder own = new Recorder();
        Recorder second = new Recorder();
        long start = System.currentTimeMillis();
        RTIAnimationManager.schedule(100, first);
        RTIAnimationManager.scheduleThread(150, own);
        RTIAnimationManager.schedule(200, second);

        assertTrue(first.await());
        // start was read before scheduling, so a 100 ms delay means at least 100 ms have elapsed.
        assertTrue(System.currentTimeMillis() - start >= 100);
        assertTrue(own.await());
        assertTrue(second.await());
        assertNotSame(Thread.currentThread(), first._theThread);
        assertSame(first._theThread, second._theThread);
        assertNotSame(first._theThread, own._theThread);
    }

    @Test
    public void cancelScheduledEventStopsPendingEvents() throws Exception {
        Recorder byId = new Recorder();
        Recorder byRunnable = new Recorder();
        Recorder kept = new Recorder();
        int id = RTIAnimationManager.schedule(200, byId);
        RTIAnimationManager.scheduleThread(200, byRunnable);
        RTIAnimationManager.schedule(300, kept);

        RTIAnimationManager.cancelScheduledEvent(id);
        RTIAnimationManager.cancelScheduledEvent(byRunnable);

        assertTrue(kept.await());
        // A count still at 1 means the cancelled task never ran, checked after the 300 ms task,
        // when their 200 ms delay has passed.
        assertEquals(1, byId._theDone.getCount());
        assertEquals(1, byRunnable._theDone.getCount());
    }

    @Test
    public void cancelWhileTasksFireOnTheTimerThread() throws Exception {
        Runnable idle = new Runnable() {
            public void run() {
            }
        };
        // 2000 events wait 60 seconds while zero-delay events fire on the timer thread and cancels
        // run on this one; the test passes if no exception escapes.
        int[] pending = new int[2000];
        for (int i = 0; i < pending.length; i++) {
            pending[i] = RTIAnimationManager.schedule(60000, idle);
        }
        try {
            for (int i = 0; i < 2000; i++) {
                RTIAnimationManager.schedule(0, idle);
                RTIAnimationManager.cancelScheduledEvent(-1);
            }
        } finally {
            // Cancels the long-delay events so none stays pending for other tests.
            for (int i = 0; i < pending.length; i++) {
                RTIAnimationManager.cancelScheduledEvent(pending[i]);
            }
        }
    }

    @Test
    public void scheduleUIRunsOnTheDisplayThread() throws Exception {
        Display display = new Display();
        try {
            Recorder ui = new Recorder();
            RTIAnimationManager.scheduleUI(50, ui);
            long end = System.currentTimeMillis() + 5000;
            // Pumps this thread's own display events, sleeping 10 ms when none are queued, for up
            // to five seconds.
            while (ui._theThread == null && System.currentTimeMillis() < end) {
                if (!display.readAndDispatch()) {
                    Thread.sleep(10);
                }
            }
            assertSame(display.getThread(), ui._theThread);
        } finally {
            display.dispose();
        }
    }
}
