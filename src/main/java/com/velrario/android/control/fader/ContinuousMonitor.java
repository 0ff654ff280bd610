/*
 * Once a second, on its own thread, turns the response intervals that runTasks collects in
 * GlobalSettings.responseTimes into an average, a maximum and a drop count. It removes the
 * intervals it used and posts the figures to the UI as a ContinuousStatsUpdater. The sleep length
 * adapts each cycle to keep the period close to intervalMs, and the loop runs until its thread is
 * interrupted.
 */
package com.velrario.android.control.fader;

class ContinuousMonitor implements Runnable
{
    final GlobalSettings activity;
    final long                     intervalMs;
    volatile long                  delayMs;
    
    ContinuousMonitor(GlobalSettings activity)
    {
        this.activity   = activity;
       // intervalMs is 1000 ms; the first sleep is 990 ms, which leaves 10 ms for the work of a
       // cycle.
       intervalMs  = (long) 1e3;
       delayMs     = intervalMs - 10l;
    }
    
    
    @Override
    public void run()
    {
        long period;
        // Starting one interval back makes the first period about 1000 ms, so the first drift is
        // near zero.
        long cycleStart = System.currentTimeMillis() - intervalMs;
        int iterations = 0;
        int drops = 0;
        long drift;
        int allDrops = 0;
        
        while(! Thread.interrupted())
        {
            ++iterations;
            
            long total = 0;
            long max   = 0;
            Long times[] = new Long[GlobalSettings.responseTimes.size()];
            Long tmp[]   = GlobalSettings.responseTimes.toArray(times); 
            Long tmp2[]  = tmp.clone();
            
            period = System.currentTimeMillis() - cycleStart;
            
            drift = period - intervalMs;
            
            // Half the drift comes off the next sleep. A 1030 ms period gives drift 30 and
            // shortens delayMs by 15; a short period lengthens it.
            delayMs -= (drift / 2);
            
            cycleStart = System.currentTimeMillis();
            
            // One response is expected per 50 ms slot: a 1000 ms period with 18 intervals gives 20
            // - 18 = 2 drops. A remainder over 24 ms counts as one more slot, and more responses
            // than slots give a negative count.
            drops = (int) (period / 50) - tmp2.length;
            if (((int)period % 50) > 24)
            {
                ++drops;
            }
            
            // The first cycle's drops stay out of the running total.
            if (iterations > 1)
            {
                allDrops += drops;
            }
            
            for(long e : tmp2)
            {
                total += e;
                if (e > max) max = e;
            }
            
            if (tmp2.length > 0)
            {
                // Only the responses summed above are counted and removed; later ones stay.
                total = total / tmp2.length;
                GlobalSettings.responseTimes.subList(0, tmp2.length).clear();
            }
            else
            {
                // -1 marks a cycle with no responses; the row then shows -1 ms.
                total = -1;
            }
            
            activity.uiDispatcher.execute(
                new ContinuousStatsUpdater(this, total, max, drops, allDrops),
                GlobalSettings.current,
                null,
                null, -1);
            
            
            try
            {
                // A stalled cycle can drive the delay below zero; the next cycle then starts at once.
                Thread.sleep(Math.max(0, delayMs));
            }
            catch (InterruptedException e)
            {
                // sleep clears the interrupt flag. This sets it again on continuousThread, which
                // the loop test sees when that field still holds this thread.
                activity.continuousThread.interrupt();
            }
        }
    }
}
