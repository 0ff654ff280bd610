package com.velrario.android.control.view;

import android.view.View;

import java.util.List;

/**
 * Common interface definition for UI controls.
 *
 * @see VisibilityControl
 * @see ScstButtonControl
 * @see BaseControl
 *
 */
public interface Control {

	/**
	 * Implementations may skip dispatching when no flag matches their filter.
	 */
	void dispatch(int... positives);

	void bindViews(View... views);

	void update(Object... values);

	boolean assign(Object value, String name);

	void clear();

	/**
	 * With create false, the result may be null.
	 */
	List collect(boolean create, boolean include);

	Object[] collectValues(int... index);

	void activate();

	void deactivate();

	List getNames();
}
