/*
 * Posted to the UI thread after the configuration loop ends. It hides the progress bar and the
 * configuration text, fills the bar to its maximum and resets the action text just before the main
 * activity is launched.
 */
package com.velrario.android.control.launch;

import android.view.View;

import com.velrario.android.control.app.mairq.R;

class SplashHideTask implements Runnable {
    final ConfigLoadTask task;

    SplashHideTask(ConfigLoadTask configLoadTask) {
        this.task = configLoadTask;
    }

    @Override
    public void run() {
        task.activity.progressBar.setVisibility(View.INVISIBLE);
        task.activity.progressBar.setProgress(task.activity.progressBar.getMax());
        task.activity.configText.setVisibility(View.INVISIBLE);
        task.activity.actionText.setText(R.string.startup_splash_text_config);
    }
}
