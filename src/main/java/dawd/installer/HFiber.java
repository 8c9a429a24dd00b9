package dawd.installer;

//Is a Runnable object, but unlike a Thread a HFiber is compatible with
//the HThreadManager system.  Also the exit method has been implemented
//to provide a clean way to destroy a Fiber.
public  abstract class HFiber implements Runnable
{
    /**
     * Parent thread that the sleep, exit and critical-section calls forward to. It stays null
     * until setParent is called, and those calls need it set first.
     */
    private  HThread m_pHThread;

    @Override
    public abstract void run();
    
    public abstract void enableItems();
    
    public abstract void disableItems();
    
    public abstract void failMessage();
    
    public abstract void finishMessage();
    
    public abstract void startMessage();


    public  void setParent(HThread pHThread)
    {
        m_pHThread = pHThread;
    }
    
    public  HThread getParent()
    {
        return m_pHThread;
    }

    /**
     * Ends the fiber by ending its parent HThread, whose Java thread is interrupted. run() should
     * return after this call.
     */
    public  void exit()
    {
        m_pHThread.exit();
    }

    public  void sleep(long lMSecs)
    {
        m_pHThread.sleep(lMSecs);
    }

    public  void enterCritical()
    {
        m_pHThread.enterCritical();
    }

    public  void exitCritical()
    {
        m_pHThread.exitCritical();
    }
}
