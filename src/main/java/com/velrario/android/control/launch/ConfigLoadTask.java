/*
 * Runs on a worker thread to animate the splash progress bar, then marks first-start configuration
 * as done and opens the main screen. It writes the activity's shared progress counter and posts
 * ProgressUpdateTask and SplashHideTask to the UI thread.
 */
package com.velrario.android.control.launch;

import android.content.SharedPreferences;

class ConfigLoadTask implements Runnable {
    final StartupActivity activity;
    final int max;

    ConfigLoadTask(StartupActivity activity, int maxProgress) {
        this.activity = activity;
        this.max = maxProgress;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.progress = 0;
        // The bound is inclusive, so with max 100 the loop makes 101 passes of 40 ms each, about 4
        // s after the 300 ms pause.
        while (activity.progress <= max) {
            int actualprogress = activity.delay(activity.progress);
            // A larger result from delay jumps ahead; the shown delay returns its argument, so
            // progress rises by one per pass.
            if (actualprogress <= activity.progress) activity.progress++;
            else activity.progress = actualprogress;
            activity.runOnUiThread(new ProgressUpdateTask(this));
        }
        activity.configComplete = true;
        SharedPreferences.Editor editor = activity.preferences.edit();
        // Once this flag is stored, the next onCreate reads configComplete as true and skips this
        // run.
        editor.putBoolean("startup_app_configuration_complete", true);
        editor.commit();

        activity.runOnUiThread(new SplashHideTask(this));

        activity.launchMainActivity();
    }
}
