/*
 * Dialog action that recreates the activity held as the subscription thread's requester. From
 * Honeycomb on it calls recreate directly; on older releases it looks recreate up by reflection
 * and invokes it, returning without effect if the lookup or the call throws.
 */
package com.velrario.android.control.osc.subscription;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.velrario.android.control.dialog.DialogAction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ActivityRecreator implements DialogAction {
	final SubscriptionThread subscriptionThread;

	ActivityRecreator(SubscriptionThread subscriptionThread) {
		this.subscriptionThread = subscriptionThread;
	}

	@Override
	public void execute(Context context, final int which, final Object... parameters) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			((Activity) subscriptionThread.requester).recreate();
		} else {
			Method recreateMethod = null;
			try {
				recreateMethod = Activity.class.getMethod("recreate");
			} catch (final SecurityException se) {
				return;
			} catch (final NoSuchMethodException nsme) {
				return;
			}
			if (recreateMethod != null && subscriptionThread.requester != null) {
				// found the method so now we can invoke it
				try {
					recreateMethod.invoke(subscriptionThread.requester);
				} catch (final IllegalArgumentException e) {
				} catch (final IllegalAccessException e) {
				} catch (final InvocationTargetException e) {
				}
			}
		}
	}
}
