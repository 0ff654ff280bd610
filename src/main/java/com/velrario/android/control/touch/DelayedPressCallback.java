/*
 * Runs once a DelayedPressTask's wait has elapsed. If the control is still attached and releaseAll
 * has not cancelled, it binds the control. Otherwise it clears the owner's repeat and pending
 * flags, re-registers the view and resets the control.
 */
package com.velrario.android.control.touch;

import android.content.Context;

import com.velrario.android.control.dialog.DialogAction;
import com.velrario.android.control.view.BaseControl;

class DelayedPressCallback implements DialogAction
{
	final DelayedPressTask task;
	DelayedPressCallback(DelayedPressTask task)
	{
		this.task = task;
	}
	
	@Override
	public void execute(Context context, int dialogId, Object... params)
	{
		if(task.owner.control != null)
			if(!task.owner.globallyCancelled)
				task.owner.control.onBind();
			else
			{
				task.owner.repeating = false;
				task.owner.pendingRelease = false;
				task.owner.pressedViews.put(task.view, task.owner.control);
				((BaseControl)task.owner.control).reset();
			}
	}
	
}
