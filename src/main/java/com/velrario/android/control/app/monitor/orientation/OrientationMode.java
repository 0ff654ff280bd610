package com.velrario.android.control.app.monitor.orientation;

/**
 * Orientation modes for the orientation provider.
 *
 */
public enum OrientationMode {
    /**
     * Ordinals are reported as values by OrientationLockProvider, so keep this order.
     */
    FREE,   //Free screen orientation
    LOCK;    //Prevent screen orientation
}
