/*
 * Holds one process-wide set of runtime services: an event dispatcher built from provider classes,
 * two subscription senders, a component manager, a command router, a settings registry and a
 * synchronized shared-state map. create builds them by reflection from the caller's classes, then
 * updates both senders and initializes the component manager, in that order. getInstance falls
 * back to AppBootstrap.initHub for those classes. Once created, the instance is never replaced;
 * later create calls only set a flag and raise a counter.
 */
package com.velrario.android.control.bootstrap;

import android.graphics.Color;

import com.velrario.android.control.events.Provider;
import com.velrario.android.control.events.SimpleEventDispatcher;
import com.velrario.android.control.pattern.ListenerMap;
import com.velrario.android.control.pattern.PatternRegistry;
import com.velrario.android.control.subscription.controller.CrossSubscriptionSender;
import com.velrario.android.control.subscription.controller.LocalSubscriptionSender;
import com.velrario.android.control.screen.ComponentManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-level composition point for the shared runtime subsystems.
 */
public class ControlHub
{
   private static ControlHub instance;
   /**
    * Counts only the create calls made after the first one; the first creation leaves it at 0.
    */
   private static int instanceCount = 0;

   public static int accentColor = Color.parseColor("#32d4df");

   public static boolean debugEnabled = true;

   public static boolean ready = false;

   private static boolean reinitialized = false;

   private PatternRegistry settings;
   private boolean paused = false;
   /**
    * The synchronized wrapper keeps single get and put calls from different threads from
    * interleaving.
    */
   private final Map sharedState =
      Collections.synchronizedMap(new HashMap());
   private final SimpleEventDispatcher eventDispatcher;
   private final CrossSubscriptionSender primaryService;
   private final LocalSubscriptionSender secondaryService;
   private final ListenerMap commandRouter;
   private final ComponentManager componentManager;

   /**
    * Instantiates the shared services from the given classes. Provider classes are optional
    * and instantiated in declared order.
    */
   private ControlHub(
      Class settingsClass,
      Class componentManagerClass,
      Class primaryServiceClass,
      Class secondaryServiceClass,
      Class... providerClasses)
      throws IllegalAccessException, InstantiationException
   {
      // Stays null when no provider classes are passed, and that null goes to the dispatcher
      // unchanged.
      Provider[] providers = null;
      if(providerClasses != null && providerClasses.length > 0)
      {
         providers = new Provider[providerClasses.length];
         for(int i = 0; i < providerClasses.length; i++)
            providers[i] = (Provider) providerClasses[i].newInstance();
      }
      eventDispatcher = new SimpleEventDispatcher(providers);
      primaryService = (CrossSubscriptionSender) primaryServiceClass.newInstance();
      secondaryService = (LocalSubscriptionSender) secondaryServiceClass.newInstance();
      commandRouter = new ListenerMap();
      componentManager = (ComponentManager) componentManagerClass.newInstance();
   }

   /**
    * Creates the shared instance on the first call; later calls only mark the re-creation
    * and count it.
    */
   public static ControlHub create(
      Class settingsClass,
      Class componentManagerClass,
      Class primaryServiceClass,
      Class secondaryServiceClass,
      Class... providerClasses)
   {
      // Locking on the class makes the null check and the assignment one step, so two threads
      // calling create cannot both build an instance.
      synchronized(ControlHub.class)
      {
         if(instance == null)
         {
            // first creation
            try
            {
               instance = new ControlHub(
                  settingsClass, componentManagerClass, primaryServiceClass, secondaryServiceClass,
                  providerClasses);
               // The settings registry is created after the constructor returns, because the
               // constructor does not use settingsClass.
               instance.settings = (PatternRegistry) settingsClass.newInstance();
            }
            catch(InstantiationException e)
            {
            }
            catch(IllegalAccessException e)
            {
            }

            if(
               instance.primaryService != null)
               instance.primaryService.update();
            if(
               instance.secondaryService != null)
               instance.secondaryService.update();

            instance.componentManager.initialize();
         }
         else
         {
            // re-creation
            reinitialized = true;
            // The passed classes are ignored and the existing instance is returned. Example: three
            // create calls leave instanceCount at 2 and isReinitialized true.
            instanceCount++;
         }
      }
      return instance;
   }

   public static ControlHub getInstance()
   {
      // This check is not synchronized, but create is, so a race still ends with a single
      // instance.
      if(instance == null)
      {
         // not created yet: create it with the application's classes and load the version info
         AppBootstrap.initHub();
         AppBootstrap.loadVersionInfo();
      }
      return instance;
   }

   public static boolean isReinitialized()
   {
      return reinitialized;
   }

   public static int getInstanceCount()
   {
      return instanceCount;
   }

   public PatternRegistry getSettings()
   {
      return settings;
   }

   public Map getSharedState()
   {
      return sharedState;
   }

   public void clearSharedState()
   {
      sharedState.clear();
   }

   public ListenerMap getCommandRouter()
   {
      return commandRouter;
   }

   public SimpleEventDispatcher getEventDispatcher()
   {
      return eventDispatcher;
   }

   public ComponentManager getComponentManager()
   {
      return componentManager;
   }

   public CrossSubscriptionSender getPrimaryService()
   {
      return primaryService;
   }

   public LocalSubscriptionSender getSecondaryService()
   {
      return secondaryService;
   }

   public void pause()
   {
      paused = true;
   }
}
