package dawd.installer;

import java.util.concurrent.locks.ReentrantLock;

//HThread runs one HFiber on the Java thread that HThreadManager gives it.
public class HThread implements Runnable
{
    //The one critical section shared by all HThreads.
    private static final ReentrantLock g_pCriticalSection = new ReentrantLock();

    protected Thread m_pParentThread;

    private HFiber m_pHFiber;

    public HThread(HFiber pHFiber)
    {
        m_pHFiber = pHFiber;
        // The fiber calls back through its parent, so the parent is set before the thread is
        // registered.
        m_pHFiber.setParent(this);
        HThreadManager.addThread(this);
    }

    @Override
    public void run()
    {
        m_pHFiber.run();
    }

    public void exit()
    {
        HThreadManager.removeThread(this);
    }

    public void sleep(long lMSecs)
    {
        try
        {
            Thread.sleep(lMSecs);
        }
        catch (InterruptedException pError)
        {
            // Puts the interrupt flag back, so the sleep ends early and the caller can still see
            // the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    public void enterCritical()
    {
        // One lock for every HThread. Each enterCritical needs an exitCritical on the same Java
        // thread, or unlock throws IllegalMonitorStateException.
        g_pCriticalSection.lock();
    }

    public void exitCritical()
    {
        g_pCriticalSection.unlock();
    }
}
