/*
 * Edits the console IP address, with a check step in place of the plain confirm. The positive
 * button and a failed re-check hand the typed entry to IpPingCallback. Connection events arrive
 * through onStateChanged and run PingStatusListener on a handler of the creating thread.
 * resolveConnection commits the checker's state at once for accepted parsed entries; otherwise a
 * later ping answer or timeout commits it in updateFromEvent. After a ping, onPingFinished posts a
 * re-check that closes the open dialog once the device connection is AVAILABLE. applyResult stores
 * the device connection's address and closes the dialog when no error is shown.
 */
package com.velrario.android.control.preferences.ui.connectionsettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.bootstrap.RuntimeConfiguration;
import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.connection.ConnectionStatus;
import com.velrario.android.control.dialog.UiThreadExecutor;
import com.velrario.android.control.exception.ControlException;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.preferences.connection.ConnectionResult;
import com.velrario.android.control.preferences.connection.DeviceConnectionChecker;
import com.velrario.android.control.preferences.connection.DevicePinger;
import com.velrario.android.control.preferences.connection.PingListener;
import com.velrario.android.control.wifi.NetworkStatusListener;
import com.velrario.android.control.wifi.WifiStateManager;

import java.net.InetAddress;

/**
 * The IP address of the console. Confirming the dialog checks the entry and pings the console at
 * that address; the dialog stays open while the entry shows an error. The address taken over is
 * stored under the preference key, and the summary follows the device connection.
 */
public class ConsoleIpEditTextPreference extends EditTextPreference
        implements NetworkStatusListener, PingListener, View.OnClickListener {

    /**
     * Shared device and demo state, read for summaries and for the address stored on success.
     */
    final NetworkStatus networkStatus = NetworkStatus.getInstance();
    final DevicePinger pinger = DevicePinger.getInstance();
    /**
     * Holds the state of the last check; commitState makes it the device connection, here or when
     * the ping answer or timeout arrives.
     */
    private final DeviceConnectionChecker checker = DeviceConnectionChecker.getInstance();
    private final UiThreadExecutor dispatcher = new UiThreadExecutor();
    /**
     * Bound to the looper of the thread that inflates the preference, normally the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * Taken once in the constructor; all errors and posted runnables go through this edit text.
     */
    final EditText editText;
    /**
     * Set by the connection settings activity; the demo mode error dialog is shown with it.
     */
    Activity activity;

    public ConsoleIpEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = getEditText();
        // Focus changes on the entry go to ConsoleIpFocusListener, which gets this preference.
        editText.setOnFocusChangeListener(new ConsoleIpFocusListener(this));
    }

    @Override
    protected void showDialog(Bundle state) {
        // The dialog and its buttons exist only after super.showDialog, so the button listener can
        // only be replaced after this call.
        super.showDialog(state);
        // A view listener on the positive button replaces the dialog's own handling, so the dialog
        // stays open until the entry has been checked.
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this);
        RuntimeConfiguration.applyCompatibilitySize(getDialog());
    }

    @Override
    public void onClick(View view) {
        // Checks the text typed now, not the stored value, with true in the same position where
        // validateAndApply passes onConnectionSettingsChange.
        new IpPingCallback(this, true).check(editText.getText().toString());
    }

    /**
     * An entry that is no address, or the address of this device, gets an error; any other entry
     * clears it.
     */
    void updateState(boolean invalid, boolean addressMatchesDevice) {
        // If both flags are set, the invalid-address message wins. For example, invalid false with
        // a matching address gives the own-address message.
        if (invalid || addressMatchesDevice) {
            // Posted to the edit text, so the error is set on the UI thread whatever thread calls
            // this.
            editText.post(new ErrorSetRunnable(this, getContext().getResources().getString(invalid
                    ? R.string.preference_ip_address_console_error_invalid
                    : R.string.preference_ip_address_console_error_own_address)));
        } else {
            editText.post(new ClearErrorRunnable(this));
        }
    }

    /**
     * Checks the entry, which pings the console where that is possible. An accepted entry becomes
     * the device connection. Runs off the UI thread.
     */
    ConnectionResult resolveConnection(boolean reachable, String address, InetAddress addressFromUsersWifi) {
        ConnectionResult result;
        // A ControlException cancels the ping on the UI thread and yields ERROR_ON_PING, with
        // nothing committed.
        try {
            result = checker.checkConnection(reachable, address, addressFromUsersWifi);
        } catch (ControlException e) {
            editText.post(new CancelPingRunnable(this));
            return ConnectionResult.ERROR_ON_PING;
        }
        // With a parsed entry every result but the conflict accepts the address.
        if (reachable && result != ConnectionResult.INVALID_IP_CONFLICT) {
            // When reachable is false nothing is committed here, so the device connection stays as
            // it was.
            checker.commitState();
        }
        return result;
    }

    /**
     * The summary text for a result; the address shown is the parsed one where there is one.
     */
    String buildSummary(String address, InetAddress addressFromUsersWifi, ConnectionResult result) {
        // Indexed by the ConnectionResult ordinal, so the array needs one entry per result in enum
        // order; each entry gets the address as its only format argument.
        String[] summaries = getContext().getResources().getStringArray(R.array.preference_ip_address_console_summaries);
        // For example, when a parsed address is given, its host address is shown rather than the
        // raw entry.
        return String.format(summaries[result.ordinal()],
                addressFromUsersWifi != null ? addressFromUsersWifi.getHostAddress() : address);
    }

    /**
     * Shows a check result. An accepted entry without an error is stored and closes the dialog,
     * unless keepDialog is set.
     */
    void applyResult(boolean reachable, boolean keepDialog, String summary) {
        setSummary(summary);
        // An error still set on the entry by updateState keeps the dialog open and leaves the
        // stored text unchanged.
        if (reachable && editText.getError() == null) {
            // The stored text is the device connection's address, not the typed entry. When that
            // address is null nothing is stored, but the dialog can still close.
            InetAddress address = networkStatus.getDeviceConnection().getAddress();
            if (address != null) {
                setText(address.getHostAddress());
            }
            if (!keepDialog && getDialog() != null) {
                getDialog().dismiss();
            }
        }
    }

    /**
     * The console's answer to a ping, or its absence, completes the checked state, which then
     * becomes the device connection. The summary shows the device connection.
     */
    void updateFromEvent(ConnectionEvent status) {
        // A check that was refused (conflict) leaves no state to complete.
        if ((status == ConnectionEvent.DEVICE_RESPONSE_TO_PING || status == ConnectionEvent.TIMEOUT_ON_PING)
                && checker.getDeviceConnectionState() != null) {
            // Commits the pending checked state and tells the Wi-Fi listeners about the device
            // state change that results.
            checker.commitState();
            WifiStateManager.notifyListeners(networkStatus.deviceStateChanged(checker.getDeviceConnectionState()));
        }
        InetAddress address = networkStatus.getDeviceConnection().getAddress();
        ConnectionStatus state = networkStatus.getDeviceConnection().getStatus();
        // The default covers no address, or an address whose state is none of the three below.
        // Demo mode with an address outranks any state; for example, an address with demo off and
        // CONNECTED gives UNCHANGED_CONNECTED.
        ConnectionResult result = ConnectionResult.UNCHANGED_DISCONNECTED;
        if (address != null && networkStatus.isDemoMode()) {
            result = ConnectionResult.VALID_BUT_IN_DEMO_MODE;
        } else if (address != null && state == ConnectionStatus.CONNECTING) {
            result = ConnectionResult.UNCHANGED_CONNECTING;
        } else if (address != null && state == ConnectionStatus.AVAILABLE) {
            result = ConnectionResult.UNCHANGED_AVAILABLE;
        } else if (address != null && state == ConnectionStatus.CONNECTED) {
            result = ConnectionResult.UNCHANGED_CONNECTED;
        }
        // The address goes in both as text and as InetAddress, so buildSummary shows its host
        // address, or null when there is none.
        setSummary(buildSummary(address != null ? address.getHostAddress() : null, address, result));
    }

    /**
     * Shows the connection state in the title of the open dialog.
     */
    void refreshDialog(ConnectionEvent status) {
        // Uses the summary as it stands, so the title shows whatever updateFromEvent or
        // applyResult set last.
        getDialog().setTitle(getSummary());
    }

    @Override
    public void onStateChanged(ConnectionEvent event) {
        // Runs PingStatusListener with this preference's handler, so the work reaches the creating
        // thread even when events arrive on other threads.
        dispatcher.execute(new PingStatusListener(this, event, this), null, handler, getContext(), -1);
    }

    /**
     * Called off the UI thread after the delay that follows a ping event while the dialog shows.
     */
    @Override
    public void onPingFinished() {
        // Reachable means the device connection is AVAILABLE at this moment. The re-check uses
        // onConnectionSettingsChange false and the text typed now.
        editText.post(new ValidateIpRunnable(this,
                networkStatus.getDeviceConnection().getStatus() == ConnectionStatus.AVAILABLE,
                false, editText.getText().toString()));
    }

    /**
     * While the dialog is open, a console that answered closes it; otherwise the entry is checked
     * again.
     */
    void validateAndApply(boolean reachable, boolean onConnectionSettingsChange, String ip) {
        // Does nothing once the dialog is closed or was never shown.
        if (getDialog() != null && getDialog().isShowing()) {
            if (reachable) {
                getDialog().dismiss();
            } else {
                // A console that is still not available leads to a fresh check of the same entry,
                // as when the button was pressed.
                new IpPingCallback(this, onConnectionSettingsChange).check(ip);
            }
        }
    }
}
