/*
 * Keeps a CheckableControl in step with a CompoundButton's checked state. It calls check or
 * uncheck only when the two differ and then resets the control, so the control must also be a
 * BaseControl.
 */
package com.velrario.android.control.touch;

import android.widget.CompoundButton;

import com.velrario.android.control.view.BaseControl;
import com.velrario.android.control.view.CheckableControl;

public class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener
{
	private final CheckableControl control;
	
	public CheckedChangeHandler(CheckableControl control)
	{
		this.control = control;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		if(isChecked && !control.isChecked())
		{
			control.check();
		}
		else if(!isChecked && control.isChecked())
			control.uncheck();
		((BaseControl)control).reset();
	}

}
