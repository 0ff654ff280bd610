package com.velrario.android.control.screen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ComponentManager
{
 /**
  * Maps each UiComponent to its ContextBinding list. Binding the same component again replaces its
  * list.
  */
 private final Map bindings = new HashMap();

 protected final boolean hasBindings() {
  return bindings.size() > 0;
 }
 
 public final void bind(UiComponent target, ContextBinding... container) {
  List<ContextBinding> list = new ArrayList<ContextBinding>();
  for (ContextBinding c : container) {
   // Only bindings without items are initialized, so a binding that is shared or bound again is
   // not initialized twice.
   if ( !c.hasItems() )
    c.initialize();
   list.add(c);
  }
  bindings.put(target, list);
 }

 public final UiComponent findComponent(Class type) {
  return findComponent(type, -1);
 }
 
 public final UiComponent findComponent(Class type, int componentId) {
  for (Iterator i = bindings.keySet().iterator(); i.hasNext();) {
   UiComponent comp = (UiComponent) i.next();
   // Requires an exact class match, so subclasses of type do not match. The first match in the
   // map's undefined order is returned.
   if (comp.getClass().equals(type)) {
    // A negative componentId matches any id.
    if ( componentId < 0 || componentId == comp.getComponentId() ) {
     return comp;
    }
   }
  }
  return null;
 }
 
 public abstract void initialize();
 
 /**
  * Hook for subclasses, does nothing by default.
  * 
  * @param comp
  */
 public void onComponentAdded( UiComponent comp ) {
  // nothing to do in abstract class
 }
 
 /**
  * Binds the passed component to its context bindings and shows them.
  * 
  * @param comp UiComponent view tree that represents an up-and-running
  * ui component with item bindings that need ui update on refresh.
  */
 public void showBindings( UiComponent comp ) {
  List<ContextBinding> list = (List<ContextBinding>) bindings.get(comp);
  if (list != null) {
   for (ContextBinding c : list) {
    // The view tree must be set before show(), which throws IllegalStateException without it. Such
    // an exception stops the remaining bindings from being shown.
    c.setViewTree(comp);
    c.show();
   }
  }
 }
 
 /**
  * Hide UI component item bindings.
  * @param comp previously set view tree component with bindings that must be unloaded.
  */
 public void hideBindings( UiComponent comp ) {
  List<ContextBinding> list = (List<ContextBinding>) bindings.get(comp);
   if (list != null) {
    for (ContextBinding c : list) {
     // The view tree is dropped before hide(), which does not need it.
     c.setViewTree(null);
     c.hide();
    }
  }
 }
 
 /**
  * Reset items of loaded bindings of resumed components.
  */
 public void resetAll() {
  for (Iterator i = bindings.entrySet().iterator(); i.hasNext();) {
   Map.Entry entry = ((Map.Entry) i.next());
   UiComponent comp = (UiComponent) entry.getKey();
   // Only resumed components and loaded bindings are touched, so bindings still waiting for their
   // UI-thread execute are skipped.
   if ( comp.resumed ) {
    for ( ContextBinding c : (List<ContextBinding>) entry.getValue() ) {
      if (c.isLoaded())
       c.resetItems();
    }
   }
  }
 }

 /**
  * Refresh items of loaded bindings of resumed components.
  * 
  * @param componentIds
  */
 public void refreshAll(final int... componentIds) {
  for (Iterator i = bindings.entrySet().iterator(); i.hasNext();) {
   Map.Entry entry = ((Map.Entry) i.next());
   UiComponent comp = (UiComponent) entry.getKey();
   if ( comp.resumed ) {
    for ( ContextBinding c : (List<ContextBinding>) entry.getValue() ) {
      // Passing no ids gives an empty array, which makes refreshItems dispatch to every item.
      if (c.isLoaded())
       c.refreshItems(componentIds);
    }
   }
  }
 }

}
