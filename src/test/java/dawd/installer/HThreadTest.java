/*
 * Tests fibers run through the thread manager. One test checks that a fiber's run() executes on
 * the thread recorded in m_pParentThread, not the caller's, and how sleep and exit behave. The
 * other checks that enterCritical and exitCritical serialize fibers on different threads through
 * the single shared lock.
 */
package dawd.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import org.junit.Before;
import org.junit.Test;

public class HThreadTest
{
    //A fiber whose run() each test gives.
    private abstract static class Fiber extends HFiber
    {
        /**
         * These are left empty so that each test only has to give run().
         */
        public void enableItems()
        {
        }

        public void disableItems()
        {
        }

        public void failMessage()
        {
        }

        public void finishMessage()
        {
        }

        public void startMessage()
        {
        }
    }

    @Before
    public void setUp()
    {
        // Started before each test, as MainDialog.main starts it before its first newThread.
        HThreadManager.startThreadManger();
    }

    @Test
    public void testFiberRunsOnItsOwnThreadSleepsAndExits() throws InterruptedException
    {
        // One-element arrays let the anonymous fiber hand results back, since it can only capture
        // effectively final locals.
        final Thread[] pRanOn = new Thread[1];
        final long[] lSlept = new long[1];
        final boolean[] bInterrupted = new boolean[1];
        HThread pHThread = HThreadManager.newThread(new Fiber()
        {
            public void run()
            {
                pRanOn[0] = Thread.currentThread();
                long lStart = System.nanoTime();
                sleep(100);
                lSlept[0] = (System.nanoTime() - lStart) / 1000000;
                // The test expects exit() to leave the current thread's interrupted flag set,
                // which is read right after.
                exit();
                bInterrupted[0] = Thread.currentThread().isInterrupted();
            }
        });
        // The join is bounded so that a hung fiber fails the test instead of blocking it forever.
        pHThread.m_pParentThread.join(5000);

        assertSame(pHThread.m_pParentThread, pRanOn[0]);
        assertNotSame(Thread.currentThread(), pRanOn[0]);
        assertTrue(lSlept[0] >= 100);
        assertTrue(bInterrupted[0]);
        assertFalse(pHThread.m_pParentThread.isAlive());
    }

    @Test
    public void testCriticalSectionIsSharedByAllThreads() throws InterruptedException
    {
        final ArrayList<String> alLog = new ArrayList<String>();
        // The latch holds back the second fiber until the first owns the lock; without it the
        // second could enter first and the logged order would vary.
        final CountDownLatch pInside = new CountDownLatch(1);
        HThread pFirst = HThreadManager.newThread(new Fiber()
        {
            public void run()
            {
                enterCritical();
                pInside.countDown();
                sleep(200);
                alLog.add("first leaves");
                exitCritical();
            }
        });
        pInside.await();
        HThread pSecond = HThreadManager.newThread(new Fiber()
        {
            public void run()
            {
                enterCritical();
                alLog.add("second enters");
                exitCritical();
            }
        });
        pFirst.m_pParentThread.join(5000);
        pSecond.m_pParentThread.join(5000);

        assertEquals(Arrays.asList("first leaves", "second enters"), alLog);
    }
}
