/*
 * A runnable that, when run on whatever thread starts it, calls FaderSweeper.sendFader with true
 * and nothing else.
 */
package com.velrario.android.control.fader;

/**
 * In SPOT mode, sends the next fader after a response, on its own thread.
 */
class SpotWorker implements Runnable
{
    final SpotMonitor owner;
    
    SpotWorker(SpotMonitor owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void run()
    {
        FaderSweeper.sendFader(true);
    }
}
