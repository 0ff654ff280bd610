/*
 * Tracks which channel parameter heads belong to each of four groups, along with each group's name
 * and its aggregate min, average and max level on the current mix bus. Incoming addresses reach
 * getMap(ParameterSpec, ...), which matches them against four patterns to change membership, reset
 * a group, switch the selected group or mark a group stale. getMap(boolean) then recomputes stale
 * groups from the shared state and returns the "/mca/NN/..." addresses to refresh. Membership
 * lives in groupMaps, and groupKeys keeps a snapshot taken at commitState, so comparing the two
 * reveals uncommitted edits. Names work the same way, with currentNames compared against
 * savedNames.
 */
package com.velrario.android.control.app.monitor.assignments;

import android.util.SparseArray;

import com.velrario.android.control.app.monitor.mixbus.MixBusManager;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.events.providers.MapProvider;
import com.velrario.android.control.events.providers.ValueProvider;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.pattern.MatchResult;
import com.velrario.android.control.pattern.PatternRegistry;
import com.velrario.android.control.util.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class McaMonitor implements ValueProvider, MapProvider {

	/**
	 * Both constants are NO_MCA; startGroup is only handed back by its getter.
	 */
	public static final McaGroup initialGroup = McaGroup.NO_MCA;
	public static final McaGroup defaultGroup = McaGroup.NO_MCA;

	/**
	 * Matches addresses such as "/ch/05/mix/02/level", limited to buses 01 to 06; a match makes
	 * checkValueChange mark the owning group stale.
	 */
	Pattern mixLevelPattern = Pattern.compile("\\D*/*[0-9]*/mix/0[1-6]/level");
	Pattern mcaAssPattern = Pattern.compile("\\D*/*[0-9]*/mcaass");
	/**
	 * handleReset reads characters 5 to 7 as the group number, so "/mca/03/reset" gives "03",
	 * which is index 2.
	 */
	Pattern resetPattern = Pattern.compile("/mca/[0-9][0-9]/reset");
	Pattern assTableStatePattern = Pattern.compile("/mca/asstablestate");

	/**
	 * The selected group; changeGroup switches it and reports the members of both the old and the
	 * new group.
	 */
	private McaGroup currentGroup = initialGroup;
	private final McaGroup startGroup = defaultGroup;
	/**
	 * Per group, false means the next getMap(boolean) pass must recompute that group's levels.
	 */
	private final boolean[] synced = new boolean[4];
	/**
	 * Collects kinds since the last markAllSynced; only the presence of AssChange is checked, and
	 * it adds "/mode" addresses.
	 */
	private final List<ChangeKind> pendingChanges = new ArrayList<>();
	/**
	 * Per group, the time in ms from which the one-second throttle counts; -1 means never updated.
	 */
	private final long[] lastUpdateTimes = new long[4];
	private boolean forceRefresh = false;
	private volatile long lastSeen = 0;

	/**
	 * The base bus that the cached dB values belong to; when the base bus changes, getMap clears
	 * them.
	 */
	private int mixBus = 0;
	/**
	 * Per group, each parameter head is mapped to its cached level in dB, or null if not yet read;
	 * this is the live membership.
	 */
	private final List<Map<String, Float>> groupMaps;
	/**
	 * The membership snapshot from commitState; addToGroup and clearGroup write it too, so only
	 * toggles and resets show up as pending.
	 */
	private final List<Set<String>> groupKeys;
	private final SparseArray<String> currentNames;
	private final SparseArray<String> savedNames;
	// per group: [0] min dB, [1] average fader index, [2] max dB, [3] average dB
	private volatile float[][] groupLevels;

	public McaMonitor() {
		super();

		groupMaps = Collections.synchronizedList(new ArrayList<Map<String, Float>>());
		groupKeys = Collections.synchronizedList(new ArrayList<Set<String>>());
		for (int i = 0; i < 4; i++) {
			groupMaps.add(Collections.synchronizedMap(new TreeMap<String, Float>()));
			groupKeys.add(Collections.synchronizedSet(new TreeSet<String>()));
		}
		// Keys 0 to 3 start as "", so the equals call in hasPendingChanges never meets null.
		currentNames = new SparseArray<String>(4);
		savedNames = new SparseArray<String>(4);
		for (int i = 0; i < 4; i++) {
			currentNames.put(i, "");
			savedNames.put(i, "");
		}

		groupLevels = new float[4][4];
		for (int y = 0; y < 4; y++) {
			for (int x = 0; x < 4; x++) {
				// -144 dB is the floor value; getMap also starts its max search from it.
				groupLevels[y][x] = -144f;
			}
			// -1 lets the first recompute pass the throttle.
			lastUpdateTimes[y] = -1L;
		}
	}

	/**
	 * Keeps the members but forgets their cached dB, so the next pass reads them fresh.
	 */
	private synchronized void clearGroupValues(int group) {
		for (Map.Entry<String, Float> mapEntry : groupMaps.get(group).entrySet()) {
			mapEntry.setValue(null);
		}
	}

	public String getCurrentName(int group) {
		return currentNames.get(group);
	}

	public void setCurrentName(int group, String name, boolean withSave) {
		String current = currentNames.get(group);
		// With a non-empty current name, any empty, null or different name replaces it; with an
		// empty current name, only a non-empty one does. Saving the same name again leaves
		// savedNames untouched.
		if ((current != null && current.length() > 0) ? (name == null || name.length() <= 0 || !current.equals(name)) : (name != null && name.length() >= 1)) {
			if (name == null) name = "";
			currentNames.put(group, name);
			if (withSave) savedNames.put(group, name);
		}
	}

	public synchronized void clearGroup(int group) {
		groupMaps.get(group).clear();
		groupKeys.get(group).clear();
	}

	public synchronized void addToGroup(int group, String param) {
		Map<String, Float> groupMap = groupMaps.get(group);
		Set<String> groupKey = groupKeys.get(group);

		if (!groupMap.containsKey(param)) {
			groupMap.put(param, null);
			groupMaps.set(group, groupMap);
			groupKey.add(param);
			groupKeys.set(group, groupKey);
		}
	}

	/**
	 * Returns the index of the group the parameter was taken from, or -1. A group of -1 unassigns
	 * it from wherever it is, and toggling a parameter already in the group removes it.
	 */
	public synchronized int toggleInGroup(int group, String param) {
		int result;
		if (group == -1) {
			result = removeFromOtherGroup(group, param);
		} else {
			Map<String, Float> groupMap = groupMaps.get(group);
			if (!groupMap.containsKey(param)) {
				groupMap.put(param, null);
				groupMaps.set(group, groupMap);
				result = removeFromOtherGroup(group, param);
			} else {
				groupMap.remove(param);
				groupMaps.set(group, groupMap);
				result = -1;
			}
		}
		return result;
	}

	/**
	 * Stops at the first hit, so this relies on a parameter being in at most one group.
	 */
	private synchronized int removeFromOtherGroup(int group, String param) {
		for (int g = 0; g < 4; g++) {
			if (g != group) {
				Map<String, Float> grp = groupMaps.get(g);
				if (grp.containsKey(param)) {
					grp.remove(param);
					groupMaps.set(g, grp);
					return g;
				}
			}
		}
		return -1;
	}

	public synchronized boolean hasPendingChanges() {
		for (int g = 0; g < 4; g++) {
			// The two containsAll calls together test set equality between the live keys and the
			// snapshot.
			if (!groupMaps.get(g).keySet().containsAll(groupKeys.get(g)) ||
					!groupKeys.get(g).containsAll(groupMaps.get(g).keySet())) return true;
			else if (!currentNames.get(g).equals(savedNames.get(g))) return true;
		}
		return false;
	}

	/**
	 * Copies the names and snapshots each group's keys, so hasPendingChanges returns false until
	 * the next edit.
	 */
	public synchronized void commitState() {
		savedNames.clear();
		for (int g = 0; g < currentNames.size(); g++) {
			savedNames.put(currentNames.keyAt(g), currentNames.valueAt(g));
			groupKeys.get(g).clear();
			for (String key : groupMaps.get(g).keySet()) groupKeys.get(g).add(key);
		}
	}

	@Override
	public Map getMap(ParameterSpec parameterSpec, String address, Object value, boolean sendBack) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();

		// Returns null for a non-trigger parameter that has no value and is not a send-back;
		// otherwise the map lists addresses to refresh, each with a null value.
		if ((sendBack || parameterSpec.isTrigger() || value != null)) {

			if (mixLevelPattern.matcher(address).matches()) {
				this.checkValueChange(address, value, sendBack);
			}

			if (mcaAssPattern.matcher(address).matches()) {
				out = this.handleAssignment(address, value, out);
			}

			if (this.resetPattern.matcher(address).matches()) {
				out = this.handleReset(address, out);
			}

			if (this.assTableStatePattern.matcher(address).matches()) {
				// The value is a McaGroup ordinal, where 0 is NO_MCA and 1 to 4 are the groups.
				out = this.changeGroup(McaGroup.values()[(Integer) value]);
			}

			return out;

		} else {
			return null;
		}
	}


	/**
	 * Marks a group stale only on send-back, and only when the group has at least two members, the
	 * level is on the base bus or its pair partner, and the channel belongs to it.
	 */
	private synchronized void checkValueChange(String address, Object value, boolean sendBack) {
		if (sendBack) {
			for (int group = 0; group < groupMaps.size(); group++) {
				String param = getParamHead(address);
				if (groupMaps.get(group).size() > 1 && (MixBusManager.getInstance().getBaseBus() == parseMixBus(address) ||
						MixBusManager.getInstance().getPairPartner() == parseMixBus(address)) && groupMaps.get(group).containsKey(param)) {
					synced[group] = false;
					pendingChanges.add(ChangeKind.ValueChange);
				}
			}
		}
	}

	/**
	 * Value 0 unassigns, and n targets index n-1. For example, "/ch/05/mcaass" with value 2 moves
	 * "/ch/05" to MCA2; if it was in MCA1, both groups go stale. If it was already in MCA2, the
	 * toggle removes it and MCA2 still goes stale.
	 */
	private Map handleAssignment(String address, Object value, Map out) {
		if (value instanceof Integer) {
			out.put(address, null);
			int group = (Integer) value - 1;
			String param = getParamHead(address);
			int oldGroup = toggleInGroup(group, param);
			if (oldGroup != -1) {
				synced[oldGroup] = false;
				pendingChanges.add(ChangeKind.AssChange);
			}
			if (group != -1) {
				synced[group] = false;
				pendingChanges.add(ChangeKind.AssChange);
			}
		}
		return out;
	}

	/**
	 * Lists every member's "/mcaass" address before clearing the group so those channels refresh;
	 * numbers outside 01 to 04 are ignored.
	 */
	private synchronized Map handleReset(String address, Map out) {

		int mcaGroupNumber = Integer.parseInt(address.substring(5, 7)) - 1;

		if (mcaGroupNumber >= 0 && mcaGroupNumber < 4) {
			for (String param : groupMaps.get(mcaGroupNumber).keySet()) {
				out.put(param + "/mcaass", null);
			}
			groupMaps.get(mcaGroupNumber).clear();
			synced[mcaGroupNumber] = false;
			pendingChanges.add(ChangeKind.AssChange);
		}
		return out;
	}

	/**
	 * collectGroupAddresses is called without sendBack, so NO_MCA on either side contributes no
	 * addresses.
	 */
	private Map changeGroup(McaGroup targetGroup) {
		Map out = new LinkedHashMap();
		if (currentGroup != targetGroup) {
			out = collectGroupAddresses(currentGroup, out, false);
			currentGroup = targetGroup;
			out.putAll(collectGroupAddresses(currentGroup, out, false));
		}
		return out;
	}

	private synchronized Map collectGroupAddresses(McaGroup target, Map out, boolean sendBack) {
		// The ordinal minus one gives the groupMaps index; with sendBack, NO_MCA lists the first
		// 21 names from the settings instead.
		if (target != McaGroup.NO_MCA) {
			for (String key : groupMaps.get(target.ordinal() - 1).keySet()) {
				out.put(key + "/mcaass", null);
			}
		} else if (sendBack) {
			PatternRegistry settings = ControlHub.getInstance().getSettings();
			for (int i = 0; i < 21; i++) {
				String key = settings.nameOf(i);
				out.put(key + "/mcaass", null);
			}
		}
		return out;
	}

	/**
	 * Marks every group stale and runs a send-back pass, then discards its result.
	 */
	public void resetFlags() {
		for (int i = 0; i < 4; i++) {
			synced[i] = false;
		}
		getMap(true);
	}

	@Override
	public synchronized Map getMap(boolean sendBack) {
		Map out = null;
		// Nothing is computed unless this is a send-back and the bus is at least 1; otherwise the
		// result is null.
		if (sendBack && MixBusManager.getInstance().getBus() >= 1) {
			out = new LinkedHashMap();
			PatternRegistry settings = ControlHub.getInstance().getSettings();
			ParameterSpec spec = settings.lookup("/ch/[01..16]/mix/[01..06]/level");
			Map<String, Object> sharedState = ControlHub.getInstance().getSharedState();

			int base = MixBusManager.getInstance().getBaseBus();
			if (mixBus != base) {
				for (int i = 0; i < 4; i++) {
					clearGroupValues(i);
				}
				mixBus = base;
			}
			// Members are read at head plus this suffix, so "/ch/05" on the base bus reads
			// "/ch/05/mix/NN/level".
			String extension = "/mix/" + TextUtil.padLeft(mixBus, 2) + "/level";
			boolean[] throttled = new boolean[4];
			for (int group = 0; group < 4; group++) {
				if (!synced[group] || forceRefresh) {
					int groupSize = groupMaps.get(group).size();
					if (groupSize > 1) {
						// Skips a group recomputed less than 1000 ms after its stamp, unless in
						// demo mode. After markUpdated with delay, recompute resumes only after
						// about 4000 ms.
						if (lastUpdateTimes[group] + 1000 < System.currentTimeMillis() || lastUpdateTimes[group] == -1L || NetworkStatus.getInstance().isDemoMode()) {
							float max = -144f;
							float min = 10f;
							float average = 0f;
							for (Map.Entry<String,Float> mapEntry : groupMaps.get(group).entrySet()) {
								Object fadeOptional = sharedState.get(mapEntry.getKey() + extension);
								// If the shared state has no fader index yet, it is taken from the
								// settings' display value, cached as dB and written back into the
								// shared state.
								if (fadeOptional == null) {
									MatchResult matched = ControlHub.getInstance().getSettings().match(mapEntry.getKey() + extension, true);
									int fade = (Integer) matched.getValue().getDisplayValue(matched.getIndex());
									mapEntry.setValue(spec.indexToDb(fade));
									fadeOptional = fade;
									sharedState.put(mapEntry.getKey() + extension, fadeOptional);
								}
								if (fadeOptional != null && fadeOptional instanceof Integer) {
									int fade = (Integer) fadeOptional;
									int oldFade = 0;
									if (mapEntry.getValue() != null) {
										oldFade = spec.dbToIndex(mapEntry.getValue());
									}
									float oldFadePercent = (((float) oldFade / spec.getMaxValue()));
									float newFadePercent = (((float) fade / spec.getMaxValue()));
									float memberDb;
									// When the fader sits at its min or max index and the cached
									// dB lies outside -144 to 10, the cached dB is kept. Otherwise
									// a new index counts only if it moved more than 0.00625 of
									// full scale; with a max index of 160, a one-step move of
									// exactly 0.00625 is ignored.
									if ((fade != spec.getMaxValue() && fade != spec.getMinValue()) || !isOutOfRange(mapEntry.getValue())) {
										if (Math.abs(oldFadePercent - newFadePercent) > 0.00625f) {
											memberDb = spec.indexToDb(fade);
											mapEntry.setValue(memberDb);
										} else {
											memberDb = (mapEntry.getValue() != null) ? mapEntry.getValue() : -144f;
										}
									} else {
										memberDb = (mapEntry.getValue() != null) ? mapEntry.getValue() : -144f;
									}
									average = average + memberDb;
									min = memberDb < min ? memberDb : min;
									max = memberDb > max ? memberDb : max;
								}
							}
							// The divisor is the full member count, including members whose shared
							// value was not an Integer.
							average = average / groupMaps.get(group).size();
							float averageFade = spec.dbToIndex(average);

							// Only min, fader index and max are compared; a change in slot 3 alone
							// sends no recalculate.
							boolean aveMaxMinHasChanged = groupLevels[group][0] != min || groupLevels[group][1] != averageFade
									|| groupLevels[group][2] != max;

							groupLevels[group][0] = min;
							groupLevels[group][1] = averageFade;
							groupLevels[group][2] = max;
							groupLevels[group][3] = average;

							if (aveMaxMinHasChanged) {
								out.put("/mca/" + TextUtil.padLeft(group + 1, 2) + "/recalculate", null);
							}
						} else {
							throttled[group] = true;
						}
					} else if (groupSize == 1) {
						// A one-member group has no aggregate; the component manager is refreshed
						// instead.
						ControlHub.getInstance().getComponentManager().refreshAll();
					}

					// Any pending assignment change adds "/mode" for every stale group, not only
					// the one reassigned.
					if (pendingChanges.contains(ChangeKind.AssChange)) {
						out.put("/mca/" + TextUtil.padLeft(group + 1, 2) + "/mode", null);
					}
				}
			}
			// Runs even when no group was recomputed, which also drops all pending changes. A group
			// skipped by the throttle stays stale, so a later pass recomputes it.
			markAllSynced();
			for (int group = 0; group < 4; group++) {
				if (throttled[group]) synced[group] = false;
			}
		}
		return out;
	}

	/**
	 * Null counts as in range.
	 */
	public boolean isOutOfRange(Float value) {
		return value != null && (value < -144 || value > 10);
	}

	/**
	 * Truncates the stored average fader index.
	 */
	public int getLevelInt(int group) {
		return (int) this.groupLevels[group][1];
	}

	public float getAverageLevel(int group) {
		return this.groupLevels[group][3];
	}

	public void setAverageLevel(int group, float value) {
		this.groupLevels[group][3] = value;
	}

	public float getMinLevel(int group) {
		return this.groupLevels[group][0];
	}


	public float getMaxLevel(int group) {
		return this.groupLevels[group][2];
	}

	/**
	 * Writes its average argument into slot 1, the slot getLevelInt reads, and leaves slot 3
	 * unchanged.
	 */
	public void setLevels(int group, float average, float minLevel, float maxLevel) {

		this.groupLevels[group][0] = minLevel;
		this.groupLevels[group][1] = average;
		this.groupLevels[group][2] = maxLevel;
	}

	/**
	 * With delay, the stamp is set 3000 ms ahead, which holds off recompute for that group.
	 */
	public void markUpdated(int group, boolean delay) {
		if (delay) {
			lastUpdateTimes[group] = System.currentTimeMillis() + 3000;
		} else {
			lastUpdateTimes[group] = System.currentTimeMillis();
		}
	}

	private void markAllSynced() {
		for (int i = 0; i < 4; i++) {
			synced[i] = true;
		}
		pendingChanges.clear();
	}

	public synchronized TreeSet getGroupAddresses(int group) {
		return new TreeSet<String>(groupMaps.get(group).keySet());
	}

	public synchronized int getGroupSize(int group) {
		return groupMaps.get(group).size();
	}

	/**
	 * Returns the live synchronized map rather than a copy, so changes through it alter
	 * membership.
	 */
	public synchronized Map getGroupMap(int group) {
		return groupMaps.get(group);
	}

	/**
	 * For example, "/ch/05/mix/02/level" yields "/ch/05"; fewer than three parts throws.
	 */
	private String getParamHead(String address) {
		String[] addr = address.split("/");
		if (addr.length > 2) {
			return "/" + addr[1] + "/" + addr[2];
		} else throw new IllegalStateException("Extracting param head from address '" + address + "' failed!");
	}

	/**
	 * "/ch/05/mix/02/level" yields 2; the bus must be exactly two characters and numeric, or it
	 * throws.
	 */
	private int parseMixBus(String address) {
		String[] parts = address.split("/mix/");
		if (parts.length > 1) {
			String[] rest = parts[1].split("/level");
			if (rest.length > 0 && rest[0].length() == 2) {
				try {
					return Integer.parseInt(rest[0]);
				} catch (NumberFormatException e) {
					throw new IllegalStateException("Parsing mix bus out of address '" + address + "' failed!");
				}
			} else throw new IllegalStateException("Separate param tail from address '" + address + "' failed!");
		} else throw new IllegalStateException("Separate param head from address '" + address + "' failed!");
	}

	@Override
	public Object getValue(String address, ParameterSpec parameterSpec) {
		// "/mcaass" answers with the McaGroup ordinal; "/mode" answers with the ChannelMode
		// ordinal from the head's last part, so "/mca/02/mode" reads group index 1.
		if (address.endsWith("/mcaass")) {
			return groupForAddress(getParamHead(address)).ordinal();
		} else if (address.endsWith("/mode")) {
			return getChannelMode(getParamHead(address)).ordinal();
		} else {
			return null;
		}
	}

	public McaGroup getCurrentGroup() {
		return currentGroup;
	}

	public McaGroup getStartGroup() {
		return startGroup;
	}

	public McaGroup groupForAddress(String param) {
		for (int g = 0; g < 4; g++) {
			if (groupMaps.get(g).keySet().contains(param)) {
				return McaGroup.values()[g + 1];
			}
		}
		return McaGroup.NO_MCA;
	}

	/**
	 * A last part that is not a number, or a group number above 4, gives OFF.
	 */
	private synchronized ChannelMode getChannelMode(String address) {
		int mcaConfigNr;
		String[] addr = address.split("/");
		try {
			mcaConfigNr = Integer.parseInt(addr[addr.length - 1]) - 1;
			if (mcaConfigNr >= 4) {
				throw new NumberFormatException("invalid mca group number");
			}
		} catch (NumberFormatException e) {
			return ChannelMode.OFF;
		}
		int groupSize = groupMaps.get(mcaConfigNr).size();
		return groupSize > 1 ? ChannelMode.MCA_GROUP : groupSize == 1 ? ChannelMode.SINGLE_INPUT : ChannelMode.OFF;
	}
}
