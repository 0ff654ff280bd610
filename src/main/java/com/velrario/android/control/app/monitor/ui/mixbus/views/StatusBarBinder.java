/*
 * Registers the status bar's buttons and scribble-strip parts under StatusBarViewId keys, so other
 * code can fetch them by key instead of by resource ID. Every lookup runs on the component's root
 * view. Unlike in the pan slider binder, the results are stored without casts, so no view type is
 * checked here.
 */
package com.velrario.android.control.app.monitor.ui.mixbus.views;

import android.view.View;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.screen.UiComponent;

public class StatusBarBinder extends UiComponent {
  @Override
  public void initialize() {
    // All thirteen lookups below search this one root view, so each ID must be a descendant of it.
    View statusBarContainerView = this.view;

    // findViewById returns null for an ID absent from the inflated layout, and that null is passed
    // to putView unchanged.
    putView(StatusBarViewId.StatusBarConnectionButton, statusBarContainerView.findViewById(R.id.status_bar_connection_button));
    putView(StatusBarViewId.StatusBarAppSettingsButton, statusBarContainerView.findViewById(R.id.status_bar_settings_button));
    putView(StatusBarViewId.StatusBarMixBusInfoButtonContainer, statusBarContainerView.findViewById(R.id.status_bar_scribble_strip_container));
    putView(StatusBarViewId.StatusBarMixBusInfoButtonIcon, statusBarContainerView.findViewById(R.id.status_bar_scribble_strip_icon));
    // The number container is registered separately from the number views below it, so callers can
    // handle the container and its texts by separate keys.
    putView(StatusBarViewId.StatusBarMixBusInfoButtonMixBusNumberContainer,
        statusBarContainerView.findViewById(R.id.status_bar_scribble_strip_mixbus_number_container));

    // The number and the name each have a left-or-mono view and a separate right view. Both are
    // bound unconditionally, regardless of any mono or stereo state.
    putView(StatusBarViewId.StatusBarMixBusInfoButtonMixBusNumber,
        statusBarContainerView.findViewById(R.id.status_bar_scribble_strip_mixbus_number_left_or_mono));
    putView(StatusBarViewId.StatusBarMixBusInfoButtonMixBusNumberRight,
        statusBarContainerView.findViewById(R.id.status_bar_scribble_strip_mixbus_number_right));
    putView(StatusBarViewId.StatusBarMixBusInfoButtonPanContainer,
        statusBarContainerView.findViewById(R.id.status_bar_scribble_strip_mixbus_pan_container));
    // The left and right pan labels are bound as a pair next to the pan container registered just
    // above.
    putView(StatusBarViewId.StatusBarMixBusInfoButtonPanLabelLeft, statusBarContainerView.findViewById(R.id.status_bar_scribble_strip_mixbus_pan_left));
    putView(StatusBarViewId.StatusBarMixBusInfoButtonPanLabelRight, statusBarContainerView.findViewById(R.id.status_bar_scribble_strip_mixbus_pan_right));

    // The name container, like the number container, gets its own key apart from the name views it
    // groups.
    putView(StatusBarViewId.StatusBarMixBusInfoButtonNameContainer,
        statusBarContainerView.findViewById(R.id.status_bar_scribble_strip_mixbus_name_container));
    putView(StatusBarViewId.StatusBarMixBusInfoButtonName,
        statusBarContainerView.findViewById(R.id.status_bar_scribble_strip_mixbus_name_left_or_mono_or_none));
    // This right-name entry is the final registration, and nothing else happens after the lookups.
    putView(StatusBarViewId.StatusBarMixBusInfoButtonNameRight,
        statusBarContainerView.findViewById(R.id.status_bar_scribble_strip_mixbus_name_right));
  }
}
