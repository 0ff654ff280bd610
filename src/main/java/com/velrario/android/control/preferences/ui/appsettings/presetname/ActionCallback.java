/*
 * Generic callback that takes any arguments and returns any result.
 */
package com.velrario.android.control.preferences.ui.appsettings.presetname;

public interface ActionCallback {
	public Object invoke(Object... params);
}
