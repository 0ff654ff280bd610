package com.velrario.android.control.bootstrap;

import android.content.pm.PackageManager;

import com.velrario.android.control.androidextended.ControlApplication;
import com.velrario.android.control.app.monitor.mca.MonitorCrossSubscriptionSender;
import com.velrario.android.control.app.monitor.mca.MonitorLocalSubscriptionSender;
import com.velrario.android.control.app.monitor.provider.MonitorProvider;
import com.velrario.android.control.app.monitor.provider.core.MonitorCoreProvider;
import com.velrario.android.control.app.monitor.provider.extension.MonitorExtensionProvider;
import com.velrario.android.control.app.monitor.registry.MonitorPatternRegistry;
import com.velrario.android.control.app.monitor.ui.mixbus.MonitorComponentManager;
import com.velrario.android.control.events.provider.EventProvider;
import com.velrario.android.control.launch.StartupActivity;

/**
 * Creates the shared runtime with the monitor application's classes.
 */
public class AppBootstrap
{
   public static ControlHub initHub()
   {
      // Provider order here is the order in which they are instantiated and passed to the
      // dispatcher. After the first call, create returns the existing instance and these classes
      // are not used.
      return ControlHub.create(MonitorPatternRegistry.class, MonitorComponentManager.class,
         MonitorCrossSubscriptionSender.class,
         MonitorLocalSubscriptionSender.class,
         MonitorCoreProvider.class,
         MonitorExtensionProvider.class, EventProvider.class,
         MonitorProvider.class);
   }

   /**
    * Reads version name and code of the installed package into the startup activity.
    */
   public static void loadVersionInfo()
   {
      try
      {
         // This is the application's own package, queried with no extra flags. The name and the
         // code come from two separate lookups.
         StartupActivity.versionName = ControlApplication.getContext().getPackageManager()
            .getPackageInfo(ControlApplication.getContext().getPackageName(), 0).versionName;
         StartupActivity.versionCode = ControlApplication.getContext().getPackageManager()
            .getPackageInfo(ControlApplication.getContext().getPackageName(), 0).versionCode;
      }
      catch(PackageManager.NameNotFoundException e)
      {
         // If the package lookup fails, both fields get these fallback values instead of being
         // left unset.
         StartupActivity.versionName = "unknown";
         StartupActivity.versionCode = -1;
      }
   }
}
