package com.velrario.android.control.events.providers;

import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.events.Provider;

import java.util.Map;

/** Defines an interface for all data providers to be implemented by clients */
public interface MapProvider extends Provider {

    /**
     * Retrieves a map of key/value pairs based on the parameters provided
     *
     * @param paramSpec the parameter specification of a console
     * @param equip the equipment to get values for
     * @param page the page for the equipment to get values for
     * @return a map of key/value pairs
     */
    public Map getMap(ParameterSpec paramSpec, String equip, Object page,
            boolean connected);

    /**
     * Retrieves map of key/value pairs based on current connection state
     *
     * @return a map of key/value pairs
     */
    public Map getMap(boolean connected);

}
