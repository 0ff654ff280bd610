/*
 * Binds the pan slider's child views when the component initializes. Starting from the component's
 * root view, it looks up each part by resource ID and registers it under a PanSliderViewId key
 * through putView. Finally, it links the scale to the cap.
 */
package com.velrario.android.control.app.monitor.ui.mixbus.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velrario.android.control.androidextended.views.paramcontroller.PanCapMoveable;
import com.velrario.android.control.androidextended.views.paramcontroller.PanScale;
import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.screen.UiComponent;

public class PanSliderBinder extends UiComponent {
  @Override
  public void initialize() {
    // The root view itself is registered too, so consumers reach the fragment container by key
    // like any child.
    View fragmentContainerView = this.view;
    putView(PanSliderViewId.PanSliderFragment, fragmentContainerView);

    // The later lookups search inside this container rather than the root, so the playground,
    // runway area, scale and cap must be its descendants. Class.cast throws ClassCastException if
    // a found view has a different type.
    LinearLayout panAdjustContainer = LinearLayout.class.cast(fragmentContainerView.findViewById(R.id.panslider_pan_adjust_container));
    putView(PanSliderViewId.PanAdjustLayoutContainer, panAdjustContainer);

    // The container must exist in the layout, because each of these lookups dereferences it
    // directly.
    View panSliderCapPlaygroundView = panAdjustContainer.findViewById(R.id.panslider_control_capplayground);
    FrameLayout panSliderCapPlayground = FrameLayout.class.cast(panSliderCapPlaygroundView);
    putView(PanSliderViewId.PanSliderCapPlayground, panSliderCapPlayground);

    View panSliderRunwayAreaView = panAdjustContainer.findViewById(R.id.panslider_control_runwayarea);
    FrameLayout panSliderRunwayArea = FrameLayout.class.cast(panSliderRunwayAreaView);
    putView(PanSliderViewId.PanSliderRunwayArea, panSliderRunwayArea);

    View panSliderScaleView = panAdjustContainer.findViewById(R.id.panslider_control_faderscale);
    PanScale panSliderScale = PanScale.class.cast(panSliderScaleView);
    putView(PanSliderViewId.PanSliderScale, panSliderScale);

    View panSliderCapView = panAdjustContainer.findViewById(R.id.panslider_control_capcontrol);
    PanCapMoveable panSliderCap = PanCapMoveable.class.cast(panSliderCapView);
    putView(PanSliderViewId.PanSliderCap, panSliderCap);

    // This wiring runs last, after both the scale and the cap have been found and registered. The
    // scale receives the cap as its moveable.
    panSliderScale.setMoveable(panSliderCap);
  }
}
