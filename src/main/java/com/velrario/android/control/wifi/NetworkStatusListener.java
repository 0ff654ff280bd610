/*
 * Callback through which WifiStateManager.notifyListeners delivers each event other than null and
 * NO_CHANGE.
 */
package com.velrario.android.control.wifi;

import com.velrario.android.control.connection.ConnectionEvent;

public interface NetworkStatusListener
{
  void onStateChanged(ConnectionEvent event);
}
