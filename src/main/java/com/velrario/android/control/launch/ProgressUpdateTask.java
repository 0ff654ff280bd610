/*
 * Posted to the UI thread once per ConfigLoadTask pass to copy the activity's progress counter
 * into the bar.
 */
package com.velrario.android.control.launch;

class ProgressUpdateTask implements Runnable {
    final ConfigLoadTask task;

    ProgressUpdateTask(ConfigLoadTask configLoadTask) {
        this.task = configLoadTask;
    }

    @Override
    public void run() {
        task.activity.progressBar.setProgress(task.activity.progress);
    }
}
