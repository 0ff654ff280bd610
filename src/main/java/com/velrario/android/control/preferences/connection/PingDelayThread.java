/*
 * Waits two seconds off the UI thread, then calls the listener's onPingFinished; an interrupt from
 * DevicePinger.stopThreads during the wait skips the callback.
 */
package com.velrario.android.control.preferences.connection;

class PingDelayThread extends Thread {

    final DevicePinger pinger;

    final PingListener listener;

    PingDelayThread(DevicePinger pinger, final PingListener listener) {
        super();
        this.pinger = pinger;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(2000L);
            listener.onPingFinished();
        } catch (InterruptedException e) {
        }
    }

}
