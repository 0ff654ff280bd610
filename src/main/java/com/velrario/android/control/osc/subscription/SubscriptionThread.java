/*
 * Keeps one activity's console subscriptions alive over OSC and detects when the console stops
 * answering. Callers register subscriptions through subscribe or subscribeAll once the thread is
 * running; each is wrapped in a ConsoleSubscription, given an input listener and requested from
 * the console. The run loop renews subscriptions after 3 s without sending and re-requests those
 * silent for 6 s. When an active one goes quiet past its priority-based limit, the loop starts a
 * TimeoutWatcher and sets the static reconnecting flag. While reconnecting, incoming updates
 * trigger /info pings whose replies refresh the device data, and a known, supported device ends
 * the reconnect and every subscription is requested again; a static registry maps cross-point
 * addresses to the threads holding them, so a thread unsubscribes such an address only when no
 * other thread still holds it.
 */
package com.velrario.android.control.osc.subscription;

import android.app.Activity;
import android.os.Build;

import com.velrario.android.control.androidextended.ui.ActivityHost;
import com.velrario.android.control.console.ConsoleModel;
import com.velrario.android.control.dialog.DialogHelper;
import com.velrario.android.control.dialog.UiThreadExecutor;
import com.velrario.android.control.fader.GlobalSettings;
import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.connection.ConnectionStatus;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.network.state.WifiState;
import com.velrario.android.control.wifi.WifiStateManager;
import com.velrario.android.control.network.ConnectionManager;
import com.velrario.android.control.exception.ControlException;
import com.velrario.android.control.exception.SendException;
import com.velrario.android.control.subscription.Subscription;
import com.velrario.android.control.osc.listener.SubscriptionMarker;
import com.velrario.android.control.cache.ValueCache;
import com.osc.core.OscMessage;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SubscriptionThread extends Thread implements SubscriptionMarker, SubscriptionListener {

    /**
     * Only used to give each thread a distinct name suffix, counting up from 0.
     */
    private static int threadCount = 0;
    /**
     * Shared by every instance: maps a cross-point address to the list of threads holding it; each
     * registerPath call appends one entry and each unregisterPath call removes one.
     */
    private static final Map subscriptionsByPath = Collections.synchronizedMap(new HashMap());
    private final NetworkStatus networkStatus = NetworkStatus.getInstance();
    private final UiThreadExecutor taskRunner = new UiThreadExecutor();
    /**
     * Static, so a suspected timeout in one instance puts every instance into the reconnect branch
     * of run, and clearing it in one instance releases all of them.
     */
    private static volatile boolean reconnecting = false;
    private final ConnectionManager oscClient;
    private static long pingIntervalMs = 500L;
    /**
     * Holds ConsoleSubscription wrappers; the synchronized wrapper does not lock iteration, so
     * each loop over this set holds the set's monitor explicitly.
     */
    private final Set subscriptions = Collections.synchronizedSet(new HashSet());
    /**
     * Once set by suspendTimeoutCheck, checkSubscriptions no longer starts timeout watches for
     * this thread.
     */
    private volatile boolean suspended = false;
    /**
     * True while this thread still owes a full resubscribe after a reconnect; checkSubscriptions
     * performs it once reconnecting is clear.
     */
    private boolean resubscribePending = false;
    /**
     * Must be an Activity; shutdown sets it to null, which ends the run loop and turns
     * onSubscriptionList into a no-op.
     */
    ActivityHost requester;
    /**
     * Latest watcher thread, kept so onSubscriptionUpdate can interrupt it when the console
     * answers.
     */
    Thread timeoutThread = null;

    private long lastPingTime = 0;

    public SubscriptionThread(final ActivityHost requester) throws ControlException {
        super();
        if (requester == null) {
            throw new IllegalArgumentException("requester must not be null");
        } else if ((requester instanceof Activity) == false) {
            throw new IllegalArgumentException("requester must also be an activity");
        }
        this.requester = requester;
        oscClient = ConnectionManager.getInstance();
        try {
            // The /info handler is registered before the thread runs, so pings sent while
            // reconnecting update the device connection; a socket failure is reported as
            // ControlException.
            oscClient.getPortIn().addListener(
                    "/info",
                    new DeadmansResponseHandler(this, networkStatus.getDeviceConnection().getAddress(),
                            "subscription ping")
            );
        } catch (final SocketException se) {
            throw new ControlException();
        }
        setName("ConsoleSubscriptionsThread_" + requester.getClass().getSimpleName() + "_" + threadCount++);
    }

    public void shutdown() {
        // Interrupting wakes the thread from pause, and the cleared requester also fails the run
        // loop condition.
        interrupt();
        requester = null;
    }

    public final void reconnect() throws ControlException, SocketException {
        // The wildcard unsubscribe is sent only while Wi-Fi is connected; the connection manager
        // is closed in either case.
        if (networkStatus.getConnectionState() == WifiState.CONNECTED) {
            unsubscribeAll();
        }
        oscClient.close();
    }

    @Override
    public void run() {
        // interrupted() clears the flag as it tests it, which is why pause sets it again after an
        // interruption.
        while (!interrupted() && requester != null
                && networkStatus.getConnectionState() == WifiState.CONNECTED) {
            if (reconnecting) {
                // While reconnecting, one subscription is re-sent each second as a probe; continue
                // skips the 100 ms pause and the normal checks.
                resubscribePending = true;
                try {
                    renewDueSubscription();
                } catch (ControlException e) {
                    WifiStateManager.restartWifi();
                    DialogHelper.showConfirmDialog((Activity) requester);
                    break;
                } catch (IllegalStateException e) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        recreateActivity();
                    }
                    break;
                }
                pause(1000L);
                // If an update cleared reconnecting during the pause, receive clocks are reset so
                // the recovered subscriptions are not judged timed out from their old timestamps.
                if (!reconnecting) {
                    touchAll();
                }
                continue;
            } else {
                renewStaleSubscriptions();
                checkSubscriptions();
            }
            pause(100L);
        }
    }

    private void recreateActivity() {
        taskRunner.execute(new ActivityRecreator(this), (Activity) requester, null, null, -1);
    }

    /**
     * Picks the first flagged subscription, else the first active one, else the last one iterated
     * in the set's unspecified order, then flags it and re-sends its subscribe request; flagging
     * makes later passes choose a flagged subscription again.
     */
    private void renewDueSubscription() throws ControlException {
        if (!subscriptions.isEmpty()) {
            ConsoleSubscription targetSubscription = null;

            synchronized (subscriptions) {
                for (final ConsoleSubscription sub : (Set<ConsoleSubscription>) subscriptions) {
                    if (sub.getSubscription().isFlagged()) {
                        targetSubscription = sub;
                        break;
                    }
                }
                if (targetSubscription == null) {
                    for (final ConsoleSubscription sub : (Set<ConsoleSubscription>) subscriptions) {
                        targetSubscription = sub;
                        // renew the first active subscription we find, otherwise the last one
                        if (sub.getSubscription().isActive()) {
                            break;
                        }
                    }
                }
            }

            if (targetSubscription != null) {
                targetSubscription.getSubscription().setFlagged(true);
                sendSubscribeRequest(targetSubscription);
            }
        }
    }

    private void renewStaleSubscriptions() {
        synchronized (subscriptions) {
            for (final ConsoleSubscription sub : (Set<ConsoleSubscription>) subscriptions) {
                // sendAction marks the subscription as sent, so each one is renewed roughly every
                // 3 s; the first failure restarts Wi-Fi, shows the dialog and ends the pass.
                if (sub.getTimeSinceSent() > 3000) {
                    try {
                        renewSubscription(sub);
                    } catch (IOException e) {
                        WifiStateManager.restartWifi();
                        DialogHelper.showConfirmDialog((Activity) requester);
                        break;
                    } catch (final ControlException ce) {
                        WifiStateManager.restartWifi();
                        DialogHelper.showConfirmDialog((Activity) requester);
                        break;
                    }
                }
            }
        }
    }

    private void checkSubscriptions() {
        synchronized (subscriptions) {
            // The timeout scan runs normally or while reconnecting; the other branch is reached
            // only when reconnecting is false but this thread still has resubscribePending, for
            // instance after another instance cleared the shared flag.
            if (reconnecting || !resubscribePending) {
                for (final ConsoleSubscription sub : (Set<ConsoleSubscription>) subscriptions) {
                    final long timeout = computeBackoff(sub.getSubscription().getPriority());

                    // A subscription whose changed flag is set is skipped, and
                    // sendSubscribeRequest clears that flag. With priority 2 the limit is 500 +
                    // 150 * 2 = 800 ms without a received update.
                    if (!suspended && GlobalSettings.timeoutDetection && sub.getSubscription().isActive()
                            && !sub.getSubscription().isChanged() && sub.getTimeSinceReceived() > timeout) {
                        // we're waiting for feedback on an active message - its possible the connection is lost,
                        // so start checking it
                        startTimeoutWatch();
                        reconnecting = true;
                        resubscribePending = true;
                        // One timeout is enough to switch the shared state, so the scan stops
                        // here.
                        break;
                    }
                    // Independently of the timeout check, a subscription silent for over 6000 ms
                    // has its subscribe request re-sent.
                    if (sub.getTimeSinceReceived() > 6000) {
                        refreshSubscription(sub);
                    }
                }
            } else {
                try {
                    // On failure both flags are set again so the run loop goes back to probing;
                    // SocketException is caught before IOException because it is a subtype of it.
                    resubscribeAll();
                    resubscribePending = false;
                } catch (final ControlException ce) {
                    // there is a serious connection problem
                    reconnecting = true;
                    resubscribePending = true;
                    DialogHelper.showConfirmDialog((Activity) requester);
                } catch (final SocketException se) {
                    reconnecting = true;
                    resubscribePending = true;
                } catch (IOException e) {
                    reconnecting = true;
                    resubscribePending = true;
                }
            }
        }
    }

    public void suspendTimeoutCheck() {
        suspended = true;
    }

    /**
     * Returns a number of milliseconds based on the given priority.
     * 
     * @return The number of milliseconds to allow to pass without receiving a response, before declaring a timeout.
     */
    private static long computeBackoff(final int priority) {

        // Examples: priority 0 gives 500 ms, priority 4 gives 1100 ms.
        return 500L + 150L * priority;

    }

    private void refreshSubscription(final ConsoleSubscription sub) {
        sub.markSent();
        sub.markReceived();
        try {
            sendSubscribeRequest(sub);
        } catch (final ControlException ce) {
            // A failed send is reported here, so the scan in checkSubscriptions carries on with
            // the remaining subscriptions.
            WifiStateManager.restartWifi();
            DialogHelper.showConfirmDialog((Activity) requester);
        }
    }

    private void pause(final long ms) {
        try {
            Thread.sleep(ms);
        } catch (final InterruptedException e) {
            // Restores the interrupt flag that sleep cleared, so the run loop condition sees it
            // and exits.
            interrupt();
        }

    }

    private void startTimeoutWatch() {
        // A new watcher thread is started on each detected timeout; only the latest is kept for
        // interruption.
        timeoutThread = new Thread(new TimeoutWatcher(this));
        timeoutThread.start();
    }

    @Override
    public final void onSubscriptionList(final List parameters) {
        if (requester != null) {
            requester.runTasks(parameters);
        }
    }

    @Override
    public final void onSubscriptionUpdate(final String path) {
        // The returned versioned path is not used; the call only marks the subscription whose
        // unversioned address matches as received.
        touchAndGetPath(path);
        if (reconnecting) {
            // ping the console, at most once per ping interval
            if (System.currentTimeMillis() > lastPingTime + pingIntervalMs) {
                lastPingTime = System.currentTimeMillis();
                try {
                    oscClient.getPortOut().send(new OscMessage("/info"));
                } catch (final SocketException e) {
                    WifiStateManager.restartWifi();
                    DialogHelper.showConfirmDialog((Activity) requester);
                    // A socket failure skips the device check, while a send failure only shows the
                    // dialog and falls through to it.
                    return;
                } catch (final SendException e) {
                    DialogHelper.showConfirmDialog((Activity) requester);
                }
            }

            // The check uses whatever device data the last /info reply stored, so it can succeed
            // on an update that sent no ping.
            if (networkStatus.getDeviceConnection().getDevice() != null
                    && networkStatus.getDeviceConnection().getDevice() != ConsoleModel.UNKNOWN
                    && ConsoleModel.isSupportedVersion(networkStatus.getDeviceConnection().getFirmwareVersion())) {
                // stop the timeout watch
                if (timeoutThread != null && timeoutThread.isAlive()) {
                    timeoutThread.interrupt();
                }
                // Both flags are cleared before resubscribing so a failure below can set them
                // again.
                reconnecting = false;
                resubscribePending = false;
                try {
                    resubscribeAll();
                } catch (final ControlException ce) {
                    // there is a serious connection problem
                    reconnecting = true;
                    resubscribePending = true;
                    DialogHelper.showConfirmDialog((Activity) requester);
                } catch (final SocketException se) {
                    reconnecting = true;
                    resubscribePending = true;
                } catch (IOException e) {
                    reconnecting = true;
                    resubscribePending = true;
                }
            }
        } else if (networkStatus.getDeviceConnection().getDevice() == null
                || networkStatus.getDeviceConnection().getDevice() == ConsoleModel.UNKNOWN
                || !ConsoleModel.isSupportedVersion(networkStatus.getDeviceConnection().getFirmwareVersion())) {
            // Outside a reconnect, an unknown model or unsupported firmware puts every instance
            // into the reconnect branch.
            reconnecting = true;
            resubscribePending = true;
        }
    }

    private void resubscribeAll() throws ControlException, SocketException {
        synchronized (subscriptions) {
            // Each subscription gets an /unsubscribe for its versioned path followed by its
            // subscribe message; the first failure ends the loop and propagates.
            for (final ConsoleSubscription sub : (Set<ConsoleSubscription>) subscriptions) {
                unsubscribe(sub);
                sendSubscribeRequest(sub);
            }
        }
    }

    private String touchAndGetPath(final String address) {

        synchronized (subscriptions) {

            // Only the first subscription whose unversioned address matches is marked received;
            // the result is its current versioned path, or null when none matches.
            for (final ConsoleSubscription sub : (Set<ConsoleSubscription>) subscriptions) {

                if (sub.getSubscription().getAddress().equals(address)) {

                    sub.markReceived();
                    return sub.getVersionedPath();

                }
            }

        }
        return null;
    }

    private void touchAll() {
        synchronized (subscriptions) {
            for (final ConsoleSubscription sub : (Set<ConsoleSubscription>) subscriptions) {
                sub.markReceived();
            }
        }
    }

    private void clearRegistry() {

        // Clears the static registry for all instances, not just this one.
        subscriptionsByPath.clear();

    }

    /**
     * This methods handles registration of any kind of subscription to the
     * server. This method advances the version automatically if necessary.
     * 
     * @param subscription
     * @return The current update version for this subscription; or -1 if
     *         subscription failed
     * @throws ControlException
     */
    public final int subscribe(Subscription subscription) throws ControlException {

        return subscribeInternal(subscription, false);

    }

    /**
     * Registers each of the given subscriptions with the server, advancing
     * versions automatically if necessary.
     * 
     * @param subscriptions
     * @throws ControlException
     */
    public final void subscribeAll(final Set subscriptions) throws ControlException {
        // Computed once: true when this thread held nothing before the call, letting
        // subscribeInternal skip the lookup until the first subscription is registered.
        boolean firstRun = this.subscriptions.isEmpty();
        for (final Subscription subscription : (Set<Subscription>) subscriptions) {
            subscribeInternal(subscription, firstRun);
        }
    }

    private int subscribeInternal(Subscription subscription, boolean firstRun) throws ControlException {
        int result = -1;
        // Nothing is registered when the subscription is null or the thread is not alive, so the
        // thread must be started first.
        if ((subscription != null) && isAlive()) {
            ConsoleSubscription oscSub;
            // The lookup is skipped only while firstRun is true and the set is still empty; later
            // entries in the same batch are looked up, so a repeated address replaces its earlier
            // wrapper.
            if (!subscriptions.isEmpty() || !firstRun) {
                oscSub = removeSubscription(subscription.getAddress());
            } else {
                // first run, there is no registry yet, so always create a
                // new subscription
                oscSub = null;
            }

            if (oscSub != null) {
                // The match was removed and unsubscribed unless shared; it is reused with its next
                // version when crossing is allowed, e.g. 3 becomes 4 and 9 wraps to 1.
                result = oscSub.advanceUpdateVersion();
            } else {
                // A fresh wrapper starts at version 0, whose versioned path is the plain address.
                oscSub = new ConsoleSubscription(subscription, 0);
            }
            registerSubscription(oscSub);
        }

        return result;
    }

    public ConsoleSubscription removeSubscription(final String address) throws ControlException {
        synchronized (subscriptions) {
            for (final Iterator it = subscriptions.iterator(); it.hasNext();) {
                final ConsoleSubscription oscSub = (ConsoleSubscription) it.next();
                if (oscSub.getSubscription().getAddress().equals(address)) {
                    // The set is changed through remove rather than the iterator, but the method
                    // returns right after, so iteration never resumes on the modified set.
                    subscriptions.remove(oscSub);
                    // if some other SubscriptionThreads is also officially subscribed to this cross point, let it stay active...
                    if (!oscSub.getSubscription().isCross()
                            || unregisterPath(oscSub.getSubscription().getAddress(), this) < 1) {
                        try {
                            unsubscribe(oscSub);
                        } catch (final SocketException se) {
                            throw new ControlException();
                        } catch (IOException e) {
                            throw new ControlException();
                        }
                    }
                    return oscSub;
                }
            }
            return null;
        }
    }

    /**
     * Unsubscribes all subscriptions of this thread, except cross points still used by other threads.
     * 
     * @throws ControlException
     * @throws SocketException
     */
    public void releaseAll() throws ControlException, SocketException {

        synchronized (subscriptions) {

            // Same shared-address rule as removeSubscription; a failure propagates from inside the
            // loop, so the set is cleared only after every unsubscribe succeeded.
            for (final ConsoleSubscription sub : (Set<ConsoleSubscription>) subscriptions) {
                // if some other SubscriptionThreads is also officially subscribed to this cross point, let it stay active...
                if (!sub.getSubscription().isCross()
                        || unregisterPath(sub.getSubscription().getAddress(), this) < 1) {
                    unsubscribe(sub);
                }
            }

        }

        subscriptions.clear();

    }

    public void unsubscribeAll() throws ControlException, SocketException {

        synchronized (subscriptions) {

            for (final ConsoleSubscription sub : (Set<ConsoleSubscription>) subscriptions) {

                // Besides registry changes that clearRegistry then wipes, this marks other
                // threads' matching cross subscriptions as received.
                syncSharedSubscription(sub, this);

            }
        }

        subscriptions.clear();
        clearRegistry();

        unsubscribe(null); // with null as the arg, the method calls unsubscribe on all

    }

    private void registerSubscription(ConsoleSubscription oscSub) throws ControlException {
        final ValueCache subListener = oscSub.getSubscription().getListener();
        try {
            // The listener is added under its tag, which ConsoleSubscription sets to the versioned
            // path for updatable subscriptions, before the request goes out, so a reply right
            // after the request already has a listener.
            oscClient.getPortIn().addListener(subListener.getTag(), subListener);
        } catch (SocketException e) {
            throw new ControlException();
        }
        subscriptions.add(oscSub);
        syncSharedSubscription(oscSub, this);
        sendSubscribeRequest(oscSub);
    }

    private void sendSubscribeRequest(ConsoleSubscription oscSub) throws ControlException {
        // Both clocks restart at send time, and the changed flag is cleared so the timeout scan in
        // checkSubscriptions considers this subscription again.
        oscSub.markSent();
        oscSub.markReceived();
        oscSub.getSubscription().clearChanged();
        try {
            oscClient.getPortOut().send(oscSub.getSubscription().getOscMessage());
        } catch (final SocketException e) {
            throw new ControlException();
        } catch (final SendException e) {
            throw new ControlException();
        }
    }

    private void renewSubscription(ConsoleSubscription sub) throws ControlException, SocketException {
        sendAction(SubscriptionAction.RENEW, sub);
    }

    private void unsubscribe(ConsoleSubscription sub) throws ControlException, SocketException {
        sendAction(SubscriptionAction.UNSUBSCRIBE, sub);
    }

    private void sendAction(SubscriptionAction action, ConsoleSubscription sub) throws ControlException,
            SocketException {

        Collection arguments = null;

        // Example: RENEW for address /x at version 3 sends /renew with the single argument /x_u3;
        // a null sub sends the bare path with no arguments and marks no clock.
        if (sub != null) { // wildcard null sends action to all subscriptions
            sub.markSent();
            arguments = new ArrayList();
            arguments.add(sub.getVersionedPath());
        }

        final OscMessage oscMessage = new OscMessage(action.getPath(), arguments);

        // Only SendException is wrapped; a SocketException from the port lookup or send propagates
        // as declared.
        try {
            oscClient.getPortOut().send(oscMessage);
        } catch (final SendException se) {
            throw new ControlException();
        }

    }

    public void checkConnection() throws ControlException {
        // Reports a connected device to networkStatus and notifies listeners only when that call
        // says the connection was just established.
        final ConnectionEvent status = networkStatus.onDeviceConnectionChanged(ConnectionStatus.CONNECTED);
        if (status == ConnectionEvent.DEVICE_CONNECTION_STATUS_BECAME_ESTABLISHED) {
            WifiStateManager.notifyListeners(status);
        }
        // If Wi-Fi is up, the device status is still not connected and demo mode is off, an /info
        // ping is sent; the reply goes to the handler registered in the constructor.
        if (networkStatus.getConnectionState() == WifiState.CONNECTED
                && networkStatus.getDeviceConnection().getStatus() != ConnectionStatus.CONNECTED
                && !networkStatus.isDemoMode()) {
            try {
                ConnectionManager.getInstance().getPortOut().send(new OscMessage("/info"));
            } catch (SocketException e) {
                throw new ControlException();
            } catch (SendException e) {
                throw new ControlException();
            }
        }
    }

    public ActivityHost getRequester() {

        return requester;

    }

    /**
     * Hands a cross-point address to instance in the registry: instance is registered, and each
     * other thread holding a matching cross subscription has those entries marked received and its
     * registry entries removed.
     */
    private static void syncSharedSubscription(final ConsoleSubscription sub, final SubscriptionThread instance) {

        if (sub.getSubscription().isCross()) {

            Map otherSubs = new LinkedHashMap();
            // A count of 1 means instance is the only holder, so there is nothing to hand over.
            if (instance.registerPath(sub.getSubscription().getAddress()) > 1) {

                for (final SubscriptionThread otherInstance : (List<SubscriptionThread>) subscriptionsByPath
                        .get(sub.getSubscription().getAddress())) {

                    if (!otherInstance.equals(instance)) {

                        final List others = new ArrayList();

                        // The other thread's set is locked while it is scanned, as its own loops
                        // do.
                        synchronized (otherInstance.subscriptions) {
                            for (ConsoleSubscription entry : (Set<ConsoleSubscription>) otherInstance.subscriptions) {
                                if (entry.getSubscription().isCross()
                                        && entry.getSubscription().getAddress().equals(sub.getSubscription().getAddress())) {
                                    entry.markReceived();
                                    others.add(entry);
                                }
                            }
                        }
                        if (others.size() > 0) {
                            otherSubs.put(otherInstance, others);
                        }
                    }
                }
            }

            // Removal happens after the scan so the registry list is not modified while it is
            // iterated; each collected entry removes one occurrence of its thread.
            for (final SubscriptionThread otherInstance : (Set<SubscriptionThread>) otherSubs.keySet()) {

                for (final ConsoleSubscription cross : (List<ConsoleSubscription>) otherSubs.get(otherInstance)) {

                    unregisterPath(cross.getSubscription().getAddress(), otherInstance);

                }

            }

        }

    }

    /**
     * Appends this thread to the address's list and returns the new size; a second thread holding
     * the same address gets 2, and a new address gets a one-element list and 1.
     */
    private int registerPath(final String address) {

        if (subscriptionsByPath.containsKey(address)) {

            ((List) subscriptionsByPath.get(address)).add(this);
            return ((List) subscriptionsByPath.get(address)).size();

        } else {

            final List subscriptionThreads = new ArrayList();
            subscriptionThreads.add(this);
            subscriptionsByPath.put(address, subscriptionThreads);

        }

        return 1;

    }

    /**
     * Removes one occurrence of instance, deletes the key when the list empties and returns how
     * many entries remain, 0 for an unknown address; callers treat a result below 1 as no
     * remaining holder.
     */
    private static int unregisterPath(final String address, final SubscriptionThread instance) {

        if (subscriptionsByPath.containsKey(address)) {

            // remove this SubscriptionThread instance from the list of those subscribed to this address:
            ((List) subscriptionsByPath.get(address)).remove(instance);
            final int remainingSubs = ((List) subscriptionsByPath.get(address)).size();
            if (remainingSubs < 1) {
                subscriptionsByPath.remove(address);

            }

            return remainingSubs;

        }

        return 0;

    }

}
