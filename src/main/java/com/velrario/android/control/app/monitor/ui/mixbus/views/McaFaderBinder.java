/*
 * Looks up the MCA fader screen's views in the inflated root and registers each under a
 * McaFaderViewId key with putView, so other code can reach them by key. initialize first registers
 * the containers and the 21 input assign buttons from the scrolling table, then walks four slots.
 * For each slot it registers the MCA group fader parts, the single-channel fader parts, the
 * meters, the label, the mute LED and the select button. Per-slot and per-button keys are a
 * group's first constant plus an offset, so the order of the enum constants is part of how this
 * code works.
 */
package com.velrario.android.control.app.monitor.ui.mixbus.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.velrario.android.control.androidextended.views.paramcontroller.FaderCapMoveable;
import com.velrario.android.control.androidextended.views.paramcontroller.FaderScale;
import com.velrario.android.control.androidextended.views.paramcontroller.FaderScaleLabel;
import com.velrario.android.control.androidextended.views.system.ListeningScrollView;
import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.screen.UiComponent;

/**
 * Registers every view of the MCA fader screen under a McaFaderViewId key. There are four MCA
 * slots and a scrolling table of 21 assign buttons.
 */
public class McaFaderBinder extends UiComponent
{

	/**
	 * The constructor does no setup; all lookups happen in initialize.
	 */
	public McaFaderBinder() {
    }
    
    /**
     * Reads this.view, so the layout must already be inflated. Each lookup is cast without a
     * check, so a view of the wrong type throws ClassCastException here.
     */
    @Override
    public void initialize()
    {
		View faderView = this.view;
		LinearLayout mcaFaderMcaFaderControlsLayout = (LinearLayout) faderView.findViewById(R.id.mcafader_mca_fader_controls);
		// The wrapper, not the scroll view inside it, is registered as AssTableLayoutContainer;
		// the scroll view and its TableLayout get no key.
		LinearLayout mcaFaderAssTableLayout = (LinearLayout) faderView.findViewById(R.id.mcafader_ass_table_wrapper);
		// The layout must contain this id, since findViewById returns null for an absent one and
		// setScrollViewListener below would then throw.
		ListeningScrollView mcaAssTable = (ListeningScrollView) faderView.findViewById(R.id.mcafader_ass_table);
		// Scrolling the assign table releases any press-hold in progress.
		mcaAssTable.setScrollViewListener(new McaAssTableScrollListener(this));
		// The scroll view's first child must be the TableLayout whose rows hold the buttons.
		TableLayout mcaAssTableRows = (TableLayout) mcaAssTable.getChildAt(0);	
		
		// The inflated root is registered too, so the whole fragment layout can be reached by key.
		putView(McaFaderViewId.McaControlsFragmentLayoutContainer, faderView);
		putView(McaFaderViewId.ControlsLayoutContainer, mcaFaderMcaFaderControlsLayout);
		putView(McaFaderViewId.AssTableLayoutContainer, mcaFaderAssTableLayout);
		
		// Assign buttons are laid out in rows of 4
 		for( int index = 0; index < 21; index++ )
		{
			// Twenty-one buttons need six rows, and the last row uses only one cell. For example,
			// index 13 maps to row 3, cell 1, and index 20 maps to row 5, cell 0.
			TableRow row = (TableRow) mcaAssTableRows.getChildAt(index / 4);
			
			// Rows 0 to 4 must each hold four cells and row 5 at least one; a missing cell comes
			// back null and setVisibility then throws.
			View mcaAssButton = row.getChildAt( ( index % 4 ) );
			
			// The key is the offset from InputAssButton01, so InputAssButton01 to 21 must stay
			// contiguous and in order.
			putView(McaFaderViewId.values()[McaFaderViewId.InputAssButton01.ordinal() + index], mcaAssButton );
			
			// Every assign button is forced visible, whatever the layout declares.
			mcaAssButton.setVisibility( View.VISIBLE);
		}
		
		
		// The four slots are the first four children of the controls layout, in on-screen order.
		for( int index = 0; index < 4; index++ )
		{
			// Children past the fourth are never read, and a layout with fewer than four throws
			// here.
			View slotControl = mcaFaderMcaFaderControlsLayout.getChildAt( index );
			
			// Each slot child holds views with the same ids; searching inside this child finds
			// this slot's copy rather than the first slot's.
			ViewGroup mcaFaderSlot = (ViewGroup) slotControl.findViewById(R.id.mcafader_mca_fader_controls_slot);
			
			int background;
			// Slots alternate backgrounds: indexes 0 and 2 get the even strip and 1 and 3 get the
			// odd one. The same drawable is reused for the mute LED below.
			if( ( index % 2 ) == 0 )
				background = R.drawable.od_9p_ed_cs_strip_background_even;
			else
				background = R.drawable.od_9p_ed_cs_strip_background_odd;
		    // Applied to the inner slot container, not to slotControl, so the outer child keeps
		    // whatever background it has.
		    mcaFaderSlot.setBackgroundResource( background );

			// Every per-slot key below is the group's first ordinal plus index, so each group of
			// four in McaFaderViewId must stay contiguous.
			putView(McaFaderViewId.values()[McaFaderViewId.McaSlot1.ordinal() + index], mcaFaderSlot);
			
			// MCA group fader control
			ViewGroup mcaFaderControl = (ViewGroup) mcaFaderSlot.findViewById(R.id.mcafader_mca_fader_control);
			// Both a group fader and a single-channel fader are registered for every slot; which
			// one shows is not decided here.
			putView(McaFaderViewId.values()[McaFaderViewId.McaControlTypeMcaGroupFader1.ordinal() + index], mcaFaderControl);
			
			// Example: index 2 stores this label under the constant two places after
			// McaGroupFaderFaderScaleLabel1.
			FaderScaleLabel mcaGroupFaderFaderScaleLabel = (FaderScaleLabel) mcaFaderSlot.findViewById(R.id.mcafader_mca_fader_control_mcafader_faderscalelabel);
			putView(McaFaderViewId.values()[McaFaderViewId.McaGroupFaderFaderScaleLabel1.ordinal() + index], mcaGroupFaderFaderScaleLabel);
			
			FrameLayout mcaGroupFaderMcaFaderCapPlayground = (FrameLayout) mcaFaderSlot.findViewById(R.id.mcafader_mca_fader_control_mcafader_capplayground);
			// The playground and runway area get keys apart from the cap, which is registered last
			// in this group.
			putView(McaFaderViewId.values()[McaFaderViewId.McaGroupFaderCapPlayground1.ordinal() + index], mcaGroupFaderMcaFaderCapPlayground);
			
			FrameLayout mcaGroupFaderMcaFaderRunwayArea = (FrameLayout) mcaFaderSlot.findViewById(R.id.mcafader_mca_fader_control_mcafader_runwayarea);
			putView(McaFaderViewId.values()[McaFaderViewId.McaGroupFaderRunwayArea1.ordinal() + index], mcaGroupFaderMcaFaderRunwayArea);
			
			FaderScale mcaGroupFaderMcaFaderScale = (FaderScale) mcaFaderSlot.findViewById(R.id.mcafader_mca_fader_control_mcafader_faderscale);
			putView(McaFaderViewId.values()[McaFaderViewId.McaGroupFaderFaderScale1.ordinal() + index], mcaGroupFaderMcaFaderScale);
			
			ImageView mcaGroupFaderStrip = (ImageView) mcaFaderSlot.findViewById(R.id.mcafader_mca_fader_control_mcafader_strip);
			// The strip image and both clipping LEDs belong to the group fader set and each has
			// its own key group.
			putView(McaFaderViewId.values()[McaFaderViewId.McaGroupFaderStrip1.ordinal() + index], mcaGroupFaderStrip);
			
			ImageView mcaClippingLedTop = (ImageView) mcaFaderSlot.findViewById(R.id.mcafader_mca_fader_control_clippingled_top);
			putView(McaFaderViewId.values()[McaFaderViewId.McaClippingLedTop1.ordinal() + index], mcaClippingLedTop);
			
			ImageView mcaClippingLedBottom = (ImageView) mcaFaderSlot.findViewById(R.id.mcafader_mca_fader_control_clippingled_bottom);
			putView(McaFaderViewId.values()[McaFaderViewId.McaClippingLedBottom1.ordinal() + index], mcaClippingLedBottom);
			
			FaderCapMoveable mcaFaderCapMovable = (FaderCapMoveable) mcaFaderSlot.findViewById(R.id.mcafader_mca_fader_control_capcontrol);
			putView(McaFaderViewId.values()[McaFaderViewId.McaGroupFaderCap1.ordinal() + index], mcaFaderCapMovable);
			
										
			//Single Fader control section
			ViewGroup singleFaderControl = (ViewGroup) mcaFaderSlot.findViewById(R.id.mcafader_single_fader_control);
			// The single-channel set mirrors the group set under its own ids and key groups, and
			// adds meter views the group set does not have.
			putView(McaFaderViewId.values()[McaFaderViewId.McaControlTypeSingleChannelFader1.ordinal() + index], singleFaderControl);
			
			FaderScaleLabel singleFaderFaderScaleLabel = (FaderScaleLabel) mcaFaderSlot.findViewById(R.id.mcafader_single_fader_control_singlefader_faderscalelabel);
			putView(McaFaderViewId.values()[McaFaderViewId.SingleFaderFaderScaleLabel1.ordinal() + index], singleFaderFaderScaleLabel);
			
			FrameLayout singleFaderSingleFaderCapPlayground = (FrameLayout) mcaFaderSlot.findViewById(R.id.mcafader_single_fader_control_singlefader_capplayground);
			putView(McaFaderViewId.values()[McaFaderViewId.SingleFaderCapPlayground1.ordinal() + index], singleFaderSingleFaderCapPlayground);
			
			FrameLayout singleFaderSingleFaderRunwayArea = (FrameLayout) mcaFaderSlot.findViewById(R.id.mcafader_single_fader_control_singlefader_runwayarea);
			putView(McaFaderViewId.values()[McaFaderViewId.SingleFaderRunwayArea1.ordinal() + index], singleFaderSingleFaderRunwayArea);
			
			FaderScale singleFaderFaderScale = (FaderScale) mcaFaderSlot.findViewById(R.id.mcafader_single_fader_control_singlefader_faderscale);
			putView(McaFaderViewId.values()[McaFaderViewId.SingleFaderFaderScale1.ordinal() + index], singleFaderFaderScale);
			
			FaderCapMoveable singleFaderCapControl = (FaderCapMoveable) mcaFaderSlot.findViewById(R.id.mcafader_single_fader_control_capcontrol);
			// Example: index 3 stores this cap three places after SingleChannelFaderCap1, while
			// index 0 uses that constant itself.
			putView(McaFaderViewId.values()[McaFaderViewId.SingleChannelFaderCap1.ordinal() + index], singleFaderCapControl);
						
			// General Level Meter Area
			FrameLayout singleChannelLevelMeterArea = (FrameLayout) mcaFaderSlot.findViewById(R.id.mcafader_single_fader_control_singlefader_meterarea); 
			putView(McaFaderViewId.values()[McaFaderViewId.SingleChannelLevelMeterArea1.ordinal() + index], singleChannelLevelMeterArea  );
						
			// General Level Meter
			ImageView singleChannelLevelMeter = (ImageView) mcaFaderSlot.findViewById(R.id.mcafader_single_fader_control_singlefader_meter);
			// The left and right meter images have separate key groups, as does their meter area
			// above.
			putView(McaFaderViewId.values()[McaFaderViewId.SingleChannelLevelMeter1.ordinal() + index], singleChannelLevelMeter);
            
			// General Level Meter Right
            ImageView singleChannelLevelMeterRight = (ImageView) mcaFaderSlot.findViewById(R.id.mcafader_single_fader_control_singlefader_meter_right);
            putView(McaFaderViewId.values()[McaFaderViewId.SingleChannelLevelMeterRight1.ordinal() + index], singleChannelLevelMeterRight);

			//Channel label
			TextView channelLabel = (TextView)slotControl.findViewById(R.id.mca_label);
			// Looked up from slotControl rather than mcaFaderSlot, so the label may sit outside
			// the slot container.
			putView(McaFaderViewId.values()[McaFaderViewId.McaChannelLabel1.ordinal() + index], channelLabel);
			
			// Left unassigned here; every switch branch sets both, so both are assigned before
			// use.
			View mcaMuteLed;
			View mcaAssButton;
		    // The mute LEDs and select buttons have one id per MCA, so they are looked up from the
		    // fragment root by index.
		    switch( index )
		    {
		    	case 0:
		    		mcaMuteLed = faderView.findViewById(R.id.mcafader_mca1_muteled);
		    		mcaAssButton = faderView.findViewById(R.id.mcafader_mca1_selectbutton);
		        break;
		    	case 1:
		    		mcaMuteLed = faderView.findViewById(R.id.mcafader_mca2_muteled);
		    		mcaAssButton = faderView.findViewById(R.id.mcafader_mca2_selectbutton);
		        break;
		    	case 2:
		    		mcaMuteLed = faderView.findViewById(R.id.mcafader_mca3_muteled);
		    		mcaAssButton = faderView.findViewById(R.id.mcafader_mca3_selectbutton);
		        break;
		    	// The default case serves index 3, since the loop never goes past 3.
		    	default:
		    		mcaMuteLed = faderView.findViewById(R.id.mcafader_mca4_muteled);
		    		mcaAssButton = faderView.findViewById(R.id.mcafader_mca4_selectbutton);
		        break;
		    }
		    
		    // The mute LED must exist because it is dereferenced here, while the select button is
		    // only registered.
		    mcaMuteLed.setBackgroundResource( background );
			
			putView(McaFaderViewId.values()[McaFaderViewId.McaMuteLed1.ordinal() + index], mcaMuteLed);
			// McaAssButton keys are separate from the 21 InputAssButton keys filled in above.
			putView(McaFaderViewId.values()[McaFaderViewId.McaAssButton1.ordinal() + index], mcaAssButton);
		}
    }
}
