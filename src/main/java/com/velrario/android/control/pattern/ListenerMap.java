/*
 * Maps string keys to lists of Control listeners. Controls are added or removed for a list of keys
 * in one direction, or through per-key add/remove pairs. A key whose list becomes empty is
 * dropped, so getListeners returns null rather than an empty list. All six public methods are
 * synchronized, and getListeners and copyKeys return copies.
 */
package com.velrario.android.control.pattern;

import android.util.Pair;

import com.velrario.android.control.view.Control;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListenerMap {
    private final Map listeners;
    public ListenerMap() {
        this.listeners = Collections.synchronizedMap(new HashMap());
    }

    public synchronized void addListener(Control control, List keys) {
        Iterator iterator = keys.iterator();

        while(true) {
            List list;
            String key;
            do {
                if(!iterator.hasNext()) {
                    return;
                }

                // Duplicate keys in the argument, and keys whose list already holds the control,
                // are skipped by the do-while. A missing list is created and stored only once the
                // control is added. For example, if "a" already lists the control, adding for "a"
                // and "b" changes only "b".
                key = (String)iterator.next();
                list = (List)this.listeners.get(key);
                if(list == null) {
                    list = Collections.synchronizedList(new ArrayList());
                }
            } while(list.contains(control));

            list.add(control);
            this.listeners.put(key, list);
        }
    }

    public synchronized void removeListener(Control control, List keys) {
        Iterator iterator = keys.iterator();

        while(true) {
            List list;
            String key;
            do {
                do {
                    do {
                        if(!iterator.hasNext()) {
                            return;
                        }

                        key = (String)iterator.next();
                        // Keys with no list, an empty list or a list without the control are
                        // skipped.
                        list = (List)this.listeners.get(key);
                    } while(list == null);
                } while(list.size() <= 0);
            } while(!list.remove(control));

            if(list.size() == 0) {
                this.listeners.remove(key);
            } else {
                this.listeners.put(key, list);
            }
        }
    }

    // Each pair holds a key and whether the control is to be added (true) or removed (false).
    public synchronized void updateListeners(Control control, List changes) {
        if(changes != null) {
            Iterator iterator = changes.iterator();

            while(true) {
                while(iterator.hasNext()) {
                    Pair change = (Pair)iterator.next();
                    List list = (List)this.listeners.get(change.first);
                    // A true second element adds the control as addListener does, and false
                    // removes it as removeListener does, dropping an emptied key.
                    if(((Boolean)change.second).booleanValue()) {
                        if(list == null) {
                            list = Collections.synchronizedList(new ArrayList());
                        }

                        if(!list.contains(control)) {
                            list.add(control);
                            this.listeners.put(change.first, list);
                        }
                    } else {
                        if(list == null) {
                            continue;
                        }

                        if(list.size() <= 0) {
                            continue;
                        }

                        if(!list.remove(control)) {
                            continue;
                        }

                        if(list.size() == 0) {
                            this.listeners.remove(change.first);
                        } else {
                            this.listeners.put(change.first, list);
                        }
                    }
                }

                return;
            }
        }
    }

    public synchronized List getListeners(String key) {
        List copy;
        // Returns a fresh copy, so callers can iterate while listeners change, and null when the
        // key has none.
        if(this.listeners.get(key) != null) {
            copy = Collections.synchronizedList(new ArrayList());
            Iterator iterator = ((List)this.listeners.get(key)).iterator();

            while(iterator.hasNext()) {
                Control control = (Control)iterator.next();
                copy.add(control);
            }
        } else {
            copy = null;
        }

        return copy;
    }

    public synchronized Set getKeys() {
        // Returns the map's live key view, which reflects later additions and removals; copyKeys
        // gives a snapshot instead.
        return this.listeners.keySet();
    }

    public synchronized Set copyKeys() {
        Set keys = Collections.synchronizedSet(new HashSet());
        Iterator iterator = this.listeners.keySet().iterator();

        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            keys.add(key);
        }

        return keys;
    }
}
