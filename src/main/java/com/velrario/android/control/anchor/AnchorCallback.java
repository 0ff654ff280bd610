/*
 * Lets callers test whether a subId has an anchor and request an update.
 */
package com.velrario.android.control.anchor;

public interface AnchorCallback {
    boolean hasAnchor(int subId);
    void update();
}
