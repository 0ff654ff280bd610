package com.velrario.android.control.events;

import android.util.SparseArray;

import com.velrario.android.control.events.providers.CompositeMapProvider;
import com.velrario.android.control.events.providers.MapProvider;
import com.velrario.android.control.events.providers.ValueProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements the {@link com.velrario.android.control.events.EventDispatcher}
 * interface
 * as general purpose event dispatcher for system-wide use
 *
 */
public class SimpleEventDispatcher implements EventDispatcher {

    // creates a basic set that does not allow duplicate entries
    private final Set mapProviders = new LinkedHashSet();
    private final Set valueProviders = new LinkedHashSet();
    /**
     * Once set, findMapProvider returns this instance without composing again.
     */
    private MapProvider defaultMapProvider = null;

    // stores all listeners for an event (int) as a list
	private final SparseArray listeners = new SparseArray();


    /**
     * Creates a new instance of the dispatcher
     *
     * @param providers an array of providers that can be used for retrieving
     * data by key
     */
    public SimpleEventDispatcher(Provider[] providers) {
        // everything contained in providers, that implements the appropriate
        // interface is added to the List
        if (providers != null) {
            this.registerProviders(providers);
        }
    }


    /**
     * Registers one or more additional data providers
     *
     * @param providers an array of providers that can be used for retrieving
     * data by key
     */
    public void registerProviders(Provider[] providers) {
        // everything contained in providers, that implements the appropriate
        // interface is added to the List
        for (Provider p : providers) {
            // The two checks are deliberately not else-if: a provider implementing both interfaces
            // is added to both sets.
            if (p instanceof MapProvider) {
                mapProviders.add(p);
            }
            // LinkedHashSet keeps registration order and ignores a provider that is already
            // present.
            if (p instanceof ValueProvider) {
                valueProviders.add(p);
            }
        }
    }


    /**
     * Returns the map provider of this dispatcher. On first use all
     * registered map providers are composed into one provider, which is
     * cached afterwards.
     *
     * @param type the provider class requested
     * @return the (composite) map provider or null if no map provider exists
     */
    public Provider findMapProvider(Class type) {
        if (!MapProvider.class.isAssignableFrom(type)) {
            return null;
        }

        if (this.defaultMapProvider != null) {
            return this.defaultMapProvider;
        }

        this.defaultMapProvider = (MapProvider)
                this.composeProviders(this.mapProviders);
        return this.defaultMapProvider;
    }



    /**
     * Composes all providers contained in providers in order to return a unified
     * provider interface that utilizes all provider implementations provided by
     * one instance of EventDispatcher
     *
     * @param providers a set containing all providers of a specific type
     * @return a composite provider instance
     */
    private Provider composeProviders(Set providers) {
        // With no map providers this yields null, so findMapProvider leaves its cache unset and
        // composes again on the next call.
        if (providers.size() == 0) {
            return null;
        }

        // A single provider is returned as it is, without a composite wrapper.
        if (providers.size() == 1) {
            return (Provider) providers.iterator().next();
        }

        Object firstElement = providers.iterator().next();
        // Only map providers are composed; a set of any other provider type yields null.
        if (firstElement instanceof MapProvider) {
            return new CompositeMapProvider(mapProviders);
        }

        return null;
    }



    /**
     * Tries to detect an existing provider by it's class.
     *
     * @param type the provider class to be searched for in the existing providers
     * @return the providers instance or null if the requested provider does not exist
     */
    public Provider findProvider(Class type) {
        // no provider type specified: return
        if (type == null) {
            return null;
        }

        if (MapProvider.class.isAssignableFrom(type)) {
            Iterator iter = this.mapProviders.iterator();
            while (iter.hasNext()) {
                MapProvider provider = (MapProvider) iter.next();
                if (type.equals(provider.getClass())) {
                    return provider;
                }
            }
        }

        if (ValueProvider.class.isAssignableFrom(type)) {
            Iterator iter = this.valueProviders.iterator();
            while (iter.hasNext()) {
                ValueProvider provider = (ValueProvider) iter.next();
                if (type.equals(provider.getClass())) {
                    return provider;
                }
            }
        }

        return null;
    }



    /**
     * Subscribes for a set of events
	 *
     * @param sink The Callback of the Subscriber which is called when a
	 *             subscribed event is dispatched
     * @param events A list of event-ids the subscriber wants to receive (at
	 *               least one value is necessary)
     */
    @Override
    public void subscribe(EventSink sink, int... events) {
        // A null sink or an empty event list is ignored without error.
        if (sink == null || events == null || events.length == 0) {
            return;
        }

		// store event subscription for each event
		for (int event : events) {

			// subscribe for the event specified
			List lst = (List) listeners.get(event);
			// Subscribing a sink twice to the same event throws IllegalArgumentException. Events
			// earlier in the array keep the subscriptions made before the throw.
			if (lst != null) {

				// if already registered, an error occurs
				if (lst.contains(sink)) throw new IllegalArgumentException();

				// store new listener
				lst.add(sink);
				listeners.put(event, lst);
			}
			else {

				// create new listener list and store
				lst = new ArrayList();
				lst.add(sink);
				listeners.put(event, lst);
			}
		}
	}


	/**
	 * Unsubscribes for a set of events
	 *
	 * @param sink The Callback that is to be excluded from the specified events
	 * @param events A list of event-ids the sink wants to unsubscribe from. If
	 *               no list is specified the sink is removed from all existing
	 *               event subscription lists.
	 */
	@Override
	public void unsubscribe(EventSink sink, int... events) {
		// no sink specified: return
		if (sink == null) {
			return;
		}

		// A null or empty event list means "remove from every event".
		if (events != null && events.length > 0) {
			// if a specific event list is specified, run through this list and
			// remove the sink from each of these lists
			for (int ev : events) {
				removeListener(sink, ev);
			}
		}
		else {
			// if no event list is specified, run through all events stored
			// and remove the listener from these lists (backwards, as emptied
			// lists are removed)
			for (int i = listeners.size() - 1 ; i >= 0 ; i--) {
				// The loop runs backwards because removeListener deletes emptied keys, which
				// shifts the indexes above.
				removeListener(sink, listeners.keyAt(i));
			}
		}
	}



	/**
	 * Removes a sink from an event subscriber list
	 *
	 * @param sink The sink to be removed
	 * @param event The event subscriber list to be used
	 */
	private void removeListener(EventSink sink, int event) {
		List lst = (List) listeners.get(event);
		if (lst != null) {

			// remove all occurrences
			while (lst.contains(sink)) {
				// List.remove(Object) drops only the first match, hence the loop.
				lst.remove(sink);
			}

			// remove event-id if all listeners were removed
			if (lst.isEmpty()) {
				// Dropping empty lists keeps dispatch's null check the only "no subscriber" case.
				listeners.remove(event);
			}
		}
	}



    /**
     * Dispatches an event that will propagate to all subscribers of that
	 * specific event
	 *
     * @param event event-id of the event that is to be dispatched
     * @param data Additional (optional) event specific information
     */
    @Override
    public void dispatch(int event, Object... data) {

		// Dispatching an event without subscribers does nothing.
		List lst = (List) listeners.get(event);
		if (lst != null) {
			// utilize every sink listener to inform about the dispatched event
			for (Object obj : lst) {
				EventSink sink = (EventSink) obj;
				// Every sink receives the same data array. The list is iterated live, so a sink
				// must not subscribe to or unsubscribe from this event inside onEvent; the
				// ArrayList iterator would throw ConcurrentModificationException.
				sink.onEvent(event, data);
			}
		}
    }
}
