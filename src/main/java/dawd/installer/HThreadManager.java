package dawd.installer;

import java.util.ArrayList;

//HThreadManager keeps track of HThreads and starts each HFiber
//on its own Java thread.
public class HThreadManager
{
    private static HThreadManager g_pHThreadManager;

    protected ArrayList<HThread> m_pHThreads = new ArrayList<HThread>();

    private HThreadManager()
    {

    }

    /**
     * Must be called before addThread or removeThread, which both use the single instance created
     * here.
     */
    public static void startThreadManger()
    {
        g_pHThreadManager = new HThreadManager();
    }

    protected static void addThread(HThread pHThread)
    {
        g_pHThreadManager.m_pHThreads.add(pHThread);
    }

    protected static void removeThread(HThread pHThread)
    {
        g_pHThreadManager.m_pHThreads.remove(pHThread);
        // Removing a thread also interrupts the Java thread running it. The thread ends when its
        // fiber returns.
        pHThread.m_pParentThread.interrupt();
    }

    public static HThread newThread(HFiber pHFiber)
    {
        HThread pHThread = new HThread(pHFiber);

        Thread pThread = new Thread(pHThread);
        pThread.setPriority(Thread.NORM_PRIORITY);
        // The Java thread is recorded before start(), so removeThread can reach it as soon as the
        // fiber begins running.
        pHThread.m_pParentThread = pThread;
        pThread.start();



        return pHThread;
    }
}
