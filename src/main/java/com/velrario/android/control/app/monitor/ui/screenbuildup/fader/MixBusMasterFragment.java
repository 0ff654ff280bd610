package com.velrario.android.control.app.monitor.ui.screenbuildup.fader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrario.android.control.androidextended.ControlApplication;
import com.velrario.android.control.androidextended.ui.ActivityHost;
import com.velrario.android.control.androidextended.ui.BaseFragment;
import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.app.monitor.mca.task.McaPanelTask;
import com.velrario.android.control.app.monitor.ui.mixbus.views.MixBusMasterBinder;
import com.velrario.android.control.app.monitor.ui.screenbuildup.MainActivity;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.subscription.controller.SubscriptionHost;
import com.velrario.android.control.dispatch.ActionController;

/**
 * Unique to monitor application.
 */
public class MixBusMasterFragment extends BaseFragment
{
   private View fragmentView;

   /**
    * This is only assigned when onCreateView passes the MCA mode check.
    */
   private MixBusMasterBinder mixBusController;
   /**
    * This survives view recreation. It is created once and re-attached to the activity on each
    * show.
    */
   private SubscriptionHost mixBusModel;
   /**
    * This is the shared dispatcher that starts, stops and feeds the panel task.
    */
   private final ActionController eventBus = ActionController.getInstance();

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState)
   {
      // only shown while the application is initialized and in MCA mode
      if(!(ControlApplication.isInitialized() && MainActivity.isMcaMode()))
         return null;

      super.onCreateView(inflater, container, savedInstanceState);

      // The cast assumes the component registered for this class is a
      // MixBusMasterBinder.
      mixBusController = (MixBusMasterBinder)
         ControlHub.getInstance().getComponentManager().findComponent(MixBusMasterBinder.class);

      fragmentView = inflater.inflate(R.layout.mixbusmaster_fragment, container, false);

      // bind the controller to this fragment's layout
      mixBusController.attach(getActivity(), fragmentView);

      // the task is created once and reused afterwards
      if(mixBusModel == null)
         mixBusModel = new McaPanelTask("MbMar",
            (ActivityHost) getActivity());

      return fragmentView;
   }

   @Override
   public void onStart()
   {
      super.onStart();
   }

   @Override
   public void onResume()
   {
      super.onResume();
   }

   @Override
   protected void onShow()
   {
      // The controller resumes before the task starts, and onHide reverses this order.
      mixBusController.resume();

      // attach the task to the current activity, then start it
      mixBusModel.attachContext((ActivityHost) getActivity());
      eventBus.start(mixBusModel);
   }

   @Override
   public void handleMessage(Object... msgs)
   {
      // forward the messages to the task
      eventBus.sendInterimEvent(mixBusModel, msgs);
   }

   @Override
   protected void onHide()
   {
      mixBusController.pause();

      // This mirrors onShow: the controller is paused first, then the task is stopped.
      eventBus.stop(mixBusModel);
   }

   @Override
   public void onDestroyView()
   {
      // This is the same condition as in onCreateView, so detach only runs when attach could have
      // run.
      if(ControlApplication.isInitialized() && MainActivity.isMcaMode())
      {
         mixBusController.detach();

         // Only the activity reference is released. The task itself is reused by the next view and
         // re-attached in onShow.
         mixBusModel.detachContext();
      }
      fragmentView = null;
      super.onDestroyView();
   }
}
