/*
 * Focus listener that, when the console IP edit text gains focus, fills it with the host address
 * of the current device connection, or empties it when that connection has no address.
 */
package com.velrario.android.control.preferences.ui.connectionsettings;

import android.text.Selection;
import android.view.View;

import java.net.InetAddress;

class ConsoleIpFocusListener implements View.OnFocusChangeListener {
    final ConsoleIpEditTextPreference preference;

    ConsoleIpFocusListener(ConsoleIpEditTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            InetAddress address = preference.networkStatus.getDeviceConnection().getAddress();
            if (address != null) {
                preference.editText.setText(address.getHostAddress());
                // The cursor is moved to the end of the inserted address so that typing continues
                // after the last character.
                Selection.setSelection(preference.editText.getText(), preference.editText.length());
            } else {
                preference.editText.setText("");
            }
        }
    }
}
