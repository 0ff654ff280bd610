package com.velrario.android.control.events;

/** A marker interface for defining data providers */
public interface Provider {
}
