package com.velrario.android.control.notification.type;

import android.app.NotificationManager;
import android.content.Context;

public interface Notifier {
	
	/**
	 * Returns the shared instance for chaining. It must precede show and the cancel methods, which
	 * throw otherwise.
	 */
	public Notifier initialize(NotificationManager notificationManager, Context context);

	/**
	 * id is a group number from NotificationType.getGroup, which is also the system notification
	 * id.
	 */
	public void cancelById(int id);

	/**
	 * Invoke in order to activate the notification of the given type.
	 * Deactivate by method call on {@link Notifier#cancel(NotificationType)}.
	 * 
	 * @see Context#NOTIFICATION_SERVICE Context.NOTIFICATION_SERVICE
	 * @see NotificationManager NotificationManager
	 * @see Notifier#cancel(NotificationType) cancel(NotificationType)
	 */
	public void show(NotificationType type);
	
	/**
	 * Hides every notification but keeps them tracked; pair it with repostAll.
	 */
	public void cancelAll();

	public void cancel(NotificationType type);
	
	/**
	 * Posts the preferred active notification of each group again.
	 */
	public void repostAll();

}
