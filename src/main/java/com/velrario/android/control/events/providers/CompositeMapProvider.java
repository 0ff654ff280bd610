package com.velrario.android.control.events.providers;

import com.velrario.android.control.console.parameter.ParameterSpec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Aggregates several MapProviders into one, merging their maps
 */
public final class CompositeMapProvider implements MapProvider {

    /** set of MapProvider instances to be used */
    Set providers;


    /**
     * Creates a composite provider from a set of MapProvider instances
     *
     * @param providers set of MapProvider instances to be used
     */
    public CompositeMapProvider(Set providers) {
        // The set is kept by reference, so providers added to it later take part in later merges.
        this.providers = providers;
    }


    /** @see com.velrario.android.control.events.providers.MapProvider#getMap */
    @Override
    public Map getMap(ParameterSpec paramSpec, String equip, Object page,
            boolean connected) {
        // Entries are merged in the set's iteration order. On duplicate keys the later provider
        // overwrites the earlier one.
        Map map = new LinkedHashMap();

        // collect the entries of all MapProvider instances known
        for (Object mp : providers) {
            Map tmpMap = ((MapProvider) mp).getMap(paramSpec, equip, page,
                    connected);
            // Providers returning null are skipped. The result is never null, only possibly empty.
            if (tmpMap != null) {
                map.putAll(tmpMap);
            }
        }

        return map;
    }


    /** @see com.velrario.android.control.events.providers.MapProvider#getMap */
    @Override
    public Map getMap(boolean connected) {
        // Same merge rules as the parameterised variant: later providers win and null maps are
        // skipped.
        Map map = new LinkedHashMap();

        // collect the entries of all MapProvider instances known
        for (Object mp : providers) {
            Map tmpMap = ((MapProvider) mp).getMap(connected);
            if (tmpMap != null) {
                map.putAll(tmpMap);
            }
        }

        return map;
    }

}
