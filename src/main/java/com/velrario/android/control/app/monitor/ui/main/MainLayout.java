/*
 * Wires every section of the monitor screen by pairing each view binder with its controller
 * through bind. The guard means the pairs are created only while no bindings exist yet.
 */
package com.velrario.android.control.app.monitor.ui.main;

import com.velrario.android.control.app.monitor.ui.channel.BusStripController;
import com.velrario.android.control.app.monitor.ui.channel.ChannelPage;
import com.velrario.android.control.app.monitor.ui.channel.ControlsPage;
import com.velrario.android.control.app.monitor.ui.channel.MixBusButtonsController;
import com.velrario.android.control.app.monitor.ui.channel.PanSliderController;
import com.velrario.android.control.app.monitor.ui.channel.StatusBarController;
import com.velrario.android.control.app.monitor.ui.mixbus.views.EightChannelInputLayout;
import com.velrario.android.control.app.monitor.ui.mixbus.views.FiveChannelInputLayout;
import com.velrario.android.control.app.monitor.ui.mixbus.views.McaFaderBinder;
import com.velrario.android.control.app.monitor.ui.mixbus.views.MixBusMasterBinder;
import com.velrario.android.control.app.monitor.ui.mixbus.views.MixBusSelectionBinder;
import com.velrario.android.control.app.monitor.ui.mixbus.views.PanSliderBinder;
import com.velrario.android.control.app.monitor.ui.mixbus.views.StatusBarBinder;
import com.velrario.android.control.screen.ComponentManager;

public class MainLayout extends ComponentManager {
    @Override
	public void initialize() {
		// Repeated calls skip binding once hasBindings reports existing pairs.
		if (!hasBindings()) {
			bind(new McaFaderBinder(), new ControlsPage());
			bind(new MixBusMasterBinder(), new BusStripController());
			bind(new StatusBarBinder(), new StatusBarController());
			bind(new MixBusSelectionBinder(), new MixBusButtonsController());
			bind(new PanSliderBinder(), new PanSliderController());
			// Channel pages 0 and 1 use the eight-channel layout, covering global indices 0 to 15.
			for (int i = 0; i < 2; i++)
				bind(new EightChannelInputLayout(i), new ChannelPage(i));
			// Page 2 starts at index 16 and uses the five-channel layout; ChannelPage still loops
			// over eight slots and skips non-input indices.
			bind(new FiveChannelInputLayout(2), new ChannelPage(2));
		}
	}
}
