/*
 * Drives the top-level mix-bus button: it shows the selected bus's name, color, stereo partner and
 * an icon, and opens the bus picker when tapped. createList reads the selected bus from the shared
 * MixBusManager and repoints the four parameter entries (name, partner name, color, link) at that
 * bus. It pushes them to the command router only while the control is active. Incoming values
 * arrive in update, which fills defaults, stores them and calls reset to redraw every sub-view.
 * bindViews must run before reset or setIcon, because it captures the background drawable and
 * builds the shared icon resolvers; clear drops the per-instance views again.
 */
package com.velrario.android.control.mixer.button;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Build;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrario.android.control.androidextended.ControlApplication;
import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.app.monitor.mixbus.MixBusManager;
import com.velrario.android.control.app.monitor.ui.fadercaps.DefaultFaderCapResolver;
import com.velrario.android.control.app.monitor.ui.mixbus.views.MixBusSelectionBinder;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.bootstrap.RuntimeConfiguration;
import com.velrario.android.control.buckets.BucketContainer;
import com.velrario.android.control.console.parameter.ChannelAddressing;
import com.velrario.android.control.console.parameter.ChannelColor;
import com.velrario.android.control.console.parameter.ChannelLabel;
import com.velrario.android.control.console.parameter.OnOff;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.actions.MenuActions;
import com.velrario.android.control.util.TextUtil;
import com.velrario.android.control.view.BaseControl;

import java.util.ArrayList;
import java.util.List;

public class BusControl extends BaseControl {
	/**
	 * Offset of the bus block in the settings list. Adding a 1-based bus number and subtracting 1
	 * gives that bus's slot, e.g. offset 10 and bus 3 give 12. The same rule picks both the link
	 * path and the default ChannelLabel.
	 */
	private static final int busIndexKey = ControlHub.getInstance().getSettings().indexOf("BUS");
	/**
	 * Icon resolvers shared by every instance. They are built on the first bind that has a view,
	 * from the portrait and landscape bucket configurations, and nothing here resets them.
	 */
	private static DefaultFaderCapResolver portraitBuckets = null;
	private static DefaultFaderCapResolver landscapeBuckets = null;

	MixBusManager monitor;
	MixBusSelectionBinder mixbusSelector;

	/**
	 * Selection layout inflated lazily by BusClickListener and reused across taps until clear()
	 * drops it.
	 */
	View selectionView;
	protected final int nameIndex = 0;
	protected final int colorIndex = 1;
	protected final int levelIndex = 2;
	protected final int valueIndex = 3;
	protected final int pageIndex = 0;
	protected final int labelIndex = 1;
	protected final int iconIndex = 2;
	protected final int countIndex = 3;
	protected final int stripIndex = 4;
	protected final int titleIndex = 5;
	protected final int subtitleIndex = 6;
	protected final int footerIndex = 7;
	protected final int gravityIndex = 8;
	protected final int secondaryIndex = 9;
	protected LevelListDrawable background;
	/**
	 * Bus color. Its ordinal selects the background drawable level and its foreground color tints
	 * every label; it defaults to BK.
	 */
	protected ChannelColor mode;
	protected int state;
	protected String label;
	protected String subLabel;
	protected OnOff meterMode;
	final MenuActions menuActions;

	/**
	 * The base entry uses namePath, and partner name, color and link are added after it, in the
	 * order that createList's setEntry indices 1 to 3 expect.
	 */
	public BusControl(final String namePath, final String partnerNamePath, final ParameterSpec nameSpec, final String unusedPath, final ParameterSpec unusedSpec, final String colorPath,
			final ParameterSpec colorSpec, final String linkPath, final ParameterSpec linkSpec, final LinearLayout linearLayout, final MenuActions menuActions) {
		super(namePath, nameSpec, linearLayout, null, 0, menuActions);
		this.monitor = MixBusManager.getInstance();
		this.addEntry(partnerNamePath, nameSpec, false);
		this.addEntry(colorPath, colorSpec, false);
		this.addEntry(linkPath, linkSpec, false);
		this.background = null;
		this.mode = ChannelColor.BK;
		this.state = 0;
		this.label = "";
		this.subLabel = "";
		this.meterMode = OnOff.OFF;
		this.menuActions = menuActions;
	}

	@Override
	public void bindViews(final View... array) {
		// Base binding runs first, and this.view is only checked after it.
		super.bindViews(array);
		if (this.view != null) {
			if (BusControl.portraitBuckets == null) {
				final BucketContainer bucket = RuntimeConfiguration.getBucket("scstIconsetPortraitBucketsX");
				BusControl.portraitBuckets = new DefaultFaderCapResolver(bucket.getBucket1D(), bucket.getBucketCount());
			}
			if (BusControl.landscapeBuckets == null) {
				final BucketContainer bucket2 = RuntimeConfiguration.getBucket("scstIconsetLandscapeBucketsX");
				BusControl.landscapeBuckets = new DefaultFaderCapResolver(bucket2.getBucket1D(), bucket2.getBucketCount());
			}
			// The background must be a LevelListDrawable, since setLevel later encodes the bus
			// color in its level; alpha 160 of 255 leaves it partly transparent.
			this.background = (LevelListDrawable) this.view.getBackground();
			if (this.background != null) {
				this.background.setAlpha(160);
			}
			this.view.setOnClickListener(new BusClickListener(this));
		}
	}

	@SuppressWarnings("all")
	@Override
	protected List createList(final boolean query, final boolean subscribe) {
		// Labels are rebuilt before the bus number is read, as reset also does.
		this.monitor.rebuildLabels();
		final int baseBus = this.monitor.getBaseBus();
		final String busPath = "/bus/" + TextUtil.padLeft(baseBus, 1);
		// A list is only created when a query or subscription is requested, otherwise null is
		// passed. This first merge runs before the entries are repointed, and its result feeds the
		// second merge below.
		final List<Pair> mergeList = this.mergeList(query || subscribe ? new ArrayList<Pair>() : null, false);
		String namePath = null;
		String colorPath = null;
		String linkPath = null;
		String partnerNamePath = null;
		// With no valid bus every path stays null, so all four entries are set to null. A mono bus
		// leaves only the partner path null.
		if (this.monitor.isBusValid()) {
			namePath = busPath + "/config/name";
			colorPath = busPath + "/config/color";
			linkPath = ChannelAddressing.buildLinkPath(this.monitor.getBaseBus() + BusControl.busIndexKey - 1);
			if (this.monitor.isStereo()) {
				// The partner is taken as the next bus number, e.g. bus 5 pairs with bus 6.
				partnerNamePath = "/bus/" + TextUtil.padLeft(baseBus + 1, 1) + "/config/name";
			}
		}
		// Entry indices follow constructor order: 0 name, 1 partner name, 2 color, 3 link.
		this.setEntry(0, namePath, null, true);
		this.setEntry(2, colorPath, null, true);
		this.setEntry(3, linkPath, null, true);
		this.setEntry(1, partnerNamePath, null, true);
		final List<Pair> mergeList2 = this.mergeList(mergeList, true);
		// Listeners are updated only when the control is active and a subscription was requested;
		// the merged list is returned either way.
		if (this.active && subscribe) {
			ControlHub.getInstance().getCommandRouter().updateListeners(this, mergeList2);
		}
		return mergeList2;
	}

	public void setMode(final ChannelColor mode) {
		this.mode = mode;
	}

	public void setName(final String label) {
		this.label = label;
	}

	public void setMeterMode(final OnOff meterMode) {
		this.meterMode = meterMode;
	}

	public void setSubtitle(final String subLabel) {
		this.subLabel = subLabel;
	}

	protected int getModeOrdinal() {
		return this.mode.ordinal();
	}

	protected int getForegroundColor() {
		return this.mode.getForeground();
	}

	protected int getStateValue() {
		return this.state;
	}

	protected String getName() {
		return this.label;
	}

	protected String getSubtitle() {
		return this.subLabel;
	}

	protected int visibilityFor(final boolean b) {
		// GONE collapses the space, unlike the pan control's INVISIBLE.
		return b ? View.VISIBLE : View.GONE;
	}

	@SuppressLint("NewApi")
	protected void setIcon(final int n) {
		// extraViews is read by fixed position: 0 icon, 1 icon row, 2 bus number, 3 partner
		// number, 4 label container, 5 and 6 labels, 7 gravity container, 8 title, 9 footer.
		final ImageView imageView = (ImageView) this.extraViews.get(0);
		// A negative index hides the icon. Otherwise the resolver for the current orientation maps
		// it to a drawable resource. This needs both resolvers and this.view from bindViews.
		if (n < 0) {
			imageView.setVisibility(this.visibilityFor(false));
		} else {
			Drawable drawable;
			if (RuntimeConfiguration.isPortrait()) {
				drawable = this.view.getResources().getDrawable(BusControl.portraitBuckets.getCapDrawable(n));
			} else {
				drawable = this.view.getResources().getDrawable(BusControl.landscapeBuckets.getCapDrawable(n));
			}
			// setBackground exists only from API 16 (Jelly Bean), so older devices use
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				imageView.setBackgroundDrawable(drawable);
			} else {
				imageView.setBackground(drawable);
			}
			imageView.setVisibility(this.visibilityFor(true));
		}
	}

	protected void setIconRowVisible(final boolean b) {
		((LinearLayout) this.extraViews.get(1)).setVisibility(this.visibilityFor(b));
	}

	/**
	 * Shows the bus number as decimal text, e.g. 4 becomes "4".
	 */
	protected void setLabelText(final int n, final int textColor) {
		((TextView) this.extraViews.get(2)).setText("" + n);
		((TextView) this.extraViews.get(2)).setTextColor(textColor);
	}

	protected void setSecondaryLabel(final boolean b, final int n, final int textColor) {
		// Text is only written when the label is shown. When hidden it is set to GONE and keeps
		// its old text.
		if (b) {
			((TextView) this.extraViews.get(3)).setText("" + n);
			((TextView) this.extraViews.get(3)).setTextColor(textColor);
		}
		((TextView) this.extraViews.get(3)).setVisibility(this.visibilityFor(b));
	}

	protected void setLabelColor(final boolean b, final int textColor) {
		final LinearLayout linearLayout = (LinearLayout) this.extraViews.get(4);
		// Some layouts group both labels in a container at position 4. When that slot is null, the
		// two labels are shown or hidden one by one. Their color is set in both cases.
		if (linearLayout != null) {
			linearLayout.setVisibility(this.visibilityFor(b));
		} else {
			((View) this.extraViews.get(5)).setVisibility(this.visibilityFor(b));
			((View) this.extraViews.get(6)).setVisibility(this.visibilityFor(b));
		}
		((TextView) this.extraViews.get(5)).setTextColor(textColor);
		((TextView) this.extraViews.get(6)).setTextColor(textColor);
	}

	protected void setGravity(final boolean b) {
		// Valid bus: right and vertically centered; no bus: fully centered.
		final int n = b ? Gravity.RIGHT | Gravity.CENTER_VERTICAL : Gravity.CENTER;
		// The changed params are set back so the parent lays the container out again with the new
		// gravity.
		final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((LinearLayout) this.extraViews.get(7)).getLayoutParams();
		layoutParams.gravity = n;
		((LinearLayout) this.extraViews.get(7)).setLayoutParams(layoutParams);
	}

	protected void setTitle(final String text, final int textColor) {
		((TextView) this.extraViews.get(8)).setText(text);
		((TextView) this.extraViews.get(8)).setTextColor(textColor);
	}

	protected void setFooter(final boolean b, final String text, final int textColor) {
		if (b) {
			((TextView) this.extraViews.get(9)).setText(text);
			((TextView) this.extraViews.get(9)).setTextColor(textColor);
		}
		((TextView) this.extraViews.get(9)).setVisibility(this.visibilityFor(b));
	}

	@SuppressLint("NewApi")
	@Override
	public void reset() {
		// reset redraws every sub-view from the stored values and the monitor state. With no valid
		// bus it shows level 0, hides the icon and shows a red "no selected mixbus" title.
		final boolean busValid = this.monitor.isBusValid();
		final boolean stereo = this.monitor.isStereo();
		if (busValid) {
			this.setLevel(this.getModeOrdinal());
			this.setIcon(this.getStateValue());
		} else {
			this.setLevel(0);
			this.setIcon(-1);
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			this.view.setBackgroundDrawable(this.background);
		} else {
			this.view.setBackground(this.background);
		}
		// Labels are rebuilt before getBaseBus and getPairPartner are read below.
		this.monitor.rebuildLabels();
		this.setIconRowVisible(busValid);
		this.setLabelText(this.monitor.getBaseBus(), this.getForegroundColor());
		// The partner number, label pair and footer only appear for stereo buses.
		this.setSecondaryLabel(stereo, this.monitor.getPairPartner(), this.getForegroundColor());
		this.setLabelColor(stereo, this.getForegroundColor());
		this.setGravity(busValid);
		if (busValid) {
			this.setTitle(this.getName(), this.getForegroundColor());
		} else {
			this.setTitle(ControlApplication.getInstance().getString(R.string.status_bar_no_selected_mixbus_label), Color.RED);
		}
		this.setFooter(stereo, this.getSubtitle(), this.getForegroundColor());
	}

	protected final void setLevel(final int level) {
		// background is null before bindViews and after clear, so this may only be called while
		// bound.
		this.background.setLevel(level);
	}

	@SuppressWarnings("all")
	@Override
	public void update(final Object... array) {
		// Expected order: 0 bus name, 1 partner name, 2 ChannelColor, 3 OnOff meter mode. Nulls
		// become empty text, BK and OFF, written back into the caller's array.
		if (array[0] == null) {
			array[0] = "";
		}
		if (array[1] == null) {
			array[1] = "";
		}
		if (array[2] == null) {
			array[2] = ChannelColor.BK;
		}
		if (array[3] == null) {
			array[3] = OnOff.OFF;
		}
		// An empty name falls back to the default short name; with offset 10, bus 3 reads
		// ChannelLabel index 12. The partner name uses getPairPartner the same way.
		if (((String) array[0]).equals("")) {
			this.setName(ChannelLabel.values()[BusControl.busIndexKey + this.monitor.getBaseBus() - 1].getShortName());
		} else {
			this.setName((String) array[0]);
		}
		if (((String) array[1]).equals("")) {
			this.setSubtitle(ChannelLabel.values()[BusControl.busIndexKey + this.monitor.getPairPartner() - 1].getShortName());
		} else {
			this.setSubtitle((String) array[1]);
		}
		this.setMode((ChannelColor) array[2]);
		this.setMeterMode((OnOff) array[3]);
		// Redraws after all stored values change, so this runs last.
		this.reset();
	}

	@Override
	public void activate() {
		this.active = true;
	}

	@Override
	public void deactivate() {
		this.active = false;
	}

	@Override
	public void clear() {
		// The monitor is refreshed first. Then the cached layout and background are dropped, the
		// selection binder is detached and base state is cleared last, so bindViews must run again
		// before reset.
		if (this.menuActions != null) {
			this.menuActions.refreshMonitor();
		}
		this.selectionView = null;
		this.background = null;
		((MixBusSelectionBinder) ControlHub.getInstance().getComponentManager().findComponent(MixBusSelectionBinder.class)).detach();
		super.clear();
	}
}
