/*
 * Wires the monitor application's classes into the shared runtime and restores its stored state.
 * ControlHub.getInstance calls initHub and then loadVersionInfo when no hub exists yet.
 * restoreSettings copies the global preferences into the network status, the orientation lock
 * provider and the preset list, and needs the hub because it finds the orientation provider
 * through the hub's event dispatcher.
 */
package com.velrario.android.control.bootstrap;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.velrario.android.control.androidextended.ControlApplication;
import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.app.monitor.assignments.PresetList;
import com.velrario.android.control.app.monitor.controller.BusMonitorPage;
import com.velrario.android.control.app.monitor.controller.ChannelMonitorPage;
import com.velrario.android.control.app.monitor.meter.MeterSubscriptions;
import com.velrario.android.control.app.monitor.mixbus.BusLinkListener;
import com.velrario.android.control.app.monitor.orientation.OrientationLockProvider;
import com.velrario.android.control.app.monitor.ui.main.MainLayout;
import com.velrario.android.control.events.connection.ConnectionStateProvider;
import com.velrario.android.control.launch.StartupActivity;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.util.IpAddresses;

/**
 * Creates the shared runtime with the monitor application's classes.
 */
public class AppBootstrap
{
   public static ControlHub initHub()
   {
      // Argument positions matter: the first four classes become settings, component manager,
      // primary sender and secondary sender, and the rest are providers instantiated in this
      // order. OrientationLockProvider must stay in the provider list, since restoreSettings looks
      // it up by class.
      return ControlHub.create(MeterSubscriptions.class, MainLayout.class,
         BusMonitorPage.class,
         ChannelMonitorPage.class,
         McaMonitor.class,
         BusLinkListener.class, ConnectionStateProvider.class,
         OrientationLockProvider.class);
   }

   /**
    * Restores what the settings screens stored in the global preferences. Demo mode stays on when
    * nothing was stored, and the console address is only set when one was stored.
    */
   public static void restoreSettings(SharedPreferences preferences)
   {
      NetworkStatus networkStatus = NetworkStatus.getInstance();
      // A preference that was never stored falls back to the value currently held, so demo mode
      // keeps its present state; orientation and preset auto save below work the same way.
      networkStatus.refreshState(preferences.getBoolean("demo_mode", networkStatus.isDemoMode()), false, false);
      networkStatus.setWifiLockEnabled(preferences.getBoolean("wifi_lock_state", false));
      networkStatus.setSsid(preferences.getString("wifi_name_to_lock", null));
      networkStatus.setOfflineMode(preferences.getBoolean("wifi_keep_active_state", false));
      // A missing console address leaves the connection's address as it is rather than clearing
      // it.
      String consoleAddress = preferences.getString("console_ip_address", null);
      if(consoleAddress != null)
         networkStatus.getDeviceConnection().setAddress(IpAddresses.parse(consoleAddress));

      // getInstance creates the hub if none exists yet; the cast expects the dispatcher to return
      // the provider registered for this class.
      OrientationLockProvider orientationLock = (OrientationLockProvider) ControlHub.getInstance()
         .getEventDispatcher().findProvider(OrientationLockProvider.class);
      orientationLock.setScreenLocked(preferences.getBoolean("screen_lock", false));
      orientationLock.setLocked(preferences.getBoolean("orientation_lock", false));
      orientationLock.setOrientation(preferences.getInt("orientation_value", orientationLock.getOrientation()));
      PresetList.getInstance().setActive(preferences.getBoolean("mca_preset_auto_save", PresetList.getInstance().isActive()));
   }

   /**
    * Reads version name and code of the installed package into the startup activity.
    */
   public static void loadVersionInfo()
   {
      try
      {
         // Both startup fields are set on every path: from the installed package's info, or from
         // the fallbacks below when the package manager cannot find this package name.
         StartupActivity.startupMessage = ControlApplication.getContext().getPackageManager()
            .getPackageInfo(ControlApplication.getContext().getPackageName(), 0).versionName;
         StartupActivity.startupCode = ControlApplication.getContext().getPackageManager()
            .getPackageInfo(ControlApplication.getContext().getPackageName(), 0).versionCode;
      }
      catch(PackageManager.NameNotFoundException e)
      {
         StartupActivity.startupMessage = "unknown";
         StartupActivity.startupCode = -1;
      }
   }
}
