/*
 * Registers every view of a five-slot input page under an InputControlId so controllers can bind
 * models to them by id. initialize starts from the component's inflated view, registers the page,
 * controls, pan select and pan adjust containers, then walks the first five children of the
 * controls container. For each slot it registers the fader, scale, playground, runway, cap, left
 * and right meter and label views, picks that slot's pan, mute and assign views through a switch,
 * and alternates the strip background. Ids are an offset from each group's first constant, so the
 * enum order must match.
 */
package com.velrario.android.control.app.monitor.ui.mixbus.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrario.android.control.androidextended.views.paramcontroller.FaderCapMoveable;
import com.velrario.android.control.androidextended.views.paramcontroller.FaderScale;
import com.velrario.android.control.androidextended.views.paramcontroller.FaderScaleLabel;
import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.screen.UiComponent;

/**
 * Input layout configuration consisting of 5 inputs
 * per page
 */
public class FiveChannelInputLayout extends UiComponent {

    public FiveChannelInputLayout(final int id) {
        super(id);
    }

    @Override
    public void initialize() {

        // this.view must already hold the inflated page; every lookup below starts from it, and a
        // null view fails on the first findViewById.
        final View view = this.view;

        putView(InputControlId.InputControlsFragmentLayoutContainer, view);

        final LinearLayout inputControlsLayoutContainer =
                (LinearLayout)view.findViewById(R.id.inputfader_input_controls_container);

        final LinearLayout panSelectLayoutContainer =
                (LinearLayout)view.findViewById(R.id.inputfader_pan_sel_container);

        final LinearLayout panAdjustLayoutContainer =
                (LinearLayout) view.findViewById(R.id.panslider_pan_adjust_container);

        putView(InputControlId.InputControlsLayoutContainer, inputControlsLayoutContainer);
        putView(InputControlId.PanSelectLayoutContainer, panSelectLayoutContainer);
        putView(InputControlId.PanAdjustLayoutContainer, panAdjustLayoutContainer);

        // The controls container needs at least five children, each holding the slot ids;
        // getChildAt returns null past the last child, which would fail on the next lookup.
        for (int slot = 0; slot < 5; slot++) {
            View slotView = inputControlsLayoutContainer.getChildAt(slot);
            ViewGroup controlsView = (ViewGroup) slotView.findViewById(R.id.inputfader_input_fader_controls_slot);

            // Slots 0, 2 and 4 get the even drawable and 1 and 3 the odd one, so neighbouring
            // strips alternate; the same id is reused for the mute LED below.
            int bgRessourceId = slot % 2 == 0 ? R.drawable.od_9p_ed_cs_strip_background_even :
                    R.drawable.od_9p_ed_cs_strip_background_odd;

            controlsView.setBackgroundResource(bgRessourceId);

            // Each group's constants must be consecutive in the enum: slot 3 maps to the constant
            // three places after InputSlot1, and likewise for every group below.
            putView(InputControlId.values()[InputControlId.InputSlot1.ordinal()+slot],
                    controlsView);

            // Looked up inside controlsView, so these ids only need to be unique within one slot.
            ViewGroup singleFaderView =
                    (ViewGroup) controlsView.findViewById(R.id.inputfader_single_fader_control);
            putView(InputControlId.values()[InputControlId.InputTypeSingleChannelFader1.ordinal()+slot],
                    singleFaderView);

            FaderScaleLabel faderScaleLabel =
                    (FaderScaleLabel) controlsView.findViewById( R.id.inputfader_single_fader_control_singlefader_faderscalelabel);
            putView(InputControlId.values()[InputControlId.InputFaderScaleLabel1.ordinal()+slot],
                    faderScaleLabel);

            FrameLayout capPlayground =
                    (FrameLayout) controlsView.findViewById(R.id.inputfader_single_fader_control_singlefader_capplayground);
            putView(InputControlId.values()[InputControlId.InputFaderCapPlayground1.ordinal()+slot],
                    capPlayground);

            FrameLayout faderRunWayArea =
                    (FrameLayout) controlsView.findViewById(R.id.inputfader_single_fader_control_singlefader_runwayarea);
            putView(InputControlId.values()[InputControlId.InputFaderRunwayArea1.ordinal()+slot],
                    faderRunWayArea);

            FaderScale faderScale =
                    (FaderScale) controlsView.findViewById(
                            R.id.inputfader_single_fader_control_singlefader_faderscale);
            putView(InputControlId.values()[InputControlId.InputFaderScale1.ordinal()+slot],
                    faderScale);

            FaderCapMoveable faderCapView =
                    (FaderCapMoveable) controlsView.findViewById(R.id.inputfader_single_fader_control_capcontrol);
            putView(InputControlId.values()[InputControlId.InputFaderCap1.ordinal()+slot],
                    faderCapView);

            FrameLayout meterAreaLayoutContainer =
                    (FrameLayout) controlsView.findViewById(R.id.inputfader_single_fader_control_singlefader_meterarea);
            putView(InputControlId.values()[InputControlId.InputLevelMeterArea1.ordinal()+slot],
                    meterAreaLayoutContainer);

            ImageView meterView =
                    (ImageView) controlsView.findViewById(R.id.inputfader_single_fader_control_singlefader_meter);
            putView(InputControlId.values()[InputControlId.InputLevelMeter1.ordinal()+slot],
                    meterView);

            // Each slot also registers a right meter area and meter, under the groups starting at
            // InputLevelMeterAreaRight1 and InputLevelMeterRight1.
            FrameLayout meterRightAreaLayoutContainer =
                    (FrameLayout) controlsView.findViewById(R.id.inputfader_single_fader_control_singlefader_meterarea_right);
            putView(
                    InputControlId.values()[InputControlId.InputLevelMeterAreaRight1.ordinal()+slot],
                    meterRightAreaLayoutContainer);
            ImageView meterRightView =
                    (ImageView) controlsView.findViewById(R.id.inputfader_single_fader_control_singlefader_meter_right);
            putView(
                    InputControlId.values()[InputControlId.InputLevelMeterRight1.ordinal()+slot],
                    meterRightView);

            // Found in the whole slot child rather than in controlsView.
            TextView inputLabel = (TextView) slotView.findViewById(R.id.input_label);
            putView(InputControlId.values()[InputControlId.InputLabel1.ordinal()+slot],
                    inputLabel);

            // Same id as panSelectLayoutContainer, so every InputPanFrame entry registers that one
            // shared container.
            View rootPanSelectView = view.findViewById(R.id.inputfader_pan_sel_container);
            View panView = null;
            View muteLed = null;
            View assSel  = null;

            // Pan, mute and assign views carry a distinct id per slot, so the id is chosen by
            // slot; pan views are searched in the pan container, mute and assign views from the
            // page root.
            switch (slot) {
                case 0:
                    panView = rootPanSelectView.findViewById(R.id.inputfader_slot1_pan_view);
                    muteLed = view.findViewById(R.id.inputfader_slot1_muteled);
                    assSel  = view.findViewById(R.id.inputfader_slot1_assbutton);
                    break;
                case 1:
                    panView = rootPanSelectView.findViewById(R.id.inputfader_slot2_pan_view);
                    muteLed = view.findViewById(R.id.inputfader_slot2_muteled);
                    assSel  = view.findViewById(R.id.inputfader_slot2_assbutton);
                    break;
                case 2:
                    panView = rootPanSelectView.findViewById(R.id.inputfader_slot3_pan_view);
                    muteLed = view.findViewById(R.id.inputfader_slot3_muteled);
                    assSel  = view.findViewById(R.id.inputfader_slot3_assbutton);
                    break;
                case 3:
                    panView = rootPanSelectView.findViewById(R.id.inputfader_slot4_pan_view);
                    muteLed = view.findViewById(R.id.inputfader_slot4_muteled);
                    assSel  = view.findViewById(R.id.inputfader_slot4_assbutton);
                    break;
                // Covers slot 4, the last value the loop reaches.
                default:
                    panView = rootPanSelectView.findViewById(R.id.inputfader_slot5_pan_view);
                    muteLed = view.findViewById(R.id.inputfader_slot5_muteled);
                    assSel  = view.findViewById(R.id.inputfader_slot5_assbutton);
                    break;
            }

            // Gives the mute LED the same alternating background as its strip; the layout must
            // contain the slot's mute id or this call fails on null.
            muteLed.setBackgroundResource(bgRessourceId);

            // The four per-slot groups use the same offset from their first constant as the strip
            // views above.
            putView(InputControlId.values()[InputControlId.InputPanFrame1.ordinal()+slot],
                    rootPanSelectView);
            putView(InputControlId.values()[InputControlId.InputPanImage1.ordinal()+slot],
                    panView);
            putView(InputControlId.values()[InputControlId.InputMuteLed1.ordinal()+slot],
                    muteLed);
            putView(InputControlId.values()[InputControlId.InputAssButton1.ordinal()+slot],
                    assSel);
        }

    }

}
