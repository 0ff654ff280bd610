/*
 * A button control whose check does nothing but call MenuActions.openConnectionSettings. The name,
 * spec and menu handler are passed straight to ButtonControl, which holds menuActions.
 */
package com.velrario.android.control.mixer.button;

import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.actions.MenuActions;
import com.velrario.android.control.view.CheckableControl;

/**
 * Button whose check action opens the connection settings through the menu handler.
 */
public class ConnectionSettingsButton extends ButtonControl implements CheckableControl {
    public ConnectionSettingsButton(final String s, final ParameterSpec parameterSpec, final MenuActions menuActions) {
        super(s, parameterSpec, menuActions);
    }

    @Override
    public void check() {
        this.menuActions.openConnectionSettings();
    }
}
