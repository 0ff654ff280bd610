/*
 * Binds the MCA control page: a row of assignment buttons for global channel indices 0 through 20,
 * then four MCA strips, each with a single-input fader, a group fader, label, mute LED and a mode
 * button. Per strip, McaGroupControl picks which of the single fader, wheel or group fader
 * containers is visible from the group's member count. A page-wide NoMcaControl switches between
 * the controls and assignment-table containers. onTreeBound points both controllers at the bound
 * model's host activity, or at null.
 */
package com.velrario.android.control.app.monitor.ui.channel;

import com.velrario.android.control.app.monitor.control.McaGroupControl;
import com.velrario.android.control.app.monitor.control.NoMcaControl;
import com.velrario.android.control.app.monitor.button.ChannelSelectButton;
import com.velrario.android.control.app.monitor.button.McaInputButton;
import com.velrario.android.control.app.monitor.controller.mca.McaAssController;
import com.velrario.android.control.app.monitor.controller.mca.McaResetController;
import com.velrario.android.control.app.monitor.faderlevel.McaGroupFader;
import com.velrario.android.control.app.monitor.ui.mixbus.views.McaFaderViewId;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ChannelAddressing;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.mixer.pan.FaderChannelView;
import com.velrario.android.control.mixer.pan.LabelSlotControl;
import com.velrario.android.control.mixer.pan.MuteSlotControl;
import com.velrario.android.control.screen.ContextBinding;
import com.velrario.android.control.screen.UiComponent;
import com.velrario.android.control.util.TextUtil;

public class ControlsPage extends ContextBinding {
	/**
	 * Constructed with the host activity available during construction; onTreeBound resets the
	 * sink afterwards.
	 */
	private final McaResetController mcaResetController = new McaResetController(getHostActivity());
	private final McaAssController mcaAssController = new McaAssController(getHostActivity());
	/**
	 * Channel-01 specs are reused for every channel button and every MCA button, each paired with
	 * its own address.
	 */
	final ParameterSpec channelNameEvent = ControlHub.getInstance().getSettings().match("/ch/01/config/name", false).getValue();
	final ParameterSpec channelColorEvent = ControlHub.getInstance().getSettings().match("/ch/01/config/color", false).getValue();
	final ParameterSpec auxNameEvent = ControlHub.getInstance().getSettings().match("/rtn/aux/config/name", false).getValue();
	final ParameterSpec auxColorEvent = ControlHub.getInstance().getSettings().match("/rtn/aux/config/color", false).getValue();
	final ParameterSpec rtn1NameEvent = ControlHub.getInstance().getSettings().match("/rtn/1/config/name", false).getValue();
	final ParameterSpec rtn1ColorEvent = ControlHub.getInstance().getSettings().match("/rtn/1/config/color", false).getValue();
	final ParameterSpec mcaAssEvent = ControlHub.getInstance().getSettings().match("/ch/01/mcaass", false).getValue();
	/**
	 * One spec matched by the /mca/[01..04]/mode pattern serves the mode address of all four MCAs.
	 */
	final ParameterSpec mcaModeEvent = ControlHub.getInstance().getSettings().lookup("/mca/[01..04]/mode");
	final ParameterSpec assTableEvent = ControlHub.getInstance().getSettings().lookup("/mca/asstablestate");

	@Override
	public void initialize() {
		// Page-wide toggle between the controls container and the assignment-table container,
		// driven by whether any MCA is active.
		NoMcaControl visibilityControl = new NoMcaControl("/mca/asstablestate", ControlHub.getInstance().getSettings().lookup("/mca/asstablestate"));
		bindItem(McaFaderViewId.ControlsLayoutContainer, visibilityControl, McaFaderViewId.AssTableLayoutContainer);
		// Unlike ChannelPage, every index 0..20 is bound here with no input-channel filter, and
		// the button views are indexed from InputAssButton01 by the same number.
		for (int channelIndex = 0; channelIndex < 21; channelIndex++) {
			final String channelRootAddress = ControlHub.getInstance().getSettings().nameOf(channelIndex);
			ParameterSpec nameSpec = null, colorSpec = null;
			// Same split as ChannelPage: index 16 takes the aux specs, 17 to 20 the rtn1 specs,
			// and 0 to 15 the channel specs.
			if (channelIndex > 16) {
				nameSpec = rtn1NameEvent;
				colorSpec = rtn1ColorEvent;
			} else {
				if (channelIndex == 16) {
					nameSpec = auxNameEvent;
					colorSpec = auxColorEvent;
				} else {
					nameSpec = channelNameEvent;
					colorSpec = channelColorEvent;
				}
			}
			String linkAddress = ChannelAddressing.buildLinkPath(channelIndex);
			ParameterSpec linkEvent = ControlHub.getInstance().getSettings().match(linkAddress, false).getValue();

			// The single mcaAssController is shared by all 21 buttons.
			ChannelSelectButton assViewBinding = new ChannelSelectButton(mcaAssController, channelIndex, channelRootAddress + "/config/name", nameSpec, "", null, channelRootAddress + "/config/color", colorSpec, linkAddress, linkEvent, channelRootAddress + "/mcaass", mcaAssEvent);
			bindItem(McaFaderViewId.values()[McaFaderViewId.InputAssButton01.ordinal() + channelIndex], assViewBinding);
		}
		/* for single fader and mca controls */
		for (int mcaIndex = 0; mcaIndex < 4; mcaIndex++) {
			// One-based MCA number padded to two characters, used in the /mca/ and /ch/ addresses
			// below.
			final String addressIndex = TextUtil.padLeft(mcaIndex + 1, 2);
			// Its three views are listed in flag order SINGLE_INPUT, MCA_WHEEL, MCA_FADER,
			// mirroring the ordinals McaGroupControl sets.
			McaGroupControl groupBinding = new McaGroupControl(mcaIndex, "/mca/" + addressIndex + "/mode", mcaModeEvent);
			bindItem(McaFaderViewId.values()[McaFaderViewId.McaControlTypeSingleChannelFader1.ordinal() + mcaIndex], groupBinding, McaFaderViewId.values()[McaFaderViewId.McaControlTypeMcaGroupWheel1.ordinal() + mcaIndex],
					McaFaderViewId.values()[McaFaderViewId.McaControlTypeMcaGroupFader1.ordinal() + mcaIndex]);

			// The single-input fader also lists McaControlTypeSingleChannelFader1 among its views,
			// the same container McaGroupControl shows only when the group has exactly one member.
			FaderChannelView faderBinding = new FaderChannelView(mcaIndex, false, true);
			faderBinding.configureAsMcaControl();
			bindItem(McaFaderViewId.values()[McaFaderViewId.SingleChannelFaderCap1.ordinal() + mcaIndex], faderBinding, McaFaderViewId.values()[McaFaderViewId.SingleFaderFaderScale1.ordinal() + mcaIndex],
					McaFaderViewId.values()[McaFaderViewId.SingleFaderFaderScaleLabel1.ordinal() + mcaIndex], McaFaderViewId.values()[McaFaderViewId.SingleFaderCapPlayground1.ordinal() + mcaIndex],
					McaFaderViewId.values()[McaFaderViewId.SingleFaderRunwayArea1.ordinal() + mcaIndex], McaFaderViewId.values()[McaFaderViewId.McaControlTypeSingleChannelFader1.ordinal() + mcaIndex],
					McaFaderViewId.values()[McaFaderViewId.SingleChannelLevelMeterArea1.ordinal() + mcaIndex], McaFaderViewId.values()[McaFaderViewId.SingleChannelLevelMeter1.ordinal() + mcaIndex],
					McaFaderViewId.values()[McaFaderViewId.SingleChannelLevelMeterRight1.ordinal() + mcaIndex]);

			// Likewise, the group fader includes McaControlTypeMcaGroupFader1, which is visible
			// only for two or more members with the orientation lock off.
			McaGroupFader groupFaderBinding = new McaGroupFader(mcaIndex);
			bindItem(McaFaderViewId.values()[McaFaderViewId.McaGroupFaderCap1.ordinal() + mcaIndex], groupFaderBinding, McaFaderViewId.values()[McaFaderViewId.McaGroupFaderStrip1.ordinal() + mcaIndex],
					McaFaderViewId.values()[McaFaderViewId.McaClippingLedTop1.ordinal() + mcaIndex], McaFaderViewId.values()[McaFaderViewId.McaClippingLedBottom1.ordinal() + mcaIndex],
					McaFaderViewId.values()[McaFaderViewId.McaGroupFaderFaderScale1.ordinal() + mcaIndex], McaFaderViewId.values()[McaFaderViewId.McaGroupFaderFaderScaleLabel1.ordinal() + mcaIndex],
					McaFaderViewId.values()[McaFaderViewId.McaGroupFaderCapPlayground1.ordinal() + mcaIndex], McaFaderViewId.values()[McaFaderViewId.McaGroupFaderRunwayArea1.ordinal() + mcaIndex],
					McaFaderViewId.values()[McaFaderViewId.McaControlTypeMcaGroupFader1.ordinal() + mcaIndex]);

			// Label and mute for MCA strips are switched to MCA mode and use the local MCA index
			// with no offset.
			LabelSlotControl labelBinding = new LabelSlotControl(mcaIndex, false);
			labelBinding.configureAsMcaControl();
			bindItem(McaFaderViewId.values()[McaFaderViewId.McaChannelLabel1.ordinal() + mcaIndex], labelBinding);
			MuteSlotControl muteBinding = new MuteSlotControl(mcaIndex, false, false);
			muteBinding.configureAsMcaControl();
			bindItem(McaFaderViewId.values()[McaFaderViewId.McaMuteLed1.ordinal() + mcaIndex], muteBinding);

			// Bound to this MCA's mode address with mcaResetController; its name and color come
			// from the /ch/ address carrying the same padded number as the MCA.
			McaInputButton buttonBinding = new McaInputButton(mcaResetController, null, mcaIndex, "/mca/" + addressIndex + "/mode", mcaModeEvent);
			buttonBinding.setPrimary("/ch/" + addressIndex + "/config/name", channelNameEvent);
			buttonBinding.setSecondary("/ch/" + addressIndex + "/config/color", channelColorEvent);
			bindItem(McaFaderViewId.values()[McaFaderViewId.McaAssButton1.ordinal() + mcaIndex], buttonBinding);
		}
	}

	@Override
	protected void onTreeBound(UiComponent newModel) {
		// Only two controllers here; a null model clears both sinks.
		if (newModel != null) {
			mcaResetController.setSink(newModel.getHostActivity());
			mcaAssController.setSink(newModel.getHostActivity());
		} else {
			mcaResetController.setSink(null);
			mcaAssController.setSink(null);
		}
	}
}
