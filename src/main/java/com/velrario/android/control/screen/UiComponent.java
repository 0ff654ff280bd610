package com.velrario.android.control.screen;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import com.velrario.android.control.androidextended.ui.ActivityHost;
import com.velrario.android.control.bootstrap.ControlHub;

public abstract class UiComponent {
	
 protected Activity activity;
 protected View view;
 /**
  * Views are keyed by enum ordinal alone, so enums of different types with equal ordinals share a
  * slot.
  */
 private final SparseArray<View> views = new SparseArray<View>();
 protected boolean resumed = false;
 private final int componentId;
 
 protected UiComponent() {
  // -1 marks an undefined id. ComponentManager.findComponent treats a negative id as matching any
  // component.
  componentId = -1;
 }

 protected UiComponent(int id) {
  componentId = id;
 }
 
 /**
  * Store unique component instance argument (view), only by using
  * unique enum ordinal value. If that value already exists, the view previously
  * added will be replaced by the latest view added, using that same ordinal value.
  * @param viewId the view id by which we can reference that component later
  * @param v view to add
  */
 protected void putView( final Enum viewId, final View v ) {
  // append() replaces any existing entry under the same key.
  views.append(viewId.ordinal(), v );
 }
 
 public void attach(Activity activity, View root ) {
  this.activity = activity; view = root;
  // clear components on each attach
  views.clear();
  // ... start over
  this.initialize();   // override this in subclasses & use putView to store components
  // Runs after initialize() so the component manager sees the newly stored views.
  ControlHub.getInstance().getComponentManager().onComponentAdded(this);
 }

 public void detach() {
  activity = null; view = null; views.clear();
 }
 
 public void resume() {
  // Bindings are shown before resumed becomes true and hidden before it becomes false.
  // ComponentManager.resetAll and refreshAll act only while resumed is true.
  ControlHub.getInstance().getComponentManager().showBindings(this);
  resumed = true;
 }

 public void pause() {
  ControlHub.getInstance().getComponentManager().hideBindings(this);
  resumed = false;
 }
 
 public abstract void initialize();

 public View[] getViews( Enum... byOrdinal ) {
  View[] result = new View[ byOrdinal.length ];
  for (int i=0; i<byOrdinal.length; i++ ) {
   // Ordinals with no stored view give null entries.
   result[ i ] = views.get(byOrdinal[i].ordinal());
  }
  return result;
 }
 
 public boolean hasView(final int ordinal) {
  // ContextBinding.show() uses hasView(0) as its check that views have been stored.
  return views.get(ordinal) != null;
 }
 
 /**
  * Returns {@link #activity} as ActivityHost, or the context of the
  * root view as ActivityHost in case no activity is set.
  * @return safe cast of {@link #activity}.
  */
 public ActivityHost getHostActivity() {
  // Throws ClassCastException when the activity or view context is not an ActivityHost. Returns
  // null when neither an activity nor a view is set.
  ActivityHost result = (ActivityHost) this.activity;
  if (result == null && this.view != null ) {
   result = (ActivityHost) this.view.getContext();
  }
  return result;
 }
 
 /**
  * By overriding this method in subclasses, a subclass may assign
  * a specific identifier by which this UiComponent can be referenced.
  * @return the (optional) identifier assigned to an actual component,
  * or -1 in cases where it is undefined, or unknown.
  */
 public int getComponentId() {
  return componentId;
 }
 
}
