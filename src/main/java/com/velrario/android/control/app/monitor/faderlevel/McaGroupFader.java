/*
 * Drives the on-screen fader for one /mca/ group, using the McaMonitor store as the source of the
 * group's members and levels. The constructor registers the group's /recalculate and /mode
 * entries. bindViews wires the cap, fill, indicators and scale and installs a FaderLayoutListener;
 * reset and updateViews then redraw from the store and need those views. Both onValueChanged
 * overloads convert the cap index to dB and call applyLevel, which shifts every member's mix level
 * by the same delta. It writes to shared state in demo mode and to a ControlMessage otherwise,
 * then stores the new index, minimum and maximum. After the int overload, a DelayedRefreshTask
 * passes command 1 to the dispatcher, and execute handles command 1 by re-applying the stored
 * average.
 */
package com.velrario.android.control.app.monitor.faderlevel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrario.android.control.androidextended.ui.ActivityHost;
import com.velrario.android.control.androidextended.views.paramcontroller.FaderCapMoveable;
import com.velrario.android.control.androidextended.views.paramcontroller.FaderScale;
import com.velrario.android.control.androidextended.views.paramcontroller.FaderScaleLabel;
import com.velrario.android.control.androidextended.views.paramcontroller.ParamListener;
import com.velrario.android.control.androidextended.views.paramcontroller.ParamTarget;
import com.velrario.android.control.app.monitor.assignments.ChannelMode;
import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.app.monitor.mixbus.MixBusManager;
import com.velrario.android.control.app.monitor.ui.fadercaps.FaderCapResolver;
import com.velrario.android.control.app.monitor.ui.scale.FaderDbLabels;
import com.velrario.android.control.app.monitor.ui.scale.FaderDbScale;
import com.velrario.android.control.view.BaseControl;
import com.velrario.android.control.view.Control;
import com.velrario.android.control.bootstrap.RuntimeConfiguration;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.buckets.BucketContainer;
import com.velrario.android.control.console.parameter.ChannelAddressing;
import com.velrario.android.control.console.parameter.OnOff;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.connection.ConnectionStatus;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.network.ControlMessage;
import com.velrario.android.control.pattern.ListenerNotifier;
import com.velrario.android.control.pattern.MatchResult;
import com.velrario.android.control.util.TextUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class McaGroupFader extends BaseControl implements ParamListener {

    /**
     * Cap bucket settings, registered at class load under mcaGroupFaderCapBucketsX; bindViews
     * reads their index and bucket count to build the shared cap resolver.
     */
    private static BucketContainer bucketConfig = new BucketContainer(true, true, 1, new int[]{0, 320, 380, 550, 720});

    static {
        RuntimeConfiguration.registerBucket("mcaGroupFaderCapBucketsX", bucketConfig);
    }

    // Shared
    private static FaderCapResolver levelBitmaps = null;

    // View refs
    protected FaderCapMoveable faderCap;

    private ImageView fillView;
    FaderScale scale;
    FaderScaleLabel scaleLabel;
    FrameLayout scaleContainer;
    FrameLayout faderTrack;
    LinearLayout labelContainer;
    private ImageView leftIndicator;
    private ImageView rightIndicator;

    // State
    protected int capIndex;
    /**
     * Only MCA_GROUP lets reset show and redraw the cap; any other mode hides it.
     */
    protected ChannelMode groupMode;
    /**
     * Spec of the channel mix-send level, used for the cap's range and for every dB, index and
     * fraction conversion in this class.
     */
    final ParameterSpec levelRange;
    private final ParameterSpec modeParam;

    // Indicator drawables
    private LevelListDrawable leftIndicatorDrawable;
    private LevelListDrawable rightIndicatorDrawable;
    protected Drawable trackBackground;

    /**
     * Indices of the group's lowest and highest member levels; the getters clamp them to the
     * spec's range before the fill is sized.
     */
    private int lowIndex;
    private int highIndex;

    /**
     * Working values of applyLevel, held on the instance. The minimum and maximum start at 10 and
     * -144 so that the first member replaces both.
     */
    float previousLevel;
    float levelDelta;
    float levelSum;
    float levelMin;
    float levelMax;

    final ControlHub appContext;
    MixBusManager monitorManager;
    /**
     * Bus seen by the last update. update resets the store's flags when the current bus differs,
     * and applyLevel overwrites this with the base bus.
     */
    private int lastBus = 0;

    // Store reference
    private final McaMonitor mcaGroupStore;

    /**
     * Collects path and fraction pairs for member levels when not in demo mode.
     */
    private final ControlMessage writeQueue = new ControlMessage();

    // Index convenience
    protected final int offIndex = 0;
    protected final int onIndex = 1;

    /**
     * Made in bindViews from the cap's context; applyLevel uses it only in demo mode, for linked
     * channels.
     */
    private ListenerNotifier levelSender;
    /**
     * Track height last pushed to the cap and geometry; starting at 1 makes the first real layout
     * rebuild both.
     */
    int lastTrackHeight = 1;

    private final Map configMap;
    /**
     * Per-member working values of applyLevel: the full level path, the linked partner's path, the
     * raw shared-state value, the level in dB and its index.
     */
    String currentPath;
    String linkedPath;
    Object cachedValue;
    float currentLevel;
    private String levelPath;
    int currentIndex;
    int targetIndex;
    boolean needsSync;
    /**
     * Cap background alpha: 128 while disconnected outside demo mode and 255 otherwise.
     * Remembering it avoids re-applying full opacity on every redraw.
     */
    private int alpha = 255;

    final FaderGeometry geometry;
    private final int groupIndex;
    /**
     * Set by setLevelBounds when a member level lies below -144 dB or above 10 dB.
     */
    private boolean belowFloor;
    private boolean aboveCeiling;

    /**
     * BaseControl gets nulls. Entry 0 becomes the group's /recalculate address, and the /mode
     * address is added with its spec. No view is bound yet, so faderCap starts null.
     */
    public McaGroupFader(int groupIndex) {
        super(null, null, null, null, 0, null);

        this.appContext = ControlHub.getInstance();
        this.monitorManager = MixBusManager.getInstance();
        this.mcaGroupStore = (McaMonitor) ControlHub.getInstance().getEventDispatcher().findProvider(McaMonitor.class);
        this.levelRange = this.appContext.getSettings().lookup("/ch/[01..16]/mix/[01..06]/level");
        this.modeParam = this.appContext.getSettings().lookup("/mca/[01..04]/mode");
        this.configMap = ControlHub.getInstance().getSharedState();

        // Level suffix for the current bus; applyLevel rebuilds it from the base bus before each
        // use.
        this.levelPath = "/mix/" + TextUtil.padLeft(MixBusManager.getInstance().getBus(), 2) + "/level";
        this.groupIndex = groupIndex;
        this.geometry = new FaderGeometry(this);

        // groupIndex is zero-based: group 0 addresses /mca/ with 1 padded to two places, in line
        // with the 01..04 range of the mode spec.
        String groupAddress = "/mca/" + TextUtil.padLeft(groupIndex + 1, 2);
        setEntry(0, groupAddress + "/recalculate", null, false);
        addEntry(groupAddress + "/mode", this.modeParam, false);
        this.view = null;
        this.faderCap = (FaderCapMoveable) view;
        this.capIndex = 0;
        this.groupMode = ChannelMode.MCA_GROUP;
    }

    /**
     * Expects extraViews in this order: fill, left indicator, right indicator, scale, scale label,
     * scale container, track, label container. When no cap is bound, only the base binding
     * happens.
     */
    @Override
    public void bindViews(View... views) {

        super.bindViews(views);

        this.faderCap = (FaderCapMoveable) view;

        if (this.faderCap != null) {
            this.levelSender = new ListenerNotifier((ActivityHost) faderCap.getContext());

            this.fillView = (ImageView) extraViews.get(0);
            this.leftIndicator = (ImageView) extraViews.get(1);
            this.rightIndicator = (ImageView) extraViews.get(2);
            this.scale = (FaderScale) extraViews.get(3);
            this.scaleLabel = (FaderScaleLabel) extraViews.get(4);
            this.scaleContainer = (FrameLayout) extraViews.get(5);
            this.faderTrack = (FrameLayout) extraViews.get(6);
            this.labelContainer = (LinearLayout) extraViews.get(7);

            this.faderCap.setTextColor(Color.BLACK);

            // The track background's padding supplies the insets that the layout listener uses for
            // the track margins and the geometry.
            this.trackBackground = faderTrack.getBackground();
            this.leftIndicatorDrawable = (LevelListDrawable) leftIndicator.getDrawable();
            this.rightIndicatorDrawable = (LevelListDrawable) rightIndicator.getDrawable();

            Rect insets = new Rect();
            this.trackBackground.getPadding(insets);

            if (levelBitmaps == null) {
                levelBitmaps = new FaderCapResolver(bucketConfig.getIndex(true), bucketConfig.getBucketCount());
            }

            // Cap drawable 0 fixes the sizes: its width is used for the scale container, and its
            // height for the labels and the track margins.
            Drawable capDrawable = faderCap.getResources().getDrawable(levelBitmaps.getCapDrawable(0));
            int containerWidth = capDrawable.getIntrinsicWidth();
            int labelHeight = capDrawable.getIntrinsicHeight();

            this.scale.setScaleConfiguration(new FaderDbScale(this.trackBackground, this.scaleContainer, containerWidth));
            this.scaleLabel.setLabelConfiguration(new FaderDbLabels("portraitFaderScaleLabelConfigurationAlignmentRight", labelHeight, Paint.Align.RIGHT, this.scale.getMajorLineWidth(), this.scaleContainer));

            // Created once per instance and kept across later binds.
            if (this.layoutListener == null) {
                this.layoutListener = new FaderLayoutListener(this, containerWidth, insets, labelHeight);
            }

            // deactivate undoes this with detachLayout.
            attachLayout(this.labelContainer);

            this.faderCap.setRange(this.levelRange.getMinValue(), this.levelRange.getMaxValue());
            // While the cap stays non-moveable, FaderLayoutListener does its work on every layout
            // pass; cap changes come back through onValueChanged.
            this.faderCap.setMoveable(false);
            this.faderCap.setOnValueChangeListener(this);
        }
    }

    public void setCapIndex(int capIndex) {
        this.capIndex = capIndex;
    }

    /**
     * Bounds are member levels in dB. For example, a minimum of -150 dB sets belowFloor and a
     * maximum of 12 dB sets aboveCeiling, and updateViews then sets the matching indicator.
     */
    public void setLevelBounds(float minBound, float maxBound) {
        this.lowIndex = levelRange.dbToIndex(minBound);
        this.highIndex = levelRange.dbToIndex(maxBound);
        this.belowFloor = minBound < -144.f;
        this.aboveCeiling = maxBound > 10.f;
    }

    public void setGroupMode(ChannelMode mode) {
        this.groupMode = mode;
    }

    protected int getCapIndex() {
        return this.capIndex;
    }

    /**
     * Clamped so that a bound outside the spec still maps onto the track.
     */
    protected int getLowIndex() {
        return Math.max(this.lowIndex, this.levelRange.getMinValue());
    }

    protected int getHighIndex() {
        return Math.min(this.highIndex, this.levelRange.getMaxValue());
    }

    protected boolean isBelowFloor() {
        return this.belowFloor;
    }

    protected boolean isAboveCeiling() {
        return this.aboveCeiling;
    }

    protected int getGroupModeOrdinal() {
        return this.groupMode.ordinal();
    }

    protected int getVisibility(boolean visible) {
        return visible ? View.VISIBLE : View.INVISIBLE;
    }

    /**
     * objects[1] carries the mode; null means MCA_GROUP and is written back into the caller's
     * array. A changed mode is only stored, with no redraw. An unchanged mode resets the store's
     * flags on a bus change and then redraws.
     */
    @Override
    public void update(Object... objects) {
        objects[1] = objects[1] == null ? ChannelMode.MCA_GROUP : objects[1];
        ChannelMode incomingMode = (ChannelMode) objects[1];
        if (this.getGroupModeOrdinal() != incomingMode.ordinal()) {
            setGroupMode((ChannelMode) objects[1]);
        } else {
            if (this.lastBus != this.monitorManager.getBus()) {
                this.lastBus = this.monitorManager.getBus();
                this.mcaGroupStore.resetFlags();
            }
            reset();
        }
    }

    /**
     * Needs bound views, since both branches use faderCap.
     */
    @Override
    public void reset() {
        if (this.getGroupModeOrdinal() == ChannelMode.MCA_GROUP.ordinal()) {
            setCapIndex(this.mcaGroupStore.getLevelInt(this.groupIndex));
            setLevelBounds(this.mcaGroupStore.getMinLevel(this.groupIndex), this.mcaGroupStore.getMaxLevel(this.groupIndex));
            updateViews();
            this.faderCap.setVisibility(this.getVisibility(true));
        } else {
            this.faderCap.setVisibility(this.getVisibility(false));
        }
    }

    /**
     * Redraws the cap value, background, demo marker, connection dimming, fill and overflow
     * indicators. Most of these are written only when they differ; the cap value, the dimmed alpha
     * and the indicator levels are set every time.
     */
    @SuppressLint("NewApi")
    protected final void updateViews() {

        faderCap.setIntValue(getCapIndex());

        // set the fader cap bitmap
        Drawable capDrawable = view.getResources().getDrawable(levelBitmaps.getCapDrawable(0));
        // The background is swapped only when it differs, using setBackground from Jelly Bean on
        // and setBackgroundDrawable before that.
        if (!faderCap.getBackground().equals(capDrawable)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                faderCap.setBackgroundDrawable(capDrawable);
            } else {
                faderCap.setBackground(capDrawable);
            }
        }

        boolean isDemo = NetworkStatus.getInstance().isDemoMode();

        // The cap shows D in demo mode and no text otherwise.
        if (isDemo) {
            if (!faderCap.getText().equals("D")) faderCap.setText("D");
        } else {
            if (!faderCap.getText().equals("")) faderCap.setText("");
        }

        // Half opacity marks a device that is not connected; demo mode counts as connected.
        if ((NetworkStatus.getInstance().getDeviceConnection().getStatus() != ConnectionStatus.CONNECTED) && (!NetworkStatus.getInstance().isDemoMode())) {

            alpha = 128;
            faderCap.getBackground().setAlpha(alpha);

        } else {

            if (alpha != 255) {
                alpha = 255;
                faderCap.getBackground().setAlpha(alpha);
            }
        }

        // fader
        int topPos = geometry.toTopPixels(getLowIndex());
        // The fill's bottom margin is the low offset, and its height runs up to the high offset.
        // E.g. a 256 px track with 64 px insets and a maximum of 64: low index 16 and high index
        // 48 give offsets 32 and 160, so the fill is 256 - 160 - 32 = 64 px, 2 px per step.
        int bottomPos = geometry.toBottomPixels(getHighIndex());
        ViewGroup.MarginLayoutParams fillLayout = (ViewGroup.MarginLayoutParams) fillView.getLayoutParams();
        int fillHeight = faderTrack.getHeight() - bottomPos - topPos;

        if (fillLayout.bottomMargin != topPos || fillLayout.height != fillHeight) {
            fillLayout.bottomMargin = topPos;
            fillLayout.height = fillHeight;
            fillView.setLayoutParams(fillLayout);
        }

        // Level 0 marks a member beyond the range: the right indicator follows the floor and the
        // left one the ceiling.
        if (this.isBelowFloor()) {
            rightIndicatorDrawable.setLevel(0);
        } else {
            rightIndicatorDrawable.setLevel(1);
        }
        if (this.isAboveCeiling()) {
            leftIndicatorDrawable.setLevel(0);
        } else {
            leftIndicatorDrawable.setLevel(1);
        }
    }

    @Override
    public void activate() {
        active = true;
    }

    /**
     * Reverses the attachLayout done in bindViews.
     */
    @Override
    public void deactivate() {
        active = false;
        detachLayout(labelContainer);
    }

    /**
     * Converts index, not intValue, to dB and marks the group as updated with true before applying
     * it.
     */
    @Override
    public void onValueChanged(ParamTarget paramTarget, int intValue, int index) {
        this.mcaGroupStore.markUpdated(this.groupIndex, true);
        float db = levelRange.indexToDb(index);
        this.applyLevel(db);
    }

    /**
     * Stores the average even when applyLevel returned early for a group with under two members,
     * then marks the group with false. Outside demo mode it starts a DelayedRefreshTask on a new
     * thread.
     */
    @Override
    public void onValueChanged(int value) {
        float db = levelRange.indexToDb(value);
        this.applyLevel(db);
        this.mcaGroupStore.setAverageLevel(this.groupIndex, db);
        this.mcaGroupStore.markUpdated(this.groupIndex, false);

        if ((!NetworkStatus.getInstance().isDemoMode()) && (!NetworkStatus.getInstance().isDemoMode())) {
            new Thread(new DelayedRefreshTask(this, this)).start();
        }
    }

    /**
     * Command 1 resets the store's flags and re-applies the stored average. That value equals the
     * previous average, so the delta is 0: member levels stay put while min, max, index and writes
     * are rebuilt. Other commands go to the base class.
     */
    @Override
    public void execute(Context context, int command, Object... args) {
        if (command != 1) {
            super.execute(context, command, args);
        } else if (command == 1) {
            this.mcaGroupStore.resetFlags();
            this.applyLevel(this.mcaGroupStore.getAverageLevel(this.groupIndex));
        }
    }

    /**
     * Moves each member by the gap between the new and the stored average; e.g. an average of -10
     * dB moved to -6 dB gives +4, so a member at -20 dB becomes -16 dB. Groups with fewer than two
     * member addresses are left alone.
     */
    private void applyLevel(float newLevel) {
        if (this.mcaGroupStore.getGroupAddresses(this.groupIndex).size() < 2) {
            return;
        }

        previousLevel = this.mcaGroupStore.getAverageLevel(this.groupIndex);
        levelDelta = newLevel - previousLevel;
        this.mcaGroupStore.setAverageLevel(this.groupIndex, newLevel);
        levelSum = 0.0F;
        levelMin = 10.0F;
        levelMax = -144.0F;

        this.lastBus = this.monitorManager.getBaseBus();
        this.levelPath = "/mix/" + TextUtil.padLeft(this.lastBus, 2) + "/level";
        needsSync = false;

        // A null map value means no level is cached. The level then comes from shared state when
        // an Integer is there, and from the settings match otherwise. The shifted level is stored
        // back, so the next call starts from it.
        for (Map.Entry entry : (Set<Map.Entry>) this.mcaGroupStore.getGroupMap(this.groupIndex).entrySet()) {

            currentPath = (String) entry.getKey() + this.levelPath;

            if (entry.getValue() == null) {

                cachedValue = configMap.get(currentPath);

                if (cachedValue == null || !(cachedValue instanceof Integer)) {
                    MatchResult lookup = this.appContext.getSettings().match(currentPath, true);
                    currentLevel = this.levelRange.indexToDb((Integer) lookup.getValue().getDisplayValue(lookup.getIndex()));
                } else {
                    currentLevel = this.levelRange.indexToDb((Integer) configMap.get(currentPath));
                }
            } else {
                currentLevel = (Float) entry.getValue();
            }

            currentLevel += levelDelta;

            entry.setValue(currentLevel);

            levelSum += currentLevel;

            if (currentLevel < levelMin) levelMin = currentLevel;
            if (currentLevel > levelMax) levelMax = currentLevel;

            currentIndex = this.levelRange.dbToIndex(currentLevel);

            // Demo mode writes the index straight into shared state and also to a linked partner's
            // path; otherwise the fraction goes to writeQueue.
            if (NetworkStatus.getInstance().isDemoMode()) {
                this.appContext.getSharedState().put(currentPath, currentIndex);

                String linkAddress = ChannelAddressing.buildLinkPath(this.appContext.getSettings().numberOf((String) entry.getKey()));
                if (linkAddress != null) {

                    Object linkState = this.appContext.getSharedState().get(linkAddress);
                    boolean isLinked;
                    // Link state is read from shared state as an Integer above 0, or else from the
                    // settings' OnOff value.
                    if (linkState == null) {
                        MatchResult linkMatch = ControlHub.getInstance().getSettings().match(linkAddress, true);
                        int linkIndex = linkMatch.getIndex();
                        isLinked = ((OnOff) linkMatch.getValue().getDisplayValue(linkIndex)).ordinal() > 0;
                    } else {
                        isLinked = (Integer) linkState > 0;
                    }

                    if (isLinked) {
                        linkedPath = this.appContext.getSettings().normalize((String) entry.getKey()) + this.levelPath;
                        // When the normalized path equals the member's own path, there is no
                        // separate partner to update.
                        if (!linkedPath.equals(this.currentPath)) {
                            this.appContext.getSharedState().put(linkedPath, this.currentIndex);

                            List listenerList = this.appContext.getCommandRouter().getListeners(linkedPath);
                            if (listenerList != null) {

                                // Active controls listening on the partner path redispatch, so
                                // they pick up the new index.
                                for (Control ctrl : (List<Control>) listenerList) {
                                    if (((BaseControl) ctrl).isActive()) {
                                        ctrl.dispatch(new int[0]);
                                    }
                                }
                            }

                            // only notify when another MCA group has more than one member
                            boolean linkConfirmed = false;

                            // Checks groups 0 to 3 other than this one; the partner is queued only
                            // when at least one of them has more than one member.
                            for (int otherGroup = 0; otherGroup < 4; ++otherGroup) {
                                if (otherGroup == this.groupIndex || this.mcaGroupStore.getGroupAddresses(otherGroup).size() <= 1) {
                                    continue;
                                }
                                linkConfirmed = true;
                                break;
                            }

                            if (linkConfirmed) {
                                this.levelSender.putValue(null, this.levelRange, linkedPath);
                                this.needsSync = true;
                            }
                        }
                    }
                }
            } else {
                this.writeQueue.setAddressAndValue(currentPath, this.levelRange.indexToFraction(currentIndex));
            }
        }

        // Queued partner values are flushed once, after all members, not once per member.
        if (this.needsSync) {
            this.levelSender.notifyFlag(true);
            this.levelSender.drainAndNotify();
        }

        // Stores the new index with the members' min and max. Redraws only when a cap is bound and
        // the control is active.
        this.targetIndex = this.levelRange.dbToIndex(newLevel);
        this.mcaGroupStore.setLevels(this.groupIndex, this.targetIndex, this.levelMin, this.levelMax);

        if (this.faderCap != null && this.active) {
            this.reset();
        }
    }

    /**
     * Drops every view reference before the base clear; after this, reset and updateViews need
     * bindViews to run again.
     */
    @Override
    public void clear() {
        this.faderCap = null;
        this.fillView = null;
        this.leftIndicator = null;
        this.rightIndicator = null;
        this.scale = null;
        this.scaleLabel = null;
        this.scaleContainer = null;
        this.faderTrack = null;
        this.labelContainer = null;
        this.trackBackground = null;
        this.leftIndicatorDrawable = null;
        this.rightIndicatorDrawable = null;
        super.clear();
    }
}
