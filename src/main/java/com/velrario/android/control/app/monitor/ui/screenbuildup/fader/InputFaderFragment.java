package com.velrario.android.control.app.monitor.ui.screenbuildup.fader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrario.android.control.androidextended.ControlApplication;
import com.velrario.android.control.androidextended.ui.BaseFragment;
import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.app.monitor.ui.mixbus.views.EightChannelInputLayout;
import com.velrario.android.control.app.monitor.ui.mixbus.views.FiveChannelInputLayout;
import com.velrario.android.control.app.monitor.ui.screenbuildup.MainActivity;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.screen.UiComponent;

/**
 * Input fader section of one channel group.
 */
public class InputFaderFragment extends BaseFragment
{
   /**
    * Stays null when onCreateView returns early, because it is only assigned after the mode check.
    */
   private View fragmentView;

   // fader group index taken from the fragment arguments
   private int groupIndex;

   private UiComponent faderController;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState)
   {
      // only shown while the application is initialized and not in MCA mode
      if(!(ControlApplication.isInitialized() && !MainActivity.isMcaMode()))
         return null;

      // The base setup runs only after the mode check, so the early return skips it as well.
      super.onCreateView(inflater, container, savedInstanceState);

      // The value picks both the layout and the component instance passed to findComponent, so it
      // must match the argument key the fragment was created with.
      groupIndex = getArguments().getInt("groupOf6Index");

      // groups 0 and 1 use the full input layout, later groups the five channel layout
      if(groupIndex < 2)
      {
         // The component class and the layout must change together: index 0 and 1 use
         // EightChannelInputLayout with the full layout, and any other index uses
         // FiveChannelInputLayout.
         faderController =
            ControlHub.getInstance().getComponentManager().findComponent(
               EightChannelInputLayout.class, groupIndex);

         fragmentView = inflater.inflate(R.layout.inputfader_fragment, container, false);
      }
      else
      {
         faderController =
            ControlHub.getInstance().getComponentManager().findComponent(
               FiveChannelInputLayout.class, groupIndex);

         fragmentView = inflater.inflate(R.layout.inputfader_fragment_fivechannel, container, false);
      }

      // bind the controller to this fragment's layout
      faderController.attach(getActivity(), fragmentView);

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
      // This relies on faderController having been set, which only happens when onCreateView
      // passed the mode check.
      faderController.resume();
   }

   @Override
   public void handleMessage(Object... msgs)
   {
      // messages are not handled by the input faders
   }

   @Override
   protected void onHide()
   {
      faderController.pause();
   }

   @Override
   public void onDestroyView()
   {
      // This is the same condition as in onCreateView, so detach only runs when attach could have
      // run. The view reference is cleared either way, before the base teardown.
      if(ControlApplication.isInitialized() && !MainActivity.isMcaMode())
         faderController.detach();
      fragmentView = null;
      super.onDestroyView();
   }
}
