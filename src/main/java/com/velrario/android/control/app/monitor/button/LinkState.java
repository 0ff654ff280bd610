/*
 * Link side of a channel. getLinkState turns OFF, left and right into levels 0, 1 and 2.
 */
package com.velrario.android.control.app.monitor.button;

public enum LinkState {
    OFF, IS_LEFT_LINKED_CHANNEL, IS_RIGHT_LINKED_CHANNEL
}
