package com.velrario.android.control.app.monitor.ui.screenbuildup.fader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrario.android.control.androidextended.ControlApplication;
import com.velrario.android.control.androidextended.ui.ActivityHost;
import com.velrario.android.control.androidextended.ui.BaseFragment;
import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.app.monitor.mca.task.McaModeTask;
import com.velrario.android.control.app.monitor.ui.mixbus.views.McaFaderBinder;
import com.velrario.android.control.app.monitor.ui.screenbuildup.MainActivity;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.subscription.controller.SubscriptionHost;
import com.velrario.android.control.dispatch.ActionController;

/**
 * Unique to monitor application.
 */
public class McaFaderFragment extends BaseFragment
{

   private View fragmentView;
   /**
    * This is only assigned when onCreateView passes the MCA mode check.
    */
   private McaFaderBinder mcaFaderController;

   /**
    * This outlives each view. It is created on the first onCreateView and kept across later view
    * recreations.
    */
   private SubscriptionHost mcaFaderModel;
   /**
    * This is the shared dispatcher that starts, stops and feeds the task.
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

      // The cast assumes the component registered for this class is a McaFaderBinder.
      mcaFaderController = (McaFaderBinder)
         ControlHub.getInstance().getComponentManager().findComponent(McaFaderBinder.class);

      fragmentView = inflater.inflate(R.layout.mcafader_fragment, container, false);

      // bind the controller to this fragment's layout
      mcaFaderController.attach(getActivity(), fragmentView);

      // the task is created once and reused afterwards
      if(mcaFaderModel == null)
         mcaFaderModel = new McaModeTask("McaFd",
            (ActivityHost) getActivity());

      return fragmentView;
   }

   @Override
   public void onResume()
   {
      super.onResume();
   }

   @Override
   protected void onShow()
   {
      // The controller resumes before the task is started, and onHide reverses this order.
      mcaFaderController.resume();

      // attach the task to the current activity, then start it
      mcaFaderModel.attachContext((ActivityHost) getActivity());
      eventBus.start(mcaFaderModel);
   }

   @Override
   public void handleMessage(Object... msgs)
   {
      // forward the messages to the task
      eventBus.sendInterimEvent(mcaFaderModel, msgs);
   }

   @Override
   protected void onHide()
   {
      mcaFaderController.pause();

      // This mirrors onShow: the controller is paused first, then the task is stopped.
      eventBus.stop(mcaFaderModel);
   }

   @Override
   public void onDestroyView()
   {
      if(ControlApplication.isInitialized() && MainActivity.isMcaMode())
      {
         mcaFaderController.detach();

         // Only the activity reference is dropped. The task object is kept for the next view and
         // is re-attached in onShow.
         mcaFaderModel.detachContext();
      }
      fragmentView = null;
      super.onDestroyView();
   }
}
