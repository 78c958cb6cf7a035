/*
 * Serializes state changes of a paired read and write lock using an owner thread and a hold count.
 * getOwnership blocks until no other thread owns the pair, nested calls by the owner only raise
 * the count, and returnOwnership frees the pair when the count reaches zero.
 */
package com.garderen.portal.util.concurrent.internal;

/**
 * Represents the atomicity of the two major state transitions of the
 * locks.
 */
class LockPair
{
    private Object mutex = new byte[0];

    private Thread owner = null;

    private int counter = 0;

    public LockPair()
    {
    }

    /**
     * Rechecks the client's policy while owning the pair, so no other thread can register between
     * the check and addRunner.
     */
    public boolean startRunning(AbstractSync client, AbstractSync gateKeeper)
    {
        getOwnership();
        try
        {
            if (client.isWorthTrying())
            {
                client.addRunner();
                return true;
            }
            return false;
        }
        finally
        {
            returnOwnership();
        }
    }

    public void getOwnership()
    {
        // A nested call by the owner only deepens the hold, so lock code that already owns the
        // pair can call again without blocking.
        if (owner == Thread.currentThread())
        {
            counter++;
        }
        else
        {
            synchronized (mutex)
            {
                outer: for (;;)
                {
                    if (owner == Thread.currentThread())
                    {
                        break outer;
                    }
                    else if (owner == null)
                    {
                        owner = Thread.currentThread();
                        counter++;
                        break outer;
                    }
                    else
                    {
                        try
                        {
                            // An interrupt does not end the wait; the loop checks again.
                            mutex.wait();
                        }
                        catch (InterruptedException ex)
                        {
                        }
                    }
                }
            }
        }
    }

    public void returnOwnership()
    {
        counter--;
        if (counter == 0)
        {
            synchronized (mutex)
            {
                owner = null;
                mutex.notify();
            }
        }
    }
}
