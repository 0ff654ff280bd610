package com.velrario.android.control.osc.subscription;

import android.os.SystemClock;

import com.velrario.android.control.subscription.Subscription;

import java.util.LinkedHashMap;

/**
 * Wraps a Subscription instance.
 * 
 */
public class ConsoleSubscription {

	/**
	 * Versions run 0..9. Version 0 means the bare address, and advancing wraps 9 back to 1, so 0
	 * is only ever a starting value.
	 */
	private static final int MAX_UPDATE_VERSION = 9;
	private int updateVersion;
	private final Subscription subscription;

	private long lastSentTime;
	/**
	 * This is volatile because markReceived is also called for this object from other threads:
	 * from onSubscriptionUpdate, and from another SubscriptionThread in syncSharedSubscription.
	 */
	private volatile long lastReceivedTime;

	public ConsoleSubscription(final Subscription subscription, final int currentUpdateVersion) {
		super();

		// The requested version is set before the refresh below, so the first rebuild uses its
		// versioned path and stores the bucket under it, where advanceUpdateVersion looks.
		this.updateVersion = currentUpdateVersion;

		if (subscription == null) {
			throw new IllegalArgumentException("osc substription must not be null");
		}
		if (currentUpdateVersion < 0 || currentUpdateVersion > MAX_UPDATE_VERSION) {
			throw new IllegalArgumentException("subUpdateVersion must be between 0 and " + MAX_UPDATE_VERSION);
		}
		this.subscription = subscription;
		if (subscription.supportsUpdate()) {
			refreshSubscription(0);
		}
		this.updateVersion = currentUpdateVersion;
	}

	/**
	 * The message and the listener tag are switched to the current versioned path first. Then the
	 * bucket is moved from oldVersion to the current version.
	 */
	private void refreshSubscription(final int oldVersion) {
		final String versionedPath = getVersionedPath();
		// Just been created or the version was updated, rebuild the OSC message with the versioned path:
		subscription.rebuildMessage(versionedPath);
		subscription.getListener().setTag(versionedPath);
		LinkedHashMap parametersMap;
		if (subscription.isDirty()) {
			// Something has changed, rebuild the parameter map:
			parametersMap = subscription.buildParamMap();
			subscription.clearDirty();
		} else {
			// The parameters are the same, we can just carry on using the ones stored for the old version:
			parametersMap = subscription.getListener().getBucket(oldVersion);
		}
		// Carry the parameters forward into the new subscription:
		subscription.getListener().setBucket(parametersMap, updateVersion);
	}

	public Subscription getSubscription() {
		return subscription;
	}

	public void markReceived() {
		lastReceivedTime = SystemClock.uptimeMillis();
	}

	public void markSent() {
		lastSentTime = SystemClock.uptimeMillis();
	}

	/**
	 * Before the first markSent, lastSentTime is 0, so this returns the whole uptime.
	 */
	public long getTimeSinceSent() {

		return SystemClock.uptimeMillis() - lastSentTime;

	}

	public long getTimeSinceReceived() {

		return SystemClock.uptimeMillis() - lastReceivedTime;

	}

	/**
	 * Advances the sub update version if allowed (wrapping from 9 back to 1) and refreshes the osc message's path.
	 * 
	 * @return The value of the sub update version after it has been advanced.
	 */
	public int advanceUpdateVersion() {
		final int oldVersion = updateVersion;

		// Only subscriptions allowed to cross advance. Others keep their version, but their
		// message is still refreshed below.
		if (subscription.isCrossAllowed()) {
			updateVersion++;
			if (updateVersion > MAX_UPDATE_VERSION) {
				updateVersion = 1;
			}
		}

		if (subscription.supportsUpdate()) {
			refreshSubscription(oldVersion);
		}
		return updateVersion;
	}

	public String getVersionedPath() {
		// For example, address "/a" at version 3 gives "/a_u3", and at version 0 it stays "/a".
		return updateVersion == 0 ? subscription.getAddress() : subscription.getAddress() + "_u" + updateVersion;
	}

}
