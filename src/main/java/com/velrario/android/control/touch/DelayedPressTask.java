/*
 * Background timer for PressHoldHandler. It sleeps for the press delay, or when resuming for the
 * time left from an interrupted wait, then posts a DelayedPressCallback through UiThreadExecutor
 * using the owner's handler. An interrupt saves the unspent time and skips the callback.
 */
package com.velrario.android.control.touch;

import android.view.View;

import com.velrario.android.control.dialog.UiThreadExecutor;

class DelayedPressTask implements Runnable
{
	final PressHoldHandler owner;
	final long delay;
	final boolean isResume;
	final View view;
	
	DelayedPressTask(PressHoldHandler owner, long delay, boolean isResume, View view)
	{
		this.owner = owner;
		this.delay = delay;
		this.isResume = isResume;
		this.view = view;
	}
	
	@Override
	public void run()
	{
		// Each new timer clears the static flag that releaseAll sets.
		owner.globallyCancelled = false;
		long startTs = System.currentTimeMillis();
		long tempWaitDelay = delay;
		try
		{
			// check if repeat delay thread should be resumed
			if(isResume)
			{
				tempWaitDelay = owner.remainingDelay;
				owner.remainingDelay = delay;
			}
			else
				// just the next initial press
				owner.remainingDelay = delay;
			
			Thread.sleep(tempWaitDelay);
			owner.remainingDelay = delay;
		}
		catch (InterruptedException ie)
		{
			// Clamped to 0..delay. For example, with a 1000 ms delay interrupted after 300 ms this
			// stores 700, and a resuming task then sleeps only 700 ms.
			owner.remainingDelay = tempWaitDelay - (System.currentTimeMillis() - startTs);
			if(owner.remainingDelay < 0L)
				owner.remainingDelay = 0L;
			else if(owner.remainingDelay > delay)
				owner.remainingDelay = delay;
			return;
		}
		new UiThreadExecutor().execute(new DelayedPressCallback(this), null, owner.handler, view.getContext(), -1);
	}
	
}
