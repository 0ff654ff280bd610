/*
 * Dialog action that sets the Wi-Fi preference's summary to the text given at construction; the
 * result code and extra data are ignored.
 */
package com.velrario.android.control.preferences.ui.connectionsettings;

import android.content.Context;

import com.velrario.android.control.dialog.DialogAction;

class WifiSummaryUpdater implements DialogAction {
    final WifiPreference preference;
    final String summary;

    WifiSummaryUpdater(WifiPreference preference, String summary) {
        this.preference = preference;
        this.summary = summary;
    }

    @Override
    public void execute(Context context, int result, Object... data) {
        preference.setSummary(summary);
    }
}
