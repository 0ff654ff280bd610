package com.velrario.android.control.events.providers;

import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.events.Provider;

/** Defines an interface for a single value provider */
public interface ValueProvider extends Provider {

    /**
     * Retrieves a helper value for the requested expression
     *
     * @param id the id of the value to retrieve
     * @return the resulting value in Object encapsulation
     */
    public Object getValue(String id, ParameterSpec paramSpec);
}
