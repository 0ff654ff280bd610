/*
 * A mixer channel-strip control that binds a movable fader cap, plus an optional second cap,
 * scales, labels and one or two meter bars, to console parameter paths. The constructor reserves
 * entry slots, and bindViews picks up the views and their geometry from how many extra views are
 * passed in. createList resolves which channel the strip shows, from a fixed index, a slot index
 * or an MCA group, and fills the slots with level, color, link and meter paths. Incoming values
 * reach update, which stores them and redraws through reset and updateFaderView, while cap drags
 * reach onValueChanged and go out through levelSender. bindViews must run before createList, reset
 * or updateFaderView, because those use faderCap without a null check, and clear drops every view
 * reference.
 */
package com.velrario.android.control.mixer.pan;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrario.android.control.androidextended.ui.ActivityHost;
import com.velrario.android.control.androidextended.views.paramcontroller.FaderCapMoveable;
import com.velrario.android.control.androidextended.views.paramcontroller.FaderScale;
import com.velrario.android.control.androidextended.views.paramcontroller.FaderScaleLabel;
import com.velrario.android.control.androidextended.views.paramcontroller.ParamTarget;
import com.velrario.android.control.androidextended.views.paramcontroller.ParamListener;
import com.velrario.android.control.app.monitor.assignments.ChannelMode;
import com.velrario.android.control.app.monitor.assignments.McaGroup;
import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.app.monitor.mixbus.MixBusManager;
import com.velrario.android.control.app.monitor.ui.fadercaps.LandscapeFaderCapResolver;
import com.velrario.android.control.app.monitor.ui.fadercaps.PortraitFaderCapResolver;
import com.velrario.android.control.app.monitor.ui.scale.FaderDbLabels;
import com.velrario.android.control.app.monitor.ui.scale.FaderDbScale;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.bootstrap.RuntimeConfiguration;
import com.velrario.android.control.connection.ConnectionStatus;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.console.parameter.ChannelAddressing;
import com.velrario.android.control.console.parameter.ChannelColor;
import com.velrario.android.control.console.parameter.ChannelType;
import com.velrario.android.control.console.parameter.OnOff;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.buckets.BucketContainer;
import com.velrario.android.control.network.ControlMessage;
import com.velrario.android.control.pattern.ListenerNotifier;
import com.velrario.android.control.util.TextUtil;
import com.velrario.android.control.view.BaseControl;
import com.velrario.android.control.view.Control;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class FaderChannelView extends BaseControl implements ParamListener {

	public static BucketContainer portraitBuckets = new BucketContainer(true, true, 1, new int[] { 0, 320, 380, 550, 720 });
	public static BucketContainer landscapeBuckets;
	static {
		RuntimeConfiguration.registerBucket("portraitFaderCapBucketsX", portraitBuckets);
		landscapeBuckets = new BucketContainer(false, true, 3, new int[] { 0, 510, 580, 720, 850, 1100 });
		RuntimeConfiguration.registerBucket("landscapeFaderCapBucketsX", landscapeBuckets);
	}

	/**
	 * Computed once when the class loads; createList adds it to the base bus minus one to get a
	 * channel number for the link path, so a base bus of 1 yields this index itself.
	 */
	private static final int busChannelIndex = ControlHub.getInstance().getSettings().indexOf("BUS");

	protected Drawable faderBackground;

	/**
	 * updateFaderView chooses between these: the muted filter goes on the meter drawables when
	 * disconnected outside demo mode, and the dim filter when in demo mode.
	 */
	private static final ColorFilter mutedColorFilter = new PorterDuffColorFilter(Color.parseColor("#88FF1100"), PorterDuff.Mode.MULTIPLY);
	private static final ColorFilter dimColorFilter = new PorterDuffColorFilter(Color.parseColor("#80CCCCCC"), PorterDuff.Mode.SRC_OVER);

	/**
	 * Created in bindViews from the cap's context; only the demo-mode path of onValueChanged uses
	 * it.
	 */
	private ListenerNotifier faderHelper;
	/**
	 * The spec of the current level path; createList replaces it only when the resolved spec
	 * differs, and its min and max give the cap range.
	 */
	private ParameterSpec currentParam;

	/**
	 * These flags are set in bindViews from the number of extra views and decide which meter and
	 * second-fader code runs in update and updateFaderView.
	 */
	boolean hasMeter;
	private boolean hasSecondaryMeter;
	boolean hasSecondaryFrame;
	boolean dualFader;

	FaderScale mainScale;
	FaderScaleLabel mainScaleLabel;
	FaderScaleLabel secondScaleLabel;
	FrameLayout faderFrame;
	FrameLayout mainFrame;
	FrameLayout meterFrame;
	private ImageView meterImage;
	FrameLayout secondMeterFrame;
	private ImageView secondMeterImage;
	LinearLayout faderContainer;

	private ClipDrawable meterLevelDrawable;
	private ClipDrawable secondMeterLevelDrawable;

	FaderScale secondScale;
	FrameLayout secondScaleFrame;
	FrameLayout secondLabelFrame;

	/**
	 * Indices into entries and into the values array that update receives; slot 4 carries the link
	 * path set in createList, and its value decides whether the strip is linked.
	 */
	protected final int valueSlot = 0;
	protected final int colorSlot = 1;
	protected final int modeSlot = 2;
	protected final int meterSlot = 3;
	protected final int muteSlot = 4;
	protected final int meterRightSlot = 5;
	protected final int onSlot = 6;
	protected final int secondValueSlot = 7;

	final ControlHub app = ControlHub.getInstance();
	MixBusManager mixState = MixBusManager.getInstance();
	/**
	 * Looked up once per instance; resolveSlotIndex and createList read group membership from it.
	 */
	private final McaMonitor mcaMonitor = (McaMonitor) ControlHub.getInstance().getEventDispatcher().findProvider(McaMonitor.class);

	/**
	 * Outgoing message for fader moves; createList sets its addresses, and configureAsMcaControl
	 * disables it.
	 */
	private final ControlMessage levelSender = new ControlMessage();

	/**
	 * Added to the slot index only when no MCA start group is active.
	 */
	private int slotIndexOffset = 0;
	/**
	 * Channel number of the single channel in this strip's MCA group, or -1; isMeterActive checks
	 * it before itemIndex.
	 */
	private int selectedIndex = -1;
	int configuredHeight = 1;
	/**
	 * When true, the index is a slot position that createList re-resolves on every call; otherwise
	 * itemIndex is fixed.
	 */
	private final boolean isSlotBased;
	private int slotIndex;
	private int itemIndex;
	private final boolean usesMixChannels;

	final MarginCalculator marginCalculator;

	protected String slotPath;
	protected FaderCapMoveable faderCap = null;
	protected FaderCapMoveable secondFaderCap = null;

	protected int faderValue = 0;
	protected int secondFaderValue = 0;

	protected ChannelColor paramType = ChannelColor.BK;
	protected ChannelMode inputMode = ChannelMode.SINGLE_INPUT;

	String levelPath = null;
	String linkedSourceId = null;
	String linkedLevelPath = null;
	protected boolean linked = false;
	protected boolean selected = false;
	protected boolean singleFader = true;

	/**
	 * The index is a slot position when slotBased is true and an item index otherwise; views are
	 * not known yet and arrive later through bindViews.
	 */
	public FaderChannelView(int index, boolean slotBased, boolean usesMixChannels) {
		super(null, null, null, null, 0, null);
		this.isSlotBased = slotBased;
		if (slotBased) {
			this.slotIndex = index;
			// Runs while slotIndexOffset is still 0, so with no MCA start group slot 3 resolves to
			// item 3.
			this.itemIndex = resolveSlotIndex(this.slotIndex);
		} else {
			this.itemIndex = index;
		}
		this.usesMixChannels = usesMixChannels;
		this.marginCalculator = new MarginCalculator(this);

		// value, color and meter slots are set dynamically
		addEntry(null, null, false);
		addEntry(null, null, false);
		addEntry(null, null, true);
		addEntry(null, null, false);
		addEntry(null, null, true);
		// This entry is preloaded with its path and the spec that the settings match returns for
		// it.
		addEntry("/config/linkcfg/fdrmute", app.getSettings().match("/config/linkcfg/fdrmute", false).getValue(), false);
		addEntry(null, null, false);

		// An item index of -1 leaves slotPath null, so createList finds no channel path and sets
		// no paths.
		slotPath = (itemIndex != -1) ? app.getSettings().nameOf(itemIndex) : null;
		this.view = null;

		// Two-element array holding the left and right meter levels that getMeterLevel reads.
		value = new Integer[] { 0, 0 };
	}

	/**
	 * Turns a fixed-index strip into an MCA group control; once the mode slot has a path,
	 * createList takes its MCA branch. For item 0 the group number is 1, left-padded by
	 * TextUtil.padLeft to width 2.
	 */
	public void configureAsMcaControl() {
		if (isSlotBased || itemIndex < 0) {
			throw new IllegalStateException("A slot-based ui item cannot be configured to work as a mca control element! index=" + itemIndex
					+ ", slotIndex=" + slotIndex);
		}
		levelSender.disable();
		ParameterSpec mode = app.getSettings().lookup("/mca/[01..04]/mode");
		String mcaGroupNumber = TextUtil.padLeft(itemIndex + 1, 2);
		setEntry(modeSlot, "/mca/" + mcaGroupNumber + "/mode", mode, false);
	}

	/**
	 * Only slot-based strips accept an offset; it takes effect on the next createList, and only
	 * while no MCA group is active.
	 */
	public void setSlotIndexOffset(int offset) {
		if (!isSlotBased) {
			throw new IllegalStateException("A non-slot-based ui item cannot be configured to have a slot indirection index offset! index=" + itemIndex
					+ ", slotIndex=" + slotIndex);
		}
		this.slotIndexOffset = offset;
	}

	/**
	 * Expects extra views in a fixed order: 0 scale, 1 label, 2 fader frame, 3 inner frame, 4
	 * container, then with at least 7 a meter frame and image at 5 and 6. With exactly 8, index 7
	 * is the second meter image with no frame; from 9 on, 7 and 8 are the second frame and image;
	 * with 14, indices 9 to 13 add the second cap, second scale, main label, second scale frame
	 * and second label frame.
	 */
	@Override
	public void bindViews(View... views) {
		super.bindViews(views);

		value = new Integer[] { 0, 0 };

		// Forces the next updateFaderView to reapply meter color filters and the layout listener
		// to resync.
		filterDirty = true;
		layoutDirty = true;

		faderCap = (FaderCapMoveable) this.view;
		// Without a cap nothing else is bound, and the meter and dual flags keep their earlier
		// values.
		if (faderCap == null)
			return;

		faderHelper = new ListenerNotifier((ActivityHost) faderCap.getContext());

		FaderScale scale = (FaderScale) this.extraViews.get(0);
		FaderScaleLabel label = (FaderScaleLabel) this.extraViews.get(1);
		FrameLayout faderFrame = (FrameLayout) this.extraViews.get(2);
		FrameLayout innerFrame = (FrameLayout) this.extraViews.get(3);
		LinearLayout container = (LinearLayout) this.extraViews.get(4);

		this.mainScale = scale;
		this.mainScaleLabel = label;
		this.faderFrame = faderFrame;
		this.mainFrame = innerFrame;
		this.faderContainer = container;

		faderCap.setTextColor(Color.BLACK);

		if (this.extraViews.size() >= 7) {
			this.hasMeter = true;
			this.meterFrame = (FrameLayout) this.extraViews.get(5);
			this.meterImage = (ImageView) this.extraViews.get(6);

			// The meter image background is a LayerDrawable whose layer 1 is the clip drawable;
			// updateFaderView sets its level from the meter values.
			LayerDrawable meterLevelImage = (LayerDrawable) this.meterImage.getBackground();
			this.meterLevelDrawable = (ClipDrawable) meterLevelImage.getDrawable(1);

			this.meterFrame.setVisibility(View.VISIBLE);
			this.meterImage.setVisibility(View.VISIBLE);

			if (this.extraViews.size() >= 8) {
				this.hasSecondaryMeter = true;
				if (this.extraViews.size() >= 9) {
					this.hasSecondaryFrame = true;
					this.secondMeterFrame = (FrameLayout) this.extraViews.get(7);
					this.secondMeterImage = (ImageView) this.extraViews.get(8);
				} else {
					this.hasSecondaryFrame = false;
					this.secondMeterFrame = null;
					this.secondMeterImage = (ImageView) this.extraViews.get(7);
				}

				meterLevelImage = (LayerDrawable) this.secondMeterImage.getBackground();
				this.secondMeterLevelDrawable = (ClipDrawable) meterLevelImage.getDrawable(1);

				if (this.extraViews.size() >= 14) {
					dualFader = true;
					this.secondFaderCap = (FaderCapMoveable) this.extraViews.get(9);
					this.secondScale = (FaderScale) this.extraViews.get(10);
					// In dual mode the label at index 1 becomes the hidden second label, and the
					// label at index 11 takes over as the main label.
					this.secondScaleLabel = this.mainScaleLabel;
					this.secondScaleLabel.setVisibility(View.GONE);
					this.mainScaleLabel = (FaderScaleLabel) this.extraViews.get(11);
					this.secondScaleFrame = (FrameLayout) this.extraViews.get(12);
					this.secondLabelFrame = (FrameLayout) this.extraViews.get(13);

					secondFaderCap.setTextColor(Color.BLACK);
				} else {
					dualFader = false;
				}
			} else {
				this.hasSecondaryMeter = false;
				this.hasSecondaryFrame = false;
			}
		} else {
			this.hasMeter = false;
			this.hasSecondaryMeter = false;
			this.hasSecondaryFrame = false;
			this.dualFader = false;
		}

		// The inner frame background padding is passed to the layout listener and used again for
		// the second cap's track bounds.
		faderBackground = innerFrame.getBackground();
		Rect faderPadding = new Rect();
		faderBackground.getPadding(faderPadding);
		Drawable drawable;
		boolean showScaleLabels = true;
		String alignment = "portraitFaderScaleLabelConfigurationAlignmentRight";
		String alignmentDual = "portraitFaderScaleLabelConfigurationAlignmentCenter";
		int drawW;
		int drawH;
		// the default fader cap drawable defines the scale geometry
		if (RuntimeConfiguration.isPortrait()) {
			if (portraitBucketDrawables == null) {
				portraitBucketDrawables = new PortraitFaderCapResolver(portraitBuckets.getIndex(true), portraitBuckets.getBucketCount());
			}
			drawable = faderCap.getResources().getDrawable(portraitBucketDrawables.getCapDrawable(0));
			drawW = drawable.getIntrinsicWidth();
			drawH = drawable.getIntrinsicHeight();
		} else {
			if (landscapeBucketDrawables == null) {
				landscapeBucketDrawables = new LandscapeFaderCapResolver(landscapeBuckets.getIndex(true), landscapeBuckets.getBucketCount());
			}
			// In landscape, scale labels are shown only when the bucket index is at least 1.
			showScaleLabels = landscapeBuckets.getIndex(true) >= 1;
			drawable = faderCap.getResources().getDrawable(landscapeBucketDrawables.getCapDrawable(0));
			drawW = drawable.getIntrinsicWidth();
			drawH = drawable.getIntrinsicHeight();
		}

		scale.setScaleConfiguration(new FaderDbScale(this.faderBackground, faderFrame, drawW));

		Paint.Align scaleTextAlignment = Paint.Align.RIGHT;
		String scaleTextAlignmentConfigKey = alignment;
		// With two faders the main labels are centred, and the second labels use the
		// right-alignment key with right-aligned text.
		if (this.dualFader) {
			scaleTextAlignment = Paint.Align.CENTER;
			this.secondScaleLabel.setLabelConfiguration(new FaderDbLabels(alignment, drawH, Paint.Align.RIGHT, this.mainScale.getMajorLineWidth(), faderFrame));

			this.secondScale.setScaleConfiguration(new FaderDbScale(this.faderBackground, faderFrame, drawW));

			scaleTextAlignmentConfigKey = alignmentDual;
		}
		this.mainScaleLabel.setLabelConfiguration(new FaderDbLabels(scaleTextAlignmentConfigKey, drawH, scaleTextAlignment, this.mainScale.getMajorLineWidth(),
				faderFrame));
		// A single fader, or a linked dual strip showing both caps, shows the main label; a dual
		// strip otherwise shows the second label instead.
		if (showScaleLabels) {
			if (!this.dualFader || (this.linked && !this.singleFader)) {
				this.mainScaleLabel.setVisibility(View.VISIBLE);
				if (this.dualFader) {
					this.secondScaleLabel.setVisibility(View.GONE);
				}
			} else if (!this.dualFader) {
				this.mainScaleLabel.setVisibility(View.VISIBLE);
			} else {
				this.mainScaleLabel.setVisibility(View.GONE);
				this.secondScaleLabel.setVisibility(View.VISIBLE);
			}
		} else {
			this.mainScaleLabel.setVisibility(View.GONE);
			if (this.dualFader) {
				this.secondScaleLabel.setVisibility(View.GONE);
			}
		}
		// The listener is created once per instance with the cap geometry and padding, then
		// installed on the container.
		if (layoutListener == null) {
			layoutListener = new LayoutSyncListener(this, drawW, faderPadding, drawH);
		}
		attachLayout(container);

		// When a spec is already known from an earlier createList, range and listener are applied
		// at once; otherwise createList applies them later.
		if (this.currentParam != null) {
			faderCap.setRange(this.currentParam.getMinValue(), this.currentParam.getMaxValue());
			faderCap.setMoveable(true);
			faderCap.setOnValueChangeListener(this);
			if (this.dualFader) {
				secondFaderCap.setRange(this.currentParam.getMinValue(), this.currentParam.getMaxValue());
				secondFaderCap.setMoveable(true);
				secondFaderCap.setOnValueChangeListener(this);
			}
		}
	}

	/**
	 * With no MCA start group the result is offset plus slot, so offset 8 and slot 2 give 10.
	 * Otherwise the slot picks the i-th address in the sorted set of the group before the start
	 * group's ordinal and converts it to a channel number. With 3 addresses, slot 1 iterates to
	 * the second, slot 2 uses last(), and slot 3 gives -1; an empty set gives -1 for every slot.
	 */
	protected int resolveSlotIndex(int i) {
		McaGroup mcaGroup = mcaMonitor.getStartGroup();
		if (mcaGroup == McaGroup.NO_MCA) {
			return slotIndexOffset + i;
		}

		TreeSet<String> addresses = mcaMonitor.getGroupAddresses(mcaGroup.ordinal() - 1);
		if (i < addresses.size() - 1) {
			int counter = 0;
			Iterator<String> iterator = addresses.iterator();
			while (iterator.hasNext()) {
				if (counter == i) {
					return app.getSettings().numberOf(iterator.next());
				}
				iterator.next();
				counter++;
			}
		} else if (i == addresses.size() - 1) {
			return app.getSettings().numberOf(addresses.last());
		}
		return -1;
	}

	/**
	 * Works out the channel path, rebuilds the level, link, color, meter and second-level paths
	 * from it and from linked and the base bus, then merges the entries into the returned list.
	 */
	@Override
	protected List<Pair<String, ParameterSpec>> createList(boolean query, boolean subscribe) {
		String controlSlotColorPath = null;
		String channelPath;

		List<Pair<String, ParameterSpec>> result = mergeList(query || subscribe ? new ArrayList<Pair<String, ParameterSpec>>() : null, false);

		// check if this slot is linked to an mca group
		if (entries.get(modeSlot) != null && entries.get(modeSlot).first != null) {
			TreeSet<String> addresses = mcaMonitor.getGroupAddresses(itemIndex);
			// Any other group size leaves channelPath null, so the strip gets no level, color or
			// meter paths.
			if (addresses.size() == 1) {
				// only a single channel is assigned to the group
				channelPath = addresses.first();
				selectedIndex = app.getSettings().numberOf(channelPath);
			} else {
				selectedIndex = -1;
				channelPath = null;
			}
		} else {
			selectedIndex = -1;
			if (isSlotBased) {
				itemIndex = resolveSlotIndex(slotIndex);
				if (itemIndex != -1) {
					slotPath = app.getSettings().nameOf(itemIndex);
				}
			}
			channelPath = slotPath;
		}
		levelPath = null;
		linkedSourceId = null;
		linkedLevelPath = null;
		if (channelPath != null) {
			linkedSourceId = app.getSettings().normalize(channelPath);
			String linkedPath;
			// With mix channels and base bus 3, a channel named X gives level path X/mix/03/level;
			// a base bus of 0 or less leaves levelPath null.
			if (usesMixChannels) {
				int mixChan = mixState.getBaseBus();
				if (mixChan > 0) {
					levelPath = channelPath + "/mix/" + TextUtil.padLeft(mixChan, 2) + "/level";
					if (linked)
						linkedLevelPath = linkedSourceId + "/mix/" + TextUtil.padLeft(mixChan, 2) + "/level";
				}
				linkedPath = ChannelAddressing.buildLinkPath(app.getSettings().numberOf(channelPath));
			} else {
				levelPath = channelPath + "/mix/fader";
				if (linked)
					linkedLevelPath = linkedSourceId + "/mix/fader";
				// Without mix channels the link path comes from the bus channel, that is the base
				// bus offset by the BUS index.
				linkedPath = ChannelAddressing.buildLinkPath(mixState.getBaseBus() + busChannelIndex - 1);
			}
			controlSlotColorPath = channelPath + "/config/color";
			setEntry(muteSlot, linkedPath, null, true);
			if (hasMeter) {
				// left (or mono) meter; stereo and linked channels also feed the right meter
				app.getSettings().numberOf(channelPath);
				String meterPath;
				// For a stereo channel both meters read the same channel's /l and /r pre meters.
				// For a linked linkable channel, even index 4 pairs 3 with 4 and odd index 5 pairs
				// 5 with 6, with no /l or /r suffix. Otherwise both sides use selectedIndex.
				if (isMeterActive(linked)) {
					boolean lookupUnstereoChannelInSlotSpace;
					int leftMeter, rightMeter;
					if (ChannelAddressing.isStereoChannel(itemIndex)) {
						lookupUnstereoChannelInSlotSpace = true;
						leftMeter = itemIndex;
						rightMeter = itemIndex;
					} else if (ChannelType.findType(itemIndex).linkable && linked) {
						lookupUnstereoChannelInSlotSpace = false;
						if (itemIndex % 2 == 0) {
							leftMeter = (itemIndex - 1);
							rightMeter = itemIndex;
						} else {
							leftMeter = itemIndex;
							rightMeter = itemIndex + 1;
						}
					} else {
						lookupUnstereoChannelInSlotSpace = true;
						leftMeter = selectedIndex;
						rightMeter = selectedIndex;
					}
					meterPath = app.getSettings().nameOf(leftMeter);
					String meterRightPath = app.getSettings().nameOf(rightMeter);
					meterPath += "/meter/pre" + (lookupUnstereoChannelInSlotSpace ? "/l" : "");
					meterRightPath += "/meter/pre" + (lookupUnstereoChannelInSlotSpace ? "/r" : "");
					setEntry(meterRightSlot, meterRightPath, null, true);
				} else {
					meterPath = channelPath + "/meter/pre";
					setEntry(meterRightSlot, null, null, true);
				}
				setEntry(meterSlot, meterPath, null, true);
			} else {
				// no meters: clear both meter paths
				setEntry(meterSlot, null, null, true);
				setEntry(meterRightSlot, null, null, true);
			}
			if (dualFader) {
				if (linked) {
					setEntry(secondValueSlot, linkedLevelPath, null, true);
				} else {
					setEntry(secondValueSlot, null, null, true);
				}
			}
		}
		// A linked dual strip showing both caps registers only its own level path, since each cap
		// then sends to its own path in onValueChanged; otherwise the level and linked level
		// paths, which may be null, go in as a pair.
		if (dualFader && linked && !singleFader) {
			levelSender.setAddress(levelPath);
		} else {
			levelSender.setAddressPair(levelPath, linkedLevelPath);
		}
		setEntry(valueSlot, levelPath, null, true);

		// The range and listener are reset only when this spec differs from the last one; faderCap
		// must already be bound here.
		Pair<String, ParameterSpec> levelEntry = entries.get(valueSlot);
		ParameterSpec specs = levelEntry.second;
		if (specs != null && (this.currentParam == null || !currentParam.equals(specs))) {
			this.currentParam = specs;
			faderCap.setRange(this.currentParam.getMinValue(), this.currentParam.getMaxValue());
			faderCap.setOnValueChangeListener(this);
			if (dualFader) {
				secondFaderCap.setRange(this.currentParam.getMinValue(), this.currentParam.getMaxValue());
				secondFaderCap.setOnValueChangeListener(this);
			}
		}

		setEntry(colorSlot, controlSlotColorPath, null, true);
		result = mergeList(result, true);

		// Subscriptions are pushed to the command router only while the control is active and
		// subscribe was requested.
		if (active && subscribe) {
			ControlHub.getInstance().getCommandRouter().updateListeners(this, result);
		}
		return result;
	}

	public void setFaderValue(int value) {
		this.faderValue = value;
	}
	public void setSecondFaderValue(int value) {
		this.secondFaderValue = value;
	}

	/**
	 * The color is stored as its base color, and its ordinal later picks the cap drawable.
	 */
	public void setParamType(ChannelColor paramType) {
		this.paramType = ChannelColor.toBaseColor(paramType);
	}

	public void setInputMode(ChannelMode inputMode) {
		this.inputMode = inputMode;
	}

	/**
	 * A scalar value is replaced outright; an array of length 2 or more gets index 0 for left and
	 * index 1 for right.
	 */
	public void setMeterLevel(int value, boolean left) {
		if (!(this.value instanceof Object[])) {
			this.value = value;
		} else {
			if (((Object[]) this.value).length > 1) {
				if (left) {
					((Object[]) this.value)[0] = value;
				} else {
					((Object[]) this.value)[1] = value;
				}
			}
		}
	}

	/**
	 * Paths depend on linked, so subscriptions are rebuilt at once.
	 */
	public void setLinked(boolean linked) {
		this.linked = linked;
		createList(true, true);
	}

	public void setSingleFader(boolean singleFader) {
		this.singleFader = singleFader;
	}

	protected int getFaderValue() {
		return faderValue;
	}

	protected int getSecondFaderValue() {
		return secondFaderValue;
	}

	protected int getParamTypeIndex() {
		return paramType.ordinal();
	}

	protected int getInputModeIndex() {
		return inputMode.ordinal();
	}

	protected boolean isLinked() {
		return linked;
	}

	protected boolean isSingleFader() {
		return singleFader;
	}

	/**
	 * No value reads as 0, a scalar serves both sides, and an array is read at index 0 or 1.
	 */
	protected int getMeterLevel(boolean left) {
		if (value == null) {
			return 0;
		} else if (!(value instanceof Object[])) {
			return (Integer) value;
		} else if (left) {
			return (Integer) ((Object[]) value)[0];
		} else {
			return (Integer) ((Object[]) value)[1];
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the cap's layout space.
	 */
	protected int getVisibility(boolean shouldShow) {
		return shouldShow ? View.VISIBLE : View.INVISIBLE;
	}

	/**
	 * Expects at least 5 values, 6 when a second meter exists and 8 for dual faders. Nulls become
	 * defaults: a missing link value means OFF, so unlinked, and a missing single-fader value
	 * means ON. A change in link state runs createList before the meter levels are stored, and
	 * reset redraws at the end.
	 */
	@Override
	public void update(Object... values) {
		if (values[0] == null)
			values[0] = 0;
		if (values[1] == null)
			values[1] = ChannelColor.BK;
		if (values[2] == null)
			values[2] = ChannelMode.SINGLE_INPUT;
		if (values[4] == null)
			values[4] = OnOff.OFF;
		if (hasMeter) {
			if (values[3] == null)
				values[3] = 0;
			if (hasSecondaryMeter) {
				if (values[5] == null) {
					values[5] = 0;
				}
			}
		}
		if (dualFader) {
			if (values[6] == null)
				values[6] = OnOff.ON;
			if (values[7] == null)
				values[7] = 0;
		}
		setFaderValue((Integer) values[0]);
		setParamType((ChannelColor) values[1]);
		ChannelMode type = (ChannelMode) values[2];
		// Input modes are compared by ordinal, so only a real change is stored.
		if (getInputModeIndex() != type.ordinal()) {
			setInputMode((ChannelMode) values[2]);
		}
		boolean linked = ((OnOff) values[4]) == OnOff.ON;
		if (linked != isLinked()) {
			setLinked(linked);
		}
		if (hasMeter) {
			setMeterLevel((Integer) values[3], true);
			if (hasSecondaryMeter) {
				setMeterLevel((Integer) values[5], false);
			}
		}
		if (dualFader) {
			boolean single = ((OnOff) values[6]) == OnOff.ON;
			if (single != isSingleFader()) {
				setSingleFader(single);
			}
			setSecondFaderValue((Integer) values[7]);
		}
		reset();
	}

	/**
	 * Channels in other input modes, or a strip with no item, get only a hidden cap.
	 */
	@Override
	public void reset() {
		// the fader cap is only shown for single input channels with a valid index
		if (getInputModeIndex() == ChannelMode.SINGLE_INPUT.ordinal() && itemIndex != -1) {
			updateFaderView(getParamTypeIndex(), isLinked());
			faderCap.setIntValue(getFaderValue());
			if (secondFaderCap != null) {
				secondFaderCap.setIntValue(getSecondFaderValue());
			}
			faderCap.setVisibility(getVisibility(true));
		} else {
			faderCap.setVisibility(getVisibility(false));
		}
	}

	/**
	 * A dirty flag or a change in either last* state makes updateFaderView reapply meter color
	 * filters; alpha tracks the cap alpha so that full opacity is restored only after it was
	 * lowered.
	 */
	private boolean filterDirty = true;
	/** Read and cleared by LayoutSyncListener; set when views are bound or the layout changed. */
	boolean layoutDirty = true;
	private boolean lastConnected = true;
	private boolean lastDemoMode = false;
	private int alpha = 255;

	/**
	 * selectedIndex wins over itemIndex. A stereo channel is always active, a non-input channel is
	 * active only when linked, and a linked input channel stays inactive; with both indices -1 the
	 * result is false.
	 */
	private boolean isMeterActive(boolean linked) {
		boolean meterActive = false;
		if (selectedIndex > -1) {
			meterActive = ChannelAddressing.isStereoChannel(selectedIndex) || (!ChannelAddressing.isInputChannel(selectedIndex) && linked);
		} else if (itemIndex > -1) {
			meterActive = ChannelAddressing.isStereoChannel(itemIndex) || (!ChannelAddressing.isInputChannel(itemIndex) && linked);
		}
		return meterActive;
	}

	/**
	 * Refreshes cap background, demo text, alpha, meter levels and filters, and the dual-fader
	 * layout from the current connection and demo state.
	 */
	@SuppressLint("NewApi")
	protected final void updateFaderView(int paramTypeIndex, boolean linked) {
		boolean meterActive = isMeterActive(linked);
		boolean connected = NetworkStatus.getInstance().getDeviceConnection().getStatus() == ConnectionStatus.CONNECTED;
		boolean demoMode = NetworkStatus.getInstance().isDemoMode();
		Drawable drawable;
		if (RuntimeConfiguration.isPortrait()) {
			drawable = this.view.getResources().getDrawable(portraitBucketDrawables.getCapDrawable(paramTypeIndex));
		} else {
			drawable = this.view.getResources().getDrawable(landscapeBucketDrawables.getCapDrawable(paramTypeIndex));
		}
		// The background is swapped only when the resolved drawable differs, using the pre-Jelly
		// Bean setter on older platforms.
		if (!faderCap.getBackground().equals(drawable)) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				faderCap.setBackgroundDrawable(drawable);
				if (secondFaderCap != null) {
					secondFaderCap.setBackgroundDrawable(drawable);
				}
			} else {
				faderCap.setBackground(drawable);
				if (secondFaderCap != null) {
					secondFaderCap.setBackground(drawable);
				}
			}
		}
		// Both caps show "D" in demo mode and empty text otherwise, and the text is written only
		// on a change.
		if (NetworkStatus.getInstance().isDemoMode()) {
			if (!faderCap.getText().equals("D")) {
				faderCap.setText("D");
				if (secondFaderCap != null) {
					secondFaderCap.setText("D");
				}
			}
		} else {
			if (!faderCap.getText().equals("")) {
				faderCap.setText("");
				if (secondFaderCap != null) {
					secondFaderCap.setText("");
				}
			}
		}
		// Disconnected outside demo mode dims both cap backgrounds to alpha 128; any other state
		// restores 255 once.
		if (!connected && !demoMode) {
			alpha = 128;
			faderCap.getBackground().setAlpha(128);
			faderCap.invalidate();
			if (secondFaderCap != null) {
				secondFaderCap.getBackground().setAlpha(128);
				secondFaderCap.invalidate();
			}
		} else if (alpha != 255) {
			alpha = 255;
			faderCap.getBackground().setAlpha(255);
			faderCap.invalidate();
			if (secondFaderCap != null) {
				secondFaderCap.getBackground().setAlpha(255);
				secondFaderCap.invalidate();
			}
		}
		// colorFilter stays null when connected outside demo mode, so on a reconnect lastConnected
		// flips, filterSet becomes true and the meter filters are cleared.
		boolean filterSet = filterDirty;
		if (this.lastConnected != connected) {
			this.lastConnected = connected;
			filterSet = true;
		}
		if (this.lastDemoMode != demoMode) {
			this.lastDemoMode = demoMode;
			filterSet = true;
		}
		ColorFilter colorFilter = null;
		if (filterSet) {
			if (demoMode) {
				colorFilter = dimColorFilter;
			} else if (!connected) {
				colorFilter = mutedColorFilter;
			}
		}
		if (hasMeter) {
			meterLevelDrawable.setLevel(getMeterLevel(true));
			if (filterSet) {
				meterLevelDrawable.setColorFilter(colorFilter);
			}
		}
		// The second meter frame and image are shown only while isMeterActive holds, and
		// visibility is set only on a change.
		if (hasSecondaryMeter) {
			if (hasSecondaryFrame) {
				if (meterActive && secondMeterFrame.getVisibility() != View.VISIBLE) {
					secondMeterFrame.setVisibility(View.VISIBLE);
				} else if (!meterActive && secondMeterFrame.getVisibility() != View.GONE) {
					secondMeterFrame.setVisibility(View.GONE);
				}
			}
			if (meterActive && secondMeterImage.getVisibility() != View.VISIBLE) {
				secondMeterImage.setVisibility(View.VISIBLE);
			} else if (!meterActive && secondMeterImage.getVisibility() != View.GONE) {
				secondMeterImage.setVisibility(View.GONE);
			}
			secondMeterLevelDrawable.setLevel(getMeterLevel(false));
			if (filterSet) {
				secondMeterLevelDrawable.setColorFilter(colorFilter);
			}
		}
		// With the meter inactive or a single fader, the second scale hides, the second label
		// shows and the meter margins drop to 0 with a 5dp left gap. Otherwise the second scale
		// and main label show with 2dp margins, and the second cap's track is sized from the main
		// frame height and background padding. The visibility checks make both branches run only
		// on a transition.
		if (dualFader) {
			if (!meterActive || singleFader) {
				if (secondScaleFrame != null && secondScaleFrame.getVisibility() != View.GONE) {
					secondScaleFrame.setVisibility(View.GONE);
				}
				if (secondScaleLabel != null && secondScaleLabel.getVisibility() != View.VISIBLE) {
					secondScaleLabel.setVisibility(View.VISIBLE);
					mainScaleLabel.setVisibility(View.GONE);
					ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) meterFrame.getLayoutParams();
					lp.rightMargin = 0;
					meterFrame.setLayoutParams(lp);
					if (hasSecondaryFrame) {
						lp = (ViewGroup.MarginLayoutParams) secondMeterFrame.getLayoutParams();
						lp.rightMargin = 0;
						lp.leftMargin = RuntimeConfiguration.dpToPx(5);
						secondMeterFrame.setLayoutParams(lp);
					}
				}
			} else if (secondScaleFrame.getVisibility() != View.VISIBLE) {
				secondScaleFrame.setVisibility(View.VISIBLE);
				mainScaleLabel.setVisibility(View.VISIBLE);
				secondScaleLabel.setVisibility(View.GONE);
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) meterFrame.getLayoutParams();
				lp.rightMargin = RuntimeConfiguration.dpToPx(2);
				meterFrame.setLayoutParams(lp);
				if (hasSecondaryFrame) {
					lp = (ViewGroup.MarginLayoutParams) secondMeterFrame.getLayoutParams();
					lp.rightMargin = RuntimeConfiguration.dpToPx(2);
					lp.leftMargin = RuntimeConfiguration.dpToPx(2);
					secondMeterFrame.setLayoutParams(lp);
				}

				if (dualFader) {
					Rect faderPadding = new Rect();
					faderBackground.getPadding(faderPadding);
					secondFaderCap.setTrackBounds(mainFrame.getHeight(), faderPadding.top, faderPadding.bottom);
					secondFaderCap.setLayoutParams(secondFaderCap.getLayoutParams());
				}
			}
		}
	}

	private static PortraitFaderCapResolver portraitBucketDrawables = null;
	private static LandscapeFaderCapResolver landscapeBucketDrawables = null;

	/**
	 * Showing the container is enough to reactivate; deactivate detaches the layout listener from
	 * the container.
	 */
	@Override
	public void activate() {
		this.active = true;
		this.faderContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void deactivate() {
		this.active = false;
		detachLayout(faderContainer);
	}

	/**
	 * The cap index is turned into a fraction through the level spec, which is matched from
	 * settings when the entry has none; a dual strip sends to the path of the cap that moved.
	 * Outside demo mode the method returns after sending, so faderValue stays at the last value
	 * from update.
	 */
	@Override
	public void onValueChanged(ParamTarget source, int index, int value) {
		if (entries.get(valueSlot) == null)
			return;
		ParameterSpec specs = entries.get(valueSlot).second;
		if (specs == null) {
			Pair<String, ParameterSpec> entry = entries.get(valueSlot);
			specs = app.getSettings().match(entry.first, false).getValue();
			if (specs == null)
				return;
		}
		boolean isSecond = source.equals(secondFaderCap);
		if (dualFader) {
			String path = isSecond ? linkedLevelPath : levelPath;
			levelSender.setValueFor(path, specs.indexToFraction(value));
		} else {
			levelSender.setValue(specs.indexToFraction(value));
		}
		if (!NetworkStatus.getInstance().isDemoMode()) {
			return;
		}
		Pair<String, ParameterSpec> entry = isSecond ? entries.get(secondValueSlot) : entries.get(valueSlot);
		if (entry == null) {
			return;
		}
		// In demo mode the value is written straight to shared state. A linked strip with both
		// caps, or with one cap and no second cap, also mirrors it to the other path, dispatches
		// to the active listeners there and notifies through faderHelper.
		app.getSharedState().put(entry.first, value);
		if (linked && (!singleFader || (singleFader && secondFaderCap == null)) && linkedLevelPath != null) {
			// A move on the second cap, or any move when there is no second cap, mirrors to
			// linkedLevelPath; a main-cap move with a second cap mirrors to levelPath.
			String path = isSecond || (!isSecond && secondFaderCap == null) ? linkedLevelPath : levelPath;
			app.getSharedState().put(path, value);
			List<Control> subscribed = app.getCommandRouter().getListeners(path);
			if (subscribed != null) {
				for (Control linkedControl : subscribed) {
					if (((BaseControl) linkedControl).isActive()) {
						linkedControl.dispatch(new int[0]);
					}
				}
			}
			faderHelper.putValue(null, currentParam, path);
			faderHelper.notifyFlag(true);
			faderHelper.drainAndNotify();
		}
		if (isSecond) {
			this.secondFaderValue = value;
		} else {
			this.faderValue = value;
		}
	}

	/**
	 * This overload only unregisters levelSender.
	 */
	@Override
	public void onValueChanged(int value) {
		levelSender.unregister();
	}

	/**
	 * Drops every view and drawable reference before the base clear; bindViews must run again
	 * before reset or updateFaderView.
	 */
	@Override
	public void clear() {
		faderCap = null;
		mainScale = null;
		mainScaleLabel = null;
		faderFrame = null;
		mainFrame = null;
		meterFrame = null;
		meterImage = null;
		secondMeterFrame = null;
		secondMeterImage = null;
		secondFaderCap = null;
		secondScale = null;
		secondScaleLabel = null;
		secondScaleFrame = null;
		secondLabelFrame = null;
		faderContainer = null;
		faderBackground = null;
		meterLevelDrawable = null;
		secondMeterLevelDrawable = null;
		super.clear();
	}

}
