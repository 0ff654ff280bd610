/*
 * Forwards every global layout pass of the measured view to
 * StartupPlumbActivity.updateOrientation, so each new size after a rotation is examined.
 */
package com.velrario.android.control.launch;

import android.view.ViewTreeObserver;

class PlumbLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final StartupPlumbActivity activity;

    PlumbLayoutListener(StartupPlumbActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.updateOrientation();
    }
}
