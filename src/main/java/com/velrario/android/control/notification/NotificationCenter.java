package com.velrario.android.control.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.SparseArray;

import com.velrario.android.control.notification.type.NotificationType;
import com.velrario.android.control.notification.type.Notifier;
import com.velrario.android.control.dispatch.ActionController;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * Singleton that tracks every active notification type. Per group it shows only the type with the
 * lowest priority number, and the group number doubles as the system notification id.
 */
public class NotificationCenter implements Notifier {
	
	private boolean suppressed = false;
	
	private Context context;
					 	
	private NotificationManager notificationManager;
	private	final EnumMap<NotificationType, Notification> activeNotifications = new EnumMap<NotificationType, Notification>(NotificationType.class);
	
	/**
	 * Field initialiser calls getInstance, which finds the field still null and creates the sole
	 * instance when the class loads.
	 */
	private static Notifier instance = getInstance();
	
	/**
	 * No other instances than the singleton instance of {@link NotificationCenter} are allowed.
	 * Which is why the default constructor is private. 
	 */
	private NotificationCenter() {
		// Explicit default constructor only declared for privacy reasons.
	}

	/**
	 * Must run before show, cancel, cancelById and cancelAll, which throw IllegalStateException
	 * while no manager is set.
	 */
	@Override
	public Notifier initialize(NotificationManager notificationManager, Context context) {		
		this.notificationManager = notificationManager;
		this.context = context;		
		return NotificationCenter.instance; // return the instance as Notifier to enable only the public API
	}
	
	/**
	 * A null context also drops the manager, so the guarded calls throw until initialize runs
	 * again.
	 */
	public void setContext(Context context) {
		this.context = context;
		if (context == null) {
			this.notificationManager = null;
		}
	}
	
	/**
	 * Return the single instance of the {@link Notifier} public interface.
	 * 
	 * @return Instance of the {@link Notifier} public interface.
	 */
	public static Notifier getInstance() {
		synchronized (NotificationCenter.class){
			if (null == instance) {
				instance = new NotificationCenter();
			}
		}
		
		return instance;
	}
	
	@Override
	public void show(NotificationType type) {
		postNotification(type, false);
	}
	
	@Override
	public void cancel(NotificationType type) {
		
		if (null == notificationManager){
			throw new IllegalStateException("not initialized so far, no notification manager set");
		}
		
		// An untracked type is a no-op.
		Notification notification = activeNotifications.get(type);
		if (null != notification){			
			// remove handled notification from map of active notifications
			notificationManager.cancel(type.getGroup());
			activeNotifications.remove(type);
			
			// While cancelAll has suppressed posting, nothing is shown in place of the cancelled
			// type; repostAll restores it later.
			if (!suppressed) {			
			
				// Picks the remaining tracked type in the same group with the lowest priority
				// number and posts it, with ticker, in place of the cancelled one.
				NotificationType newType = null;
				for (NotificationType curType : activeNotifications.keySet()) {
					if ((curType.getGroup() == type.getGroup())
							&& ((newType == null) || curType.getPriority() < newType.getPriority())) {
						newType = curType;
					}
				}
			
				if (newType != null) {
					notificationManager.notify(newType.getGroup(), NotificationFactory.buildNotification(newType, context, false));
				}
			}
		}
	}
	
	@Override
	public void cancelById(int id) {		
		
		if (null == notificationManager){
			throw new IllegalStateException("not initialized so far, no notification manager set");
		}
		
		List<NotificationType> toRemove = new ArrayList<NotificationType>();
		
		for (NotificationType curType : activeNotifications.keySet()) {
			if (curType.getGroup() == id) {
				toRemove.add(curType);
			}
		}
		
		if (toRemove.size() > 0) {
			notificationManager.cancel(id);
		}
		
		for (NotificationType curType : toRemove) {
			activeNotifications.remove(curType);
		}
	}
	
	@Override
	public void cancelAll() {
		if (null == notificationManager){
			throw new IllegalStateException("not initialized so far, no notification manager set");
		}
		notificationManager.cancelAll();
		// Tracked types stay in the map. The flag only stops cancel from reposting until repostAll
		// clears it.
		suppressed = true;
	}

	@Override
	public void repostAll() {
		// Reposts one type per group: the one with the lowest priority number, ticker suppressed.
		// For example, WIFI_CONNECTION_BECAME_LOST (1, 0) wins group 1 over
		// CONSOLE_CONNECTION_IS_LOST (1, 1).
		suppressed = false;
		
		SparseArray<NotificationType> groupMap = new SparseArray<NotificationType>();
		
		for (NotificationType curType : activeNotifications.keySet()) {
			
			NotificationType existingType = groupMap.get(curType.getGroup());
			
			if (existingType != null) {
				if (curType.getPriority() < existingType.getPriority()) {
					groupMap.put(curType.getGroup(), curType);
				}
			} else {
				groupMap.put(curType.getGroup(), curType);
			}
		}
		
		for (int i = 0; i < groupMap.size(); i++) {
			NotificationType curType = groupMap.get(groupMap.keyAt(i));
			if (curType != null) {
				notificationManager.notify(curType.getGroup(), NotificationFactory.buildNotification(curType, context, true));
			}
		}
	}
	
	private void postNotification(NotificationType type, boolean suppressTicker) {
		if (null == notificationManager){
			throw new IllegalStateException("not initialized so far, no notification manager set");
		}
		
		// Showing an already tracked type again adds no entry and posts nothing.
		if (!activeNotifications.containsKey(type)) {
			Notification notification = NotificationFactory.buildNotification(type, context, suppressTicker);
			
			// If the group of the posted notification type has no active notification or a notification
			// of lower priority, a notification is posted to the notification manager. In any other case
			// it is not posted (but anyway added to the list).
			boolean needsPosting = true;
			
			for (NotificationType curType : activeNotifications.keySet()) {
				// Equal priority also blocks posting, so the type already active in a group keeps
				// the slot against a later type of the same priority.
				if ((curType.getGroup() == type.getGroup()) && (type.getPriority() >= curType.getPriority())) {
					needsPosting = false;
					break;
				}
			}
			
			activeNotifications.put(type, notification);
			
			// The type stays tracked even when not posted, so cancel or repostAll can show it
			// later. Nothing is posted while the controller is not started.
			if (needsPosting && ActionController.getInstance().isActive()) {
				notificationManager.notify(type.getGroup(), notification);
			} 
		}
	}
	
}
