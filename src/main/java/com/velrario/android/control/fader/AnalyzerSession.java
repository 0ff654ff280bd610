/*
 * Session that GlobalSettings starts and stops through its ActionDispatcher and whose worker it
 * casts to SubscriptionThread. All hooks here are empty; isReady always returns false and
 * isStarted always returns true.
 */
package com.velrario.android.control.fader;

import com.velrario.android.control.androidextended.ui.ActivityHost;
import com.velrario.android.control.subscription.controller.SubscriptionRequester;

public class AnalyzerSession extends SubscriptionRequester
{
    public AnalyzerSession(String name, ActivityHost activity)
    {
        super(name, activity);
    }

    @Override
    protected void onStart(Object... args)
    {
    }

    @Override
    protected void onUpdate(Object... args)
    {
    }
    
    @Override
    public boolean isReady()
    {
        return false;
    }

    @Override
    protected void onStop()
    {
    }

    @Override
    public boolean isStarted()
    {
        return true;
    }
}
