/*
 * Holds a control's named entries (each a name plus a ParameterSpec), its bound views and a value
 * that is either one object or an array with one slot per value-bearing entry. Values come in
 * through assign, which writes into the slot that valueIndexes maps to an entry. They go out
 * through dispatch, collectValues and resolveValue, which fall back from the stored value to spec
 * converters, shared state and then settings, and hand the array to the UiThreadExecutor. A static
 * active control is shared by every instance. execute forwards data to the subclass's update only
 * while the instance's own active flag is set.
 */
package com.velrario.android.control.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.bootstrap.RuntimeConfiguration;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.dialog.DialogAction;
import com.velrario.android.control.dialog.UiThreadExecutor;
import com.velrario.android.control.buckets.BucketContainer;
import com.velrario.android.control.pattern.ListenerNotifier;
import com.velrario.android.control.touch.CheckedChangeHandler;
import com.velrario.android.control.touch.PressHoldHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract, generified version of a control object.
 *
 * @see Control
 *
 */
public abstract class BaseControl implements DialogAction, Control {

	/**
	 * Shared by every instance, so at most one control is the active one at a time.
	 */
	private static BaseControl activeControl;

	/**
	 * Any other active control gets onRelease and is cleared, whether or not baseControl becomes
	 * active. Only when clear is true does baseControl take the slot. With clear false and
	 * baseControl already active, nothing changes.
	 */
	private static void setActiveControl(BaseControl baseControl, boolean clear) {
		if (activeControl != null && !activeControl.equals(baseControl)) {
			activeControl.onRelease();
			clearActiveControl();
		}
		if (clear) {
			activeControl = baseControl;
		}
	}

	private static void clearActiveControl() {
		activeControl = null;
	}

	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so controls must be
	 * built on a thread that has one.
	 */
	public final Handler handler = new Handler();

	public UiThreadExecutor dispatcher = new UiThreadExecutor();

	public View view;
	/**
	 * Index 0 is the constructor's entry and addEntry appends after it. valueIndexes and
	 * resolveValue address entries by these positions.
	 */
	public final List<Pair<String, ParameterSpec>> entries;
	protected final ListenerNotifier callback;

	/**
	 * -1 clears the radio group, 0 or more checks that child (clamped to the last child), and any
	 * other negative value checks this control's own view.
	 */
	private final int radioIndex;
	private RadioGroup radioGroup;

	/**
	 * Holds the views after the first one passed to bindViews, so extraViews[i - 1] is views[i].
	 */
	protected List extraViews;
	/**
	 * dispatch proceeds only if one of its flags is in this list. The list starts empty, so any
	 * non-empty set of flags stops dispatch until indexes are added.
	 */
	protected List filterIndexes;

	protected ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;

	protected Object value;

	/**
	 * Read by execute and isActive. setActive does not change it.
	 */
	protected boolean active;
	public boolean enabled = true;

	// entry index per value slot, -1 while unassigned
	protected int[] valueIndexes;

	PressHoldHandler touchListener;
    CheckedChangeHandler checkedListener;

    static {
        // Runs once when the class loads, so these named bucket containers are registered before
        // any control is built.
        RuntimeConfiguration.registerBucket("scstIconsetPortraitBucketsX", new BucketContainer(true, true, 2, new int[][]{{0, 0}, {319, 454}, {419, 639}, {559, 959}, {719, 1199}}));
        RuntimeConfiguration.registerBucket("scstIconsetLandscapeBucketsX", new BucketContainer(false, true, 3, new int[][]{{0, 0}, {470, 280}, {639, 479}, {779, 639}, {1079, 959}, {1379, 1199}}));
    }

	/**
	 * Every value slot starts at -1. Only addEntry assigns slots, so the constructor's own entry
	 * has no slot and resolveValue falls back to spec and shared state for it.
	 */
	public BaseControl(String entryName, ParameterSpec spec, View v, Object val, int check, ListenerNotifier notifier) {
		entries = new ArrayList();
		filterIndexes = new ArrayList();
		entries.add(new Pair(entryName, spec));

		view = v;

		value = val;

		if (value instanceof Object[]) {
			valueIndexes = new int[((Object[]) value).length];
			for (int i = 0; i < valueIndexes.length; i++) {
				valueIndexes[i] = -1;
			}
		} else {
			valueIndexes = new int[1];
			valueIndexes[0] = -1;
		}

		callback = notifier;

		radioIndex = check;
	}

	/**
	 * Replaces the view's touch listener, so view must already be non-null.
	 */
	protected void attachTouch(PressHoldHandler listener) {
		touchListener = listener;
		view.setOnTouchListener(touchListener);
	}

    /**
     * Only a CompoundButton view gets the listener. For other views, checkedListener keeps its old
     * value.
     */
    protected void attachChecked(CheckedChangeHandler listener) {
        if (view instanceof CompoundButton) {
            checkedListener = listener;
            ((CompoundButton) view).setOnCheckedChangeListener(checkedListener);
        }
    }

	public PressHoldHandler getTouchListener() {
		return touchListener;
	}

	/**
	 * The listener is detached before the reference is dropped.
	 */
	public void clearTouchListener() {
		if (touchListener != null) {
			touchListener.detach();
			touchListener = null;
		}
	}

	/**
	 * true makes this the shared active control. false only releases whichever other control was
	 * active.
	 */
	public final void setActive(boolean active) {
		setActiveControl(this, active);
	}

	public void onRelease() {
	}

	/**
	 * Clears the shared slot only when this control holds it, and does not call onRelease.
	 */
	public final void releaseActive() {
		if (activeControl != null && equals(activeControl)) {
			clearActiveControl();
		}
	}

	@Override
	public void bindViews(View... views) {
		// Rebinding the same first view is a no-op, so extraViews and radioGroup stay as they
		// were. An empty views array throws on views[0].
		if (view == null || !view.equals(views[0])) {

			view = views[0];

			if (views.length > 1) {
				if (extraViews == null) {
					extraViews = new ArrayList();
				}
				for (int i = 1; i < views.length; i++) {
					// The list grows only when it is shorter than i. Example: first binding of 3
					// views adds 2, and a later binding of 3 sets positions 0 and 1. Binding fewer
					// views later leaves the older trailing extras in place.
					if (extraViews.size() < i) {
						extraViews.add(views[i]);
					} else {
						extraViews.set(i - 1, views[i]);
					}
				}
			}

			if (view != null) {
				ViewParent parent = view.getParent();
				// Only a direct RadioGroup parent counts; a group higher up the tree is not found.
				if (parent instanceof RadioGroup) {
					radioGroup = (RadioGroup) parent;
				} else {
					radioGroup = null;
				}
			}
		}
	}

	public boolean isActive() {
		return active;
	}

	public boolean isChecked() {
		if (view instanceof Checkable) {
			return (((Checkable) view).isChecked());
		} else {
			return false;
		}
	}

	/**
	 * Also calls setActive(false), which releases any other active control.
	 */
	public void check() {
		if (view instanceof Checkable) {
			((Checkable) view).setChecked(true);
		}
		setActive(false);
	}

	public void uncheck() {
		if (view instanceof Checkable) {
			((Checkable) view).setChecked(false);
		}
		setActive(false);
	}

	public boolean hasRadioGroup() {
		return (radioGroup != null);
	}

	protected void onRadioChanged() {}

	public void applyRadioCheck() {
		if (radioGroup != null) {
			if (radioIndex == -1) {
				radioGroup.clearCheck();
				onRadioChanged();
			} else if (radioIndex >= 0) {
				int checkIndex = radioIndex;
				// Clamp example: radioIndex 5 in a group of 3 children checks child 2.
				if (radioGroup.getChildCount() <= radioIndex) {
					checkIndex = radioGroup.getChildCount() - 1;
				}
				((Checkable) radioGroup.getChildAt(checkIndex)).setChecked(true);
			} else {
				((Checkable) view).setChecked(true);
			}
		}
	}

	private boolean hasValue() {
		return value != null;
	}

	/**
	 * null is rejected with false. Otherwise the result tells whether the stored value changed.
	 */
	@Override
	public final boolean assign(Object newValue, String valueChange) {

		return newValue != null ? storeValue(newValue, valueChange) : false;
	}

	private final boolean storeValue(Object newValue, String valueChange) {

		// A named change on an array value finds the first entry with that name, then the slot
		// mapped to its index. Example: valueIndexes {1, 2} and a name matching entry 2 writes
		// val[1]. An unknown name, or an entry without a slot, returns false.
		if (valueChange != null && value instanceof Object[]) {

			Object[] val = (Object[]) value;
			for (int i = 0; i < entries.size(); i++) {
				if (valueChange.equals(entries.get(i).first)) {
					for (int j = 0; j < valueIndexes.length; j++) {
						if (i == valueIndexes[j]) {
							if (!newValue.equals(val[j])) {
								val[j] = newValue;
								value = val;
								return true;
							}
							return false;
						}
					}
					break;
				}
			}
		} else if (!(value instanceof Object[])) {
			// A scalar value is replaced only when not equal, so equal values report no change.
			if (!newValue.equals(value)) {
				value = newValue;
				return true;
			}
		} else if (((Object[]) value).length == 1 && !newValue.equals(((Object[]) value)[0])) {
			((Object[]) value)[0] = newValue;
			// An array without a name is updated only when it has exactly one slot. Longer arrays
			// need a name.
			return true;
		}
		return false;
	}

	@Override
	public List getNames() {

		// Names come back in entry order, null names included.
		List names = new ArrayList();

		for (Pair prop : entries) {
			names.add(prop.first);
		}
		return names;
	}

	/**
	 * When val is true, the new entry gets a value slot. An unused first slot (still -1) is reused
	 * without reshaping value. Otherwise valueIndexes grows by one and value becomes an array of
	 * that length. Example: scalar 5 with indexes {2}, adding entry 3, gives indexes {2, 3} and
	 * value {5, 5}.
	 */
	protected final void addEntry(String entryName, ParameterSpec spec, boolean val) {
		entries.add(new Pair(entryName, spec));
		if (val) {
			if (valueIndexes.length == 1 && valueIndexes[0] == -1) {
				valueIndexes[0] = entries.size() - 1;
			} else {
				int[] indexExt = new int[valueIndexes.length + 1];
				System.arraycopy(valueIndexes, 0, indexExt, 0, valueIndexes.length);
				valueIndexes = indexExt;
				valueIndexes[valueIndexes.length - 1] = entries.size() - 1;

				Object[] objExt;
				if (valueIndexes.length > 1 && !(value instanceof Object[])) {
					objExt = new Object[valueIndexes.length];
					for (int i = 0; i < objExt.length; i++) {
						objExt[i] = value;
					}
				} else {
					objExt = new Object[valueIndexes.length];
					System.arraycopy(value, 0, objExt, 0, ((Object[]) value).length);
					// new trailing slots take the first value
					for (int i = (objExt.length - ((Object[]) value).length); i > 0; i--) {
						objExt[objExt.length - i] = ((Object[]) value)[0];
					}
				}
				value = objExt;
			}
		}
	}

	public void setEntry(int index, String entryName, ParameterSpec spec, boolean reset) {

		// With reset true, a null spec is looked up in settings by entryName. With reset false,
		// the old spec is kept, and settings are used only if that is null too.
		if (spec == null) {
			if (reset) {
				spec = null;
			} else {
				spec = entries.get(index).second;
			}
		}

		if (spec == null) {
			spec = ControlHub.getInstance().getSettings().match(entryName, false).getValue();
		}

		entries.set(index, new Pair(entryName, spec));
	}

	@Override
	public List collect(boolean state, boolean flag) {
		return createList(state, flag);
	}

	protected List createList(boolean state, boolean flag) {
		// The base version returns an empty list when state is true and null otherwise. Subclasses
		// can override it.
		return (state ? new ArrayList() : null);
	}

	/**
	 * For each named entry, a result pair with the same name but the opposite flag is removed and
	 * nothing is added. Otherwise a (name, flag) pair is appended. Example: [("a", true)] with
	 * flag false becomes []; with flag true a second ("a", true) is added. Pairs must hold a
	 * String and a Boolean.
	 */
	protected List mergeList(List results, boolean flag) {
		if (results != null) {
			boolean hasList = results.size() > 0;

			for (int i = 0; i < entries.size(); i++) {
				if (entries.get(i).first != null) {
					boolean hasEntry = false;

					if (hasList) {
						for (int j = 0; j < results.size(); j++) {
							if (((Pair) results.get(j)).first != null) {

								if (((String) ((Pair) results.get(j)).first).equals(entries.get(i).first)) {
									if (((Boolean) ((Pair) results.get(j)).second).booleanValue() != flag) {
										results.remove(j);
										hasEntry = true;
										break;
									}
								}
							}
						}
					}
					if ((!hasList || !hasEntry)) {
						results.add(new Pair(entries.get(i).first, flag));
					}
				}
			}
		}
		return results;
	}

	@Override
	public Object[] collectValues(int... sources) {

		// Null or empty sources skip the filter, so values are always built.
		if (sources != null && sources.length > 0) {
			boolean contains = false;
			for (int s : sources) {
				if (filterIndexes.contains(s)) {
					contains = true;
					break;
				}
			}
			if (!contains) {
				return null;
			}
		}

		// One value per entry, aligned with entry indexes.
		Object[] val = new Object[entries.size()];
		for (int i = 0; i < entries.size(); i++) {
			val[i] = resolveValue(i);
		}
		return val;
	}

	@Override
	public final void dispatch(int... flags) {
		Object[] values = collectValues(flags);
		// No values means no flag matched the filter, so there is nothing to update.
		if (values == null) {
			return;
		}
		// context is null while no view is bound.
		Context context = (view != null ? view.getContext() : null);
		dispatcher.execute(this, null, handler, context, -1, values);
	}

	@Override
	public void execute(Context context, int icon, Object... data) {
		// When inactive, the data is dropped.
		if (active) {
			update(data);
		}
	}

	@Override
	public abstract void update(Object... values);

	/**
	 * Resolution order: a slot mapped to this entry, then spec.applyConverters(name), then shared
	 * state by name. A found value is then converted with spec.convertForType.
	 */
	protected Object resolveValue(int offset) {

		String query = entries.get(offset).first;
		ParameterSpec spec = entries.get(offset).second;
		Object result = null;

		if (hasValue() && valueIndexes.length > 0) {
			for (int j = 0; j < valueIndexes.length; j++) {
				if (offset == valueIndexes[j]) {
					result = value instanceof Object[] ? ((Object[]) value)[j] : value;
					break;
				}
			}
		}

		if (result == null) {
			if (spec != null) {
				result = spec.applyConverters(query);
			}
			if (result == null) {
				result = ControlHub.getInstance().getSharedState().get(query);
			}
		}

		if (spec != null) {
			if (result != null) {
				result = spec.convertForType(result);
			} else {
                // With nothing found, the settings index gives the display value. The raw value is
                // cached in shared state under the name, so the next call finds it there.
                final int rawValue = ControlHub.getInstance().getSettings().match(query, true).getIndex();
				result = spec.getDisplayValue(rawValue);

				if (query != null && result != null) {
					ControlHub.getInstance().getSharedState().put(query, spec.getValue(rawValue));
				}
			}
		}

		return result;
	}

	/**
	 * Does nothing until a subclass sets layoutListener.
	 */
	protected void attachLayout(View v) {
		if (layoutListener != null) {
			v.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void detachLayout(View v) {
		if (layoutListener != null && v != null) {

			// Before API 16 only the deprecated removeGlobalOnLayoutListener exists.
			// removeOnGlobalLayoutListener was added in Jelly Bean.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				/* noinspection deprecation */
				v.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
			} else {
				v.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
			}
		}
	}

	/**
	 * Resets the shared active control even when another control holds it, and does not call
	 * onRelease. Entries and value are kept.
	 */
	@Override
	public void clear() {
		view = null;
		radioGroup = null;
		if (extraViews != null) {
			extraViews.clear();
		}

		activeControl = null;

		clearTouchListener();
	}

	public abstract void reset();

}
