/*
 * A layout listener and configuration changes both feed updateOrientation, which reads the area's
 * width and height and records that orientation as seen. It then requests whichever orientation is
 * still missing. Once both are seen it saves the configuration to the shared preferences, returns
 * RESULT_OK to StartupActivity and finishes.
 */
package com.velrario.android.control.launch;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.bootstrap.RuntimeConfiguration;

/**
 *  Measures the activity area in portrait and in landscape and stores the result.
 */
public class StartupPlumbActivity extends Activity {
    private View activityArea = null;
    /**
     * Each flag is set after the first layout in its orientation; together they decide which
     * orientation is requested next.
     */
    private boolean portraitSeen = false;
    private boolean landscapeSeen = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup_plumb);

        activityArea = findViewById(R.id.activity_area);

        ViewTreeObserver observer = activityArea.getViewTreeObserver();
        // The listener is never removed; clearing activityArea after finishing makes later
        // callbacks do nothing.
        observer.addOnGlobalLayoutListener(new PlumbLayoutListener(this));
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientation();
    }
    final void updateOrientation() {
        if (activityArea != null) {
            // As in StartupActivity, a square area counts as landscape.
            final boolean isPortrait = activityArea.getWidth() < activityArea.getHeight();
            // Measure again on the first sighting of an orientation, or while the stored width or
            // height for it is still zero.
            if (isPortrait && !portraitSeen ||
                !isPortrait && !landscapeSeen ||
                RuntimeConfiguration.getWidthDp(isPortrait) == 0 || RuntimeConfiguration.getHeightDp(isPortrait) == 0) {
                RuntimeConfiguration.update(getResources(), getWindowManager(), activityArea.getWidth(), activityArea.getHeight(), isPortrait);
            }
            if (isPortrait) portraitSeen = true;
            else landscapeSeen = true;

            // request the orientation that has not been measured yet, or finish when both are done.
            if (!portraitSeen) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else if (!landscapeSeen) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            else {
                RuntimeConfiguration.save(getSharedPreferences("mgeu_android_control_app_phone_xair_global_preferences", Activity.MODE_PRIVATE));
                // Cleared so that any further layout or configuration callback stops at the null
                // check above.
                activityArea = null;
                setResult(Activity.RESULT_OK);
                finish();

                finishActivity(Activity.RESULT_OK);
            }
        }
    }
    @Override
    protected void onDestroy() {
        activityArea = null;
        super.onDestroy();
    }
}
