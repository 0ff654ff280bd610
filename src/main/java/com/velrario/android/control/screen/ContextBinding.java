package com.velrario.android.control.screen;

import android.content.Context;

import com.velrario.android.control.androidextended.ui.ActivityHost;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.dialog.DialogAction;
import com.velrario.android.control.dialog.UiThreadExecutor;
import com.velrario.android.control.view.Control;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Bind control-items to views inflated from layout as defined in interface implementation
 */
public abstract class ContextBinding implements DialogAction {

  protected UiThreadExecutor executor = new UiThreadExecutor();
  protected ControlHub appServices = ControlHub.getInstance();
  /**
   * Maps each Control item to its enum keys, the item id first and then its views. Binding the
   * same item again replaces its keys.
   */
  private final Map itemMap = new HashMap();
  private UiComponent viewTree;
  private boolean loaded = false;
  protected final int treeId;

  protected ContextBinding() {
   treeId = -1;
  }
  
  protected ContextBinding(int id) {
   treeId = id;
  }
  
  public void setViewTree(UiComponent viewTree) {
    this.viewTree = viewTree;
    onTreeBound( viewTree );
  }

  /**
   * Called every time a {@link UiComponent} (or null) has been associated with this
   * context binding using {@link #setViewTree(UiComponent)}.
   * @param comp
   */
  protected void onTreeBound(final UiComponent comp) {
   // nothing to do, but subclasses may override and use
  }
  
  /**
   * @return true if this context binding has one or more
   * items bound to it, false otherwise.
   */
  public boolean hasItems() {
   return itemMap.size() > 0;
  }

  protected void bindItem(Enum id, Control item, Enum... views) {
   Enum[] keys;
   if (views == null || views.length < 1) {
    // Without views, the item id alone is used to look up the item's view.
    keys = new Enum[] { id };
   } else {
    keys = new Enum[views.length + 1];
    keys[0] = id;
    for (int i = 0; i < views.length; i++) {
     keys[i + 1] = views[i];
    }
   }
   this.itemMap.put(item, keys);
  }

  /**
   * Dispatch all items whose collected addresses are not empty.
   */
  public void resetItems() {
   Control item;
   for (Iterator iter = itemMap.keySet().iterator(); iter.hasNext();) {
    item = (Control) iter.next();
    // Only items whose collect(true, true) result is non-null and non-empty are dispatched, each
    // with an empty address array.
    List addrs = item.collect(true, true);
    if (addrs != null && addrs.size() > 0) {
     item.dispatch(new int[0]);
    }
   }
  }

  /**
   * Dispatch the passed addresses to items whose collected addresses are not
   * empty, or to all items in case no address is passed.
   * 
   * @param address
   */
  public void refreshItems(final int... address) {
   Control item;
   for (Iterator iter = itemMap.keySet().iterator(); iter.hasNext();) {
    item = (Control) iter.next();
    List addrs = item.collect(true, true);
    // && binds tighter than ||, so when no address is given every item is dispatched, whatever
    // collect returns.
    if (addrs != null && addrs.size() > 0 || address == null || address.length == 0 ) {
     item.dispatch(address);
    }
   }
  }

  /**
   * 
   * @return true once the stable values passed by {@link #show()} have been
   * applied, false after {@link #hide()}.
   */
  public boolean isLoaded() {
   return loaded;
  }

  /**
   * Activate component by registering items, binding UI components to
   * channel items and activating them. In case the view tree component
   * is not loaded, this method will throw an {@link IllegalStateException}.
   * @throws IllegalStateException in case view tree is unavailable or not loaded
   */
  public synchronized void show() {
    // hasView(0) serves as the check that the component has stored its views.
    if (viewTree == null || !viewTree.hasView(0)) {
      throw new IllegalStateException(
        "ContextViewTree is not loaded, while referencing UiItemContainer is requested to become visible. " + 
        "First load view tree, then make container visible");
    }
    Control item;
    Map<Object,Object[]> stable = new HashMap<Object,Object[]>();
    for (Iterator iter = itemMap.entrySet().iterator(); iter.hasNext();) {
      final Map.Entry entry = (Map.Entry) iter.next();
      item = (Control) entry.getKey();
      // Per item, the order is: bind views, collect, register with the command router, activate,
      // then read the stable values.
      item.bindViews(viewTree.getViews((Enum[]) entry.getValue()));
      item.collect(false, false);
      // register item with the command router before activating it
      ControlHub.getInstance().getCommandRouter().addListener(item, item.getNames());
      item.activate();
      stable.put(item, item.collectValues());
    }
    // apply the stable values on the ui thread
    executor.execute( this, getHostActivity().getActivity(), null, null, -1, stable );
  }

  /**
   * Applies the stable values passed by {@link #show()} to their items
   * and flags this binding as loaded.
   */
  @Override
  public synchronized void execute(final Context ctx, final int code, final Object... args) {
    Control item;
    // ctx and code are ignored, and only a Map in args[0] is applied. loaded becomes true even
    // when no map is passed.
    if (args != null && args[0] != null && args[0] instanceof Map) {
      Map stable = (Map) args[0];
      for (Iterator i = stable.entrySet().iterator(); i.hasNext();) {
        final Map.Entry entry = (Map.Entry) i.next();
        item = (Control) entry.getKey();
        item.update((Object[])entry.getValue());
      }
     }
   this.loaded = true;
  }

  /**
   * Deactivate component by unregistering and deactivating items.
   */
  public void hide() {
   // Cleared first so resetAll and refreshAll skip this binding while its items are torn down.
   this.loaded = false;
    for (Iterator iter = itemMap.entrySet().iterator(); iter.hasNext();) {
      final Map.Entry entry = (Map.Entry) iter.next();
      final Control item = (Control) entry.getKey();
      // Each item is unregistered before it is deactivated and cleared.
      ControlHub.getInstance().getCommandRouter().removeListener(item, item.getNames());
      item.deactivate();
      item.clear();
    }
  }
  
  protected ActivityHost getHostActivity() {
   // Null when no view tree is set, as after hideBindings.
   return this.viewTree == null ? null : this.viewTree.getHostActivity();
  }
  
  public abstract void initialize();
  
}
