/*
 * Links one on-screen pan cap to a console pan parameter. The constructor resolves the channel and
 * adds seven entries. bindViews then takes the cap, scale and frames from the bound views.
 * createList resolves the paths, fills entries 0 and 1 and hands them to the command router.
 * Incoming values arrive through update, which stores pan, color and mode and then calls reset to
 * show or hide the cap. Cap moves come back through onValueChanged as a fraction in the message.
 * bindViews must run before createList, reset or activate, which use the cap and layout without a
 * null check.
 */
package com.velrario.android.control.mixer.pan;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velrario.android.control.androidextended.ui.ActivityHost;
import com.velrario.android.control.androidextended.views.paramcontroller.PanCapMoveable;
import com.velrario.android.control.androidextended.views.paramcontroller.PanScale;
import com.velrario.android.control.androidextended.views.paramcontroller.PanViewScale;
import com.velrario.android.control.androidextended.views.paramcontroller.ParamListener;
import com.velrario.android.control.androidextended.views.paramcontroller.ParamTarget;
import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.app.monitor.assignments.ChannelMode;
import com.velrario.android.control.app.monitor.assignments.McaGroup;
import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.app.monitor.mixbus.MixBusManager;
import com.velrario.android.control.app.monitor.ui.scale.PanScaleController;
import com.velrario.android.control.app.monitor.ui.screenbuildup.PanSliderDialog;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.console.parameter.ChannelAddressing;
import com.velrario.android.control.console.parameter.ChannelColor;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.network.ControlMessage;
import com.velrario.android.control.pattern.ListenerNotifier;
import com.velrario.android.control.util.TextUtil;
import com.velrario.android.control.view.BaseControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Pan control for one channel strip. It binds a PanCapMoveable to the pan parameter of a channel,
 * mirrors incoming pan, color and input mode into the cap, and turns cap moves into ControlMessage
 * values.
 */
public class PanSliderControl extends BaseControl implements ParamListener {
	/**
	 * Read once when the class loads, so the settings must be ready by then. Bus N maps to channel
	 * index busKey + N - 1.
	 */
	private static final int busKey = ControlHub.getInstance().getSettings().indexOf("BUS");
	private static final ColorFilter redFilter = new PorterDuffColorFilter(Color.parseColor("#88FF1100"), PorterDuff.Mode.MULTIPLY);
	private static final ColorFilter dimFilter = new PorterDuffColorFilter(Color.parseColor("#80CCCCCC"), PorterDuff.Mode.SRC_OVER);
	private ParameterSpec channel;
	PanScale panScale;
	FrameLayout scaleFrame;
	LinearLayout panLayout;
	FrameLayout sliderFrame;
	private ListenerNotifier notifier;
	protected Drawable background;
	protected final int pageIndex = 0;
	protected final int textIndex = 1;
	protected final int colorIndex = 2;
	final ControlHub app;
	MixBusManager monitorState;
	private final McaMonitor mcaMonitor;
	private final ControlMessage message;
	/**
	 * Added to the strip position when no MCA group is active; nothing shown here sets it to
	 * anything but 0.
	 */
	private int mcaOffset;
	int lastWidth;
	String mixPath;
	PanViewScale scaleView;
	String nameKey;
	String linkKey;
	private int alpha;
	private boolean visible;
	private boolean pending;
	private final boolean slotBased;
	private int slotIndex;
	private int channelIndex;

	/**
	 * Chooses the address form in createList: with linked, the link key comes from the channel's
	 * own number; without it, from the bus.
	 */
	private final boolean linked;
	protected String slotPath;
	protected PanCapMoveable panCap;
	protected int panValue;
	protected ChannelColor displayMode;
	protected ChannelMode inputMode;
	protected boolean active3;

	/**
	 * When dynamic, index is a strip position that is resolved through resolveSlotIndex now and
	 * again in createList. Otherwise index is a fixed channel index, and slotIndex stays 0.
	 */
	public PanSliderControl(final int index, final boolean dynamic, final boolean linked) {
		// Everything is passed as null here; view and the extra views are only filled in by
		// bindViews.
		super(null, null, null, null, 0, null);

		this.app = ControlHub.getInstance();
		this.monitorState = MixBusManager.getInstance();
		this.mcaMonitor = (McaMonitor) ControlHub.getInstance().getEventDispatcher().findProvider(McaMonitor.class);
		this.message = new ControlMessage();
		this.mcaOffset = 0;
		this.lastWidth = 1;
		this.mixPath = null;
		this.scaleView = null;
		this.nameKey = null;
		this.linkKey = null;
		this.alpha = 255;
		this.visible = true;
		this.pending = false;
		this.enabled = true;

		this.slotBased = dynamic;
		if (dynamic) {
			this.slotIndex = index;
			this.channelIndex = resolveSlotIndex(this.slotIndex);
		} else {
			this.channelIndex = index;
		}
		this.linked = linked;
		// The seven entries are added in a fixed order. Entry 0 holds the pan parameter and entry
		// 1 the color path. A non-null path in entry 2 switches createList to the group address.
		this.addEntry(null, null, false);
		this.addEntry(null, null, false);
		this.addEntry(null, null, true);
		this.addEntry(null, null, false);
		this.addEntry(null, null, true);
		// Entry 5 is the only entry given a path at construction, with its spec looked up by that
		// path.
		this.addEntry("/config/linkcfg/fdrmute", this.app.getSettings().match("/config/linkcfg/fdrmute", false).getValue(), false);
		this.addEntry(null, null, false);

		// -1 means no channel was resolved. slotPath stays null and reset hides the cap.
		if (this.channelIndex != -1) {
			// The channel's name from the settings becomes the base of every path createList
			// builds.
			this.slotPath = this.app.getSettings().nameOf(this.channelIndex);
		} else {
			this.slotPath = null;
		}
		this.view = null;
		// view was just set to null, so panCap stays null until bindViews assigns it.
		this.panCap = (PanCapMoveable) view;
		this.panValue = 0;
		this.displayMode = ChannelColor.BK;
		this.inputMode = ChannelMode.SINGLE_INPUT;
		this.active3 = true;
		// A fresh two-slot value; bindViews replaces it again on every bind.
		this.value = new Integer[] { 0, 0 };
	}

	@Override
	public void bindViews(final View... views) {
		// The base bindViews runs first so that view and extraViews are filled before they are
		// cast below.
		super.bindViews(views);
		this.value = new Integer[] { 0, 0 };
		this.enabled = true;
		this.panCap = (PanCapMoveable) this.view;
		if (this.panCap != null) {
			// The cap's context is cast to ActivityHost, so the cap must be inflated in such a
			// context, or this throws a ClassCastException.
			this.notifier = new ListenerNotifier((ActivityHost) this.panCap.getContext());
			// extraViews order: 0 scale, 1 scale frame, 2 slider frame, 3 pan layout.
			this.panScale = (PanScale) this.extraViews.get(0);
			this.scaleFrame = (FrameLayout) this.extraViews.get(1);
			this.sliderFrame = (FrameLayout) this.extraViews.get(2);
			this.panLayout = (LinearLayout) this.extraViews.get(3);
			this.panCap.setTextColor(Color.BLACK);
			this.background = this.sliderFrame.getBackground();
			final Rect rect = new Rect();
			// The slider background's padding is handed to the layout listener so the cap track
			// lines up with the drawn track.
			this.background.getPadding(rect);
			final Drawable drawable = this.panCap.getResources().getDrawable(R.drawable.ed_pan_cap);
			final int intrinsicWidth = drawable.getIntrinsicWidth();
			final int intrinsicHeight = drawable.getIntrinsicHeight();
			// The cap drawable's height is passed as the scale's slot, so the scale height matches
			// the cap.
			this.panScale.setController(new PanScaleController(this.background, this.scaleFrame, intrinsicHeight));
			final Paint.Align align = Paint.Align.RIGHT;
			// The listener is created only once, so a later rebind keeps the geometry captured on
			// the first bind.
			if (this.layoutListener == null) {
				this.layoutListener = new PanLayoutListener(this, intrinsicHeight, rect, intrinsicWidth);
			}
			// The base class attaches the pan layout through the layout listener created above.
			this.attachLayout(this.panLayout);
			// The range can be set only once the channel spec is known. Otherwise createList sets
			// it when entry 0 resolves.
			if (this.channel != null) {
				this.panCap.setRange(this.channel.getMinValue(), this.channel.getMaxValue());
				this.panCap.setMoveable(true);
				this.panCap.setOnValueChangeListener(this);
			}
		}
	}

	// Maps a strip position to a channel index, directly or through the active MCA group.
	protected int resolveSlotIndex(final int n) {
		// When no group is active, the result is mcaOffset + n. For a group, n counts through its
		// sorted addresses.
		final McaGroup activeAssignment = this.mcaMonitor.getStartGroup();
		// Stays -1 when a group is active but n falls outside its addresses.
		int n2 = -1;
		if (activeAssignment == McaGroup.NO_MCA) {
			// Example: with no group and mcaOffset 0, strip position 4 maps to channel 4.
			n2 = this.mcaOffset + n;
		} else {
			// The address sets are indexed by the group's ordinal minus one; for example, a group
			// with ordinal 3 uses set 2.
			final TreeSet<String> groupAddresses = this.mcaMonitor.getGroupAddresses(activeAssignment.ordinal() - 1);
			// With 3 addresses, n = 0 or 1 walks the iterator and n = 2 takes last(). n = 3, a
			// negative n, or an empty set gives -1.
			if (n < groupAddresses.size() - 1) {
				int n3 = 0;
				final Iterator<String> iterator = groupAddresses.iterator();
				while (iterator.hasNext()) {
					if (n3 == n) {
						// numberOf turns the address at position n back into a channel index.
						return this.app.getSettings().numberOf(iterator.next());
					}
					iterator.next();
					++n3;
				}
			} else if (n == groupAddresses.size() - 1) {
				return this.app.getSettings().numberOf(groupAddresses.last());
			}
		}
		return n2;
	}

	@SuppressWarnings("all")
	@Override
	protected List createList(final boolean query, final boolean subscribe) {
		// A collecting list is passed only when query or subscribe is set; otherwise null is passed.
		final List<Pair> mergeList = this.mergeList(query || subscribe ? new ArrayList<Pair>() : null, false);
		String channelPath;
		// Entry 2 was added with a null path, so this branch runs unless something sets a path
		// there later.
		if (this.entries.get(2) == null || this.entries.get(2).first == null) {
			// A dynamic strip is re-resolved on every call, so a change of the active group is
			// picked up. If the result is -1, the previous slotPath is kept.
			if (this.slotBased) {
				this.channelIndex = this.resolveSlotIndex(this.slotIndex);
				if (this.channelIndex != -1) {
					this.slotPath = this.app.getSettings().nameOf(this.channelIndex);
				}
			}
			channelPath = this.slotPath;
		} else {
			String first = null;
			// The group address is used only when the group has exactly one member; otherwise
			// channelPath stays null.
			if (this.mcaMonitor.getGroupAddresses(this.channelIndex).size() == 1) {
				first = (String) this.mcaMonitor.getGroupAddresses(this.channelIndex).first();
			}
			channelPath = first;
		}
		// The keys are cleared first, so a null address leaves them null.
		this.nameKey = null;
		this.mixPath = null;
		this.linkKey = null;
		String colorPath = null;
		if (channelPath != null) {
			this.nameKey = this.app.getSettings().normalize(channelPath);
			if (this.linked) {
				final int baseBus = this.monitorState.getBaseBus();
				if (baseBus > 0) {
					this.mixPath = channelPath + "/mix/" + TextUtil.padLeft(baseBus, 2) + "/pan";
				}
				// When linked, the link key follows the channel's own number, even when baseBus is
				// 0.
				this.linkKey = ChannelAddressing.buildLinkPath(this.app.getSettings().numberOf(channelPath));
			} else {
				this.mixPath = channelPath + "/mix/fader";
				// Example: with busKey 20 and base bus 2, the link path is built for index 20 + 2
				// - 1 = 21.
				this.linkKey = ChannelAddressing.buildLinkPath(PanSliderControl.busKey + this.monitorState.getBaseBus() - 1);
			}
			// Null when there is no address, which clears entry 1.
			colorPath = channelPath + "/config/color";
		}
		this.mixPath = PanSliderDialog.getPanKey();
		this.scaleView = PanSliderDialog.getPanViewScale();
		// The message is addressed with the pan key and link key chosen above, and cap moves are
		// sent with this pair.
		this.message.setAddressPair(this.mixPath, this.linkKey);
		this.setEntry(0, this.mixPath, null, true);
		// Null is passed as the spec in setEntry, so the spec is read back from entry 0
		// afterwards.
		final ParameterSpec parameterSpec = this.entries.get(0).second;
		// Range and listener are reapplied only when the spec changes. panCap must already be
		// bound at this point.
		if (parameterSpec != null && (this.channel == null || !this.channel.equals(parameterSpec))) {
			this.channel = parameterSpec;
			this.panCap.setRange(this.channel.getMinValue(), this.channel.getMaxValue());
			this.panCap.setOnValueChangeListener(this);
		}
		// A null colorPath clears entry 1.
		this.setEntry(1, colorPath, null, true);
		final List<Pair> mergeList2 = this.mergeList(mergeList, true);
		// The list is dispatched only while the control is active and subscribe is set; the caller
		// always gets it back.
		if (this.active && subscribe) {
			ControlHub.getInstance().getCommandRouter().updateListeners(this, mergeList2);
		}
		return mergeList2;
	}

	public void setPanValue(final int panValue) {
		this.panValue = panValue;
	}

	public void setDisplayMode(final ChannelColor channelColor) {
		// Only the base color is kept, so every variant of a color maps to the same display mode.
		this.displayMode = ChannelColor.toBaseColor(channelColor);
	}

	public void setInputMode(final ChannelMode inputMode) {
		this.inputMode = inputMode;
	}

	protected int getPanValue() {
		return this.panValue;
	}

	protected int getInputModeIndex() {
		return this.inputMode.ordinal();
	}

	protected int visibilityFor(final boolean b) {
		return b ? View.VISIBLE : View.INVISIBLE;
	}

	@SuppressWarnings("all")
	@Override
	public void update(final Object... array) {
		// Slots: 0 pan value, 1 ChannelColor, 2 ChannelMode. A null slot falls back to the same
		// default the constructor uses.
		if (array[0] == null) {
			// The defaults are written into the caller's array itself, which must have at least
			// three slots.
			array[0] = 0;
		}
		if (array[1] == null) {
			array[1] = ChannelColor.BK;
		}
		if (array[2] == null) {
			array[2] = ChannelMode.SINGLE_INPUT;
		}
		// Slot 0 must hold an Integer; any other type fails the cast with a ClassCastException.
		this.setPanValue((int) array[0]);
		this.setDisplayMode((ChannelColor) array[1]);
		// The mode is replaced only when its ordinal differs.
		if (this.getInputModeIndex() != ((ChannelMode) array[2]).ordinal()) {
			this.setInputMode((ChannelMode) array[2]);
		}
		this.reset();
	}

	@Override
	public void reset() {
		// The cap shows the pan value only in single-input mode with a resolved channel. Otherwise
		// it is INVISIBLE and keeps its space.
		if (this.getInputModeIndex() == ChannelMode.SINGLE_INPUT.ordinal() && this.channelIndex != -1) {
			// The value is set before the cap is made visible, so the cap never shows a stale
			// position.
			this.panCap.setIntValue(this.getPanValue());
			this.panCap.setVisibility(this.visibilityFor(true));
		} else {
			this.panCap.setVisibility(this.visibilityFor(false));
		}
	}

	@Override
	public void activate() {
		this.active = true;
		// Deactivation detaches the layout through the base class, while activation only makes it
		// visible again.
		this.panLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void deactivate() {
		this.active = false;
		this.detachLayout(this.panLayout);
	}

	@SuppressWarnings("all")
	@Override
	public void onValueChanged(final ParamTarget target, final int position, final int value) {
		// In demo mode the scale preview follows the cap directly.
		if (this.scaleView != null && NetworkStatus.getInstance().isDemoMode()) {
			this.scaleView.setIntValue(value);
			this.scaleView.invalidate();
		}
		if (this.entries.get(0) != null) {
			ParameterSpec parameterSpec = this.entries.get(0).second;
			if (parameterSpec != null) {
				// The cap index is converted to a fraction through entry 0's spec. If that spec is
				// not stored yet, it is looked up by path.
				this.message.setValue(parameterSpec.indexToFraction(value));
				if (NetworkStatus.getInstance().isDemoMode()) {
					final Pair<String, ParameterSpec> pair = this.entries.get(0);
					if (pair != null) {
						// In demo mode the value is also written to shared state under the
						// parameter path and kept as panValue.
						this.app.getSharedState().put(pair.first, value);
						this.panValue = value;
					}
				}
			} else {
				// With no stored spec and no match for the path, the message keeps its previous
				// value.
				parameterSpec = this.app.getSettings().match(this.entries.get(0).first, false).getValue();
				if (parameterSpec != null) {
					this.message.setValue(parameterSpec.indexToFraction(value));
					if (NetworkStatus.getInstance().isDemoMode()) {
						final Pair<String, ParameterSpec> pair2 = this.entries.get(0);
						if (pair2 != null) {
							this.app.getSharedState().put(pair2.first, value);
							this.panValue = value;
						}
					}
				}
			}
		}
	}

	@Override
	public void onValueChanged(final int n) {
		// The message is unregistered whatever n is.
		this.message.unregister();
	}

	@Override
	public void clear() {
		// View references are dropped before the base clear. reset, activate and the layout
		// listener need bindViews again after this.
		this.panCap = null;
		this.panScale = null;
		this.scaleFrame = null;
		this.sliderFrame = null;
		this.panLayout = null;
		this.background = null;
		// The base clear runs last, after this class has dropped its own view references.
		super.clear();
	}
}
