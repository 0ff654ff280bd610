/*
 * Binds one page of input channel strips: each page covers eight consecutive global channel
 * indices starting at treeId * 8, and skips indices that ChannelAddressing does not treat as
 * inputs. For each kept channel it binds the fader, with an extra right meter pair for stereo
 * channels, plus the label, mute LED, pan image and an assignment toggle. A page-wide PanControl
 * hides the pan containers on mono buses. The three controllers are pointed at the bound model's
 * host activity by onTreeBound, and at null when unbound.
 */
package com.velrario.android.control.app.monitor.ui.channel;

import com.velrario.android.control.app.monitor.button.LinkedToggleButton;
import com.velrario.android.control.app.monitor.control.PanControl;
import com.velrario.android.control.app.monitor.controller.MonitorScreen;
import com.velrario.android.control.app.monitor.controller.mca.McaAssController;
import com.velrario.android.control.app.monitor.controller.mca.McaResetController;
import com.velrario.android.control.app.monitor.mixbus.MixBusManager;
import com.velrario.android.control.app.monitor.ui.mixbus.views.InputControlId;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ChannelAddressing;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.mixer.pan.FaderChannelView;
import com.velrario.android.control.mixer.pan.LabelSlotControl;
import com.velrario.android.control.mixer.pan.MuteSlotControl;
import com.velrario.android.control.screen.ContextBinding;
import com.velrario.android.control.screen.UiComponent;
import com.velrario.android.control.util.TextUtil;

public class ChannelPage extends ContextBinding {
	/**
	 * Created with the host activity available during construction; onTreeBound replaces the sink
	 * later.
	 */
	private final McaResetController mcaResetController = new McaResetController(getHostActivity());
	private final McaAssController mcaAssController = new McaAssController(getHostActivity());
	private final MonitorScreen panSectionHost = new MonitorScreen(getHostActivity());
	private final MixBusManager monitorState = MixBusManager.getInstance();
	/**
	 * Specs are matched from channel-01 addresses once per page and reused for every channel, each
	 * paired below with that channel's own address string.
	 */
	final ParameterSpec channelNameEvent = ControlHub.getInstance().getSettings().match("/ch/01/config/name", false).getValue();
	final ParameterSpec channelColorEvent = ControlHub.getInstance().getSettings().match("/ch/01/config/color", false).getValue();
	final ParameterSpec auxNameEvent = ControlHub.getInstance().getSettings().match("/rtn/aux/config/name", false).getValue();
	final ParameterSpec auxColorEvent = ControlHub.getInstance().getSettings().match("/rtn/aux/config/color", false).getValue();
	final ParameterSpec rtn1NameEvent = ControlHub.getInstance().getSettings().match("/rtn/1/config/name", false).getValue();
	final ParameterSpec rtn1ColorEvent = ControlHub.getInstance().getSettings().match("/rtn/1/config/color", false).getValue();
	final ParameterSpec mcaAssEvent = ControlHub.getInstance().getSettings().match("/ch/01/mcaass", false).getValue();

	final ParameterSpec panEvent = ControlHub.getInstance().getSettings().match("ch/01/mix/01/pan", false).getValue();
	final ParameterSpec mcaModeEvent = ControlHub.getInstance().getSettings().lookup("/mca/[01..04]/mode");
	final ParameterSpec assTableEvent = ControlHub.getInstance().getSettings().lookup("/mca/asstablestate");

	/**
	 * treeIndex selects which block of eight channels this page shows.
	 */
	public ChannelPage(int treeIndex) {
		super(treeIndex);
	}

	@Override
	public void initialize() {

		// Page-wide visibility: both pan containers follow the bus stereo flag from PanControl.
		PanControl visibilityControl = new PanControl("/mca/asstablestate", ControlHub.getInstance().getSettings().lookup("/mca/asstablestate"));
		bindItem(InputControlId.PanSelectLayoutContainer, visibilityControl, InputControlId.PanAdjustLayoutContainer);
		for (int channelIndex = 0; channelIndex < 8; channelIndex++) {
			// Global channel index; for example page 1, slot 3 gives 1 * 8 + 3 = 11.
			final int myChannelIndex = treeId * 8 + channelIndex;
			if (!ChannelAddressing.isInputChannel(myChannelIndex))
				continue;
			// The view takes the local slot 0..7, and treeId * 8 is supplied separately as its
			// offset.
			FaderChannelView faderChannelbinding = new FaderChannelView(channelIndex, true, true);
			faderChannelbinding.setSlotIndexOffset(treeId * 8);
			// Mono channels bind eight views; stereo channels add the right level meter area and
			// meter, ten in all.
			if (!ChannelAddressing.isStereoChannel(myChannelIndex))
				bindItem(InputControlId.values()[InputControlId.InputFaderCap1.ordinal() + channelIndex], faderChannelbinding, InputControlId.values()[InputControlId.InputFaderScale1.ordinal() + channelIndex], InputControlId.values()[InputControlId.InputFaderScaleLabel1.ordinal() + channelIndex],
						InputControlId.values()[InputControlId.InputFaderCapPlayground1.ordinal() + channelIndex], InputControlId.values()[InputControlId.InputFaderRunwayArea1.ordinal() + channelIndex], InputControlId.values()[InputControlId.InputTypeSingleChannelFader1.ordinal()
								+ channelIndex], InputControlId.values()[InputControlId.InputLevelMeterArea1.ordinal() + channelIndex], InputControlId.values()[InputControlId.InputLevelMeter1.ordinal() + channelIndex]);
			else
				bindItem(InputControlId.values()[InputControlId.InputFaderCap1.ordinal() + channelIndex], faderChannelbinding, InputControlId.values()[InputControlId.InputFaderScale1.ordinal() + channelIndex], InputControlId.values()[InputControlId.InputFaderScaleLabel1.ordinal() + channelIndex],
						InputControlId.values()[InputControlId.InputFaderCapPlayground1.ordinal() + channelIndex], InputControlId.values()[InputControlId.InputFaderRunwayArea1.ordinal() + channelIndex], InputControlId.values()[InputControlId.InputTypeSingleChannelFader1.ordinal()
								+ channelIndex], InputControlId.values()[InputControlId.InputLevelMeterArea1.ordinal() + channelIndex], InputControlId.values()[InputControlId.InputLevelMeter1.ordinal() + channelIndex],
						InputControlId.values()[InputControlId.InputLevelMeterAreaRight1.ordinal() + channelIndex], InputControlId.values()[InputControlId.InputLevelMeterRight1.ordinal() + channelIndex]);

			LabelSlotControl labelBinding = new LabelSlotControl(channelIndex, true);
			labelBinding.setIndexOffset(treeId * 8);
			bindItem(InputControlId.values()[InputControlId.InputLabel1.ordinal() + channelIndex], labelBinding);
			MuteSlotControl muteBinding = new MuteSlotControl(channelIndex, true, false);
			muteBinding.setIndexOffset(treeId * 8);
			bindItem(InputControlId.values()[InputControlId.InputMuteLed1.ordinal() + channelIndex], muteBinding);
			// Root address of the global channel, used to build its name, color and mcaass paths.
			final String channelRootAddress = ControlHub.getInstance().getSettings().nameOf(myChannelIndex);
			ParameterSpec nameSpec = null, colorSpec = null;
			// Indices above 16 use the rtn1 specs, index 16 the aux specs and lower ones the
			// channel specs; e.g. page 2 slot 0 is index 16 and gets aux, slot 1 is 17 and gets
			// rtn1.
			if (myChannelIndex > 16) {
				nameSpec = rtn1NameEvent;
				colorSpec = rtn1ColorEvent;
			} else {
				if (myChannelIndex == 16) {
					nameSpec = auxNameEvent;
					colorSpec = auxColorEvent;
				} else {
					nameSpec = channelNameEvent;
					colorSpec = channelColorEvent;
				}
			}
			// Each channel has its own link address, so its spec is matched on every pass rather
			// than cached in a field.
			String linkAddress = ChannelAddressing.buildLinkPath(myChannelIndex);
			 ParameterSpec linkEvent = ControlHub.getInstance().getSettings().match(linkAddress, false).getValue();
			String panPath = channelRootAddress + "/mix/" + TextUtil.padLeft(monitorState.getBus(), 2) + "/pan";
			// Fully qualified because this file already imports the visibility PanControl under
			// the same simple name.
			com.velrario.android.control.mixer.pan.PanControl panBinding = new com.velrario.android.control.mixer.pan.PanControl(channelIndex, true, panSectionHost);
			panBinding.setIndexOffset(treeId * 8);
			// Unlike the other bindings, this one gets the global index directly instead of a
			// local slot plus offset; mcaAssEvent pairs with the channel's own /mcaass address.
			LinkedToggleButton assViewBinding = new LinkedToggleButton(mcaAssController, treeId * 8 + channelIndex, channelRootAddress + "/config/name", nameSpec, "", null, channelRootAddress + "/config/color", colorSpec, linkAddress, linkEvent, channelRootAddress + "/mcaass",  mcaAssEvent);
			bindItem(InputControlId.values()[InputControlId.InputAssButton1.ordinal() + channelIndex], assViewBinding);
			bindItem(InputControlId.values()[InputControlId.InputPanImage1.ordinal() + channelIndex], panBinding);

		}
	}

	@Override
	protected void onTreeBound(UiComponent newModel) {
		// A null model detaches all three controllers by clearing their sinks.
		if (newModel != null) {
			mcaResetController.setSink(newModel.getHostActivity());
			mcaAssController.setSink(newModel.getHostActivity());
			panSectionHost.setSink(newModel.getHostActivity());
		} else {
			mcaResetController.setSink(null);
			mcaAssController.setSink(null);
			panSectionHost.setSink(null);
		}
	}
}
