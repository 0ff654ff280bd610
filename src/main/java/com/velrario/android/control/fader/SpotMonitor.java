/*
 * Measures round trips of single fader messages on its own thread by polling
 * MessageListener.lastMessage. On a reply it clears the message and records the time since the
 * previous reply or timeout in GlobalSettings.spotTimes. In continue mode it then sends the next
 * fader itself; otherwise a SpotWorker does so. When no reply comes within dropTimeout, it resends
 * and counts an overrun. About once a second after a reply, it posts average, maximum, overruns
 * and reply count as a SpotStatsUpdater.
 */
package com.velrario.android.control.fader;

class SpotMonitor implements Runnable
{
    final GlobalSettings   activity;
    
    final boolean                      continueMode;
    
    SpotMonitor(GlobalSettings activity, boolean continueMode)
    {
        this.activity  = activity;
        this.continueMode = continueMode;
    }
    
    
    @Override
    public void run()
    {
        long  timerStart;
        long  elapsed;
        long  average       = 0;
        long  itemCount     = 0;
        long  lastResponses = 0;
        long  responseTime  = 0;
        // Size of the running-average window; after 500 replies, each new sample replaces one
        // average-sized share.
        long  maxSamples    = 500;
        long  measureStamp  = 1000;
        long  total         = 0;
        int   overRuns      = 0;
        
        // start timer
        timerStart = System.currentTimeMillis();
        measureStamp = System.currentTimeMillis();
        // Reads the flag through activity.spotThread, so the loop ends when the thread in that
        // field is interrupted.
        while(! activity.spotThread.isInterrupted())
        {
            if (MessageListener.lastMessage != null)
            {
                // Cleared at once so the same reply is not counted again on the next pass.
                MessageListener.lastMessage = null;
                
                // set new fader
                if (continueMode) FaderSweeper.sendFader(true);
                
                elapsed = System.currentTimeMillis() - timerStart;
                
                GlobalSettings.spotTimes.add(elapsed);
                timerStart = System.currentTimeMillis();
                total++; // real count of responses
                
                // calc running average over at most maxSamples responses
                lastResponses = average * itemCount;
                if (itemCount < maxSamples)
                {
                    itemCount++;
                }
                else
                {
                    lastResponses -= average;
                }
                
                // After a timeout, the accumulated responseTime is used for this one sample
                // instead of elapsed, and is then reset.
                if (responseTime > 0)
                {
                    lastResponses += responseTime;
                    responseTime = 0;
                }
                else
                {
                    lastResponses += elapsed;
                }
                average = lastResponses / itemCount;
            }
            else
            {
                try
                {
                    // Waits 0.1 ms between polls.
                    Thread.sleep(0, 100000);
                }
                catch (InterruptedException e)
                {
                    // Sets again the flag that sleep cleared, so the loop test ends the run.
                    activity.spotThread.interrupt();
                }
                
                // With dropTimeout 3000, more than 3000 ms of silence lands here. Each trigger
                // restarts the timer, so a long silence counts one overrun per timeout.
                if (System.currentTimeMillis() - timerStart > GlobalSettings.dropTimeout)
                {
                    // detect timeout
                    FaderSweeper.sendFader(false);
                    responseTime += System.currentTimeMillis() - timerStart;
                    timerStart = System.currentTimeMillis();
                    overRuns++;
                }
                // Skips the report and the SpotWorker step; only a reply gets past here.
                continue;
            }
            
            // show results
            if ((System.currentTimeMillis() - measureStamp) > 1000)
            {
                // Above 3 samples only the single oldest one is dropped, so 5 samples leave 4 for
                // the figures.
                if (GlobalSettings.spotTimes.size() > 3)
                {
                    GlobalSettings.spotTimes.remove(0);
                }
                
                Long[] times = new Long[GlobalSettings.spotTimes.size()];
                Long[] tmp = GlobalSettings.spotTimes.toArray(times); 
                Long[] tmp2 = tmp.clone();
                
                long max = 0;
                long sum = 0;
                
                for (long e : tmp2)
                {
                    sum += e;
                    
                    if (e > max)
                    {
                        max = e;
                    }
                }
                
                // The list holds at least the sample added in this pass, so the divisor is not
                // zero.
                long avg = sum / GlobalSettings.spotTimes.size();
                
                // clean up values
                GlobalSettings.spotTimes.clear();
                
                
                // The overrun count is shown as at least 1 because SpotStatsUpdater divides by it.
                // overRuns and total are not reset during a run, so both are totals since this
                // monitor started.
                int drop = overRuns < 1 ? 1 : overRuns;
                activity.uiDispatcher.execute(
                        new SpotStatsUpdater(this, avg, max, drop, total),
                        GlobalSettings.current,
                        null,
                        null, -1);
                
                measureStamp = System.currentTimeMillis();
            }
            
            if (!continueMode)
            {
                // the worker thread sends the next fader
                new Thread(new SpotWorker(this)).start();
            }
        }
    }
}
