/*
 * Splash activity that decides, from stored preferences and the runtime configuration, whether the
 * screen has already been measured. On a first start, or when applying compatibility defaults
 * reports a change, it locks the orientation and starts StartupPlumbActivity for a result. That
 * activity measures both orientations, and onActivityResult then sets CONFIG_DONE so that the next
 * onResume shows the progress UI and starts ConfigLoadTask. When configuration is already
 * complete, onResume loads the stored buckets and launches the main activity from a new thread.
 * Static fields keep the chosen orientation and the done flag across instances within one process.
 */
package com.velrario.android.control.launch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrario.android.control.androidextended.ControlApplication;
import com.velrario.android.control.androidextended.ui.BaseActivity;
import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.app.monitor.controller.BusMonitorPage;
import com.velrario.android.control.app.monitor.controller.ChannelMonitorPage;
import com.velrario.android.control.app.monitor.meter.MeterSubscriptions;
import com.velrario.android.control.app.monitor.mixbus.BusLinkListener;
import com.velrario.android.control.app.monitor.orientation.OrientationLockProvider;
import com.velrario.android.control.app.monitor.ui.main.MainLayout;
import com.velrario.android.control.app.monitor.ui.screenbuildup.MainActivity;
import com.velrario.android.control.bootstrap.AppBootstrap;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.bootstrap.RuntimeConfiguration;
import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.events.connection.ConnectionStateProvider;

/**
 * Splash screen that runs the first-start screen configuration if needed
 * and then launches the main activity.
 */
public class StartupActivity extends BaseActivity {
    public static String startupMessage = null;
    public static int startupCode = 0;
    /**
     * Static, so the value computed in onCreate stays visible to later instances in the same
     * process.
     */
    private static boolean portrait = true;
    /**
     * -2 marks that no orientation has been chosen yet in this process; onCreate locks the
     * orientation only while this value holds.
     */
    private static int orientation = -2, reverseOrientation = -2;
    /**
     * Set once RuntimeConfiguration is loaded or the measuring activity returns; onResume does
     * nothing until it is true. Because it is static, it survives a new instance of this activity.
     */
    private static boolean CONFIG_DONE = false;
    /**
     * Read in onCreate and onResume, and written by ConfigLoadTask on its worker thread.
     */
    SharedPreferences preferences;
        // views
    TextView actionText, configText;
    ProgressBar progressBar;
    private TextView iconView;

    private final ControlHub hub = ControlHub.create(
        MeterSubscriptions.class,
        MainLayout.class,
        BusMonitorPage.class,
        ChannelMonitorPage.class,
        McaMonitor.class,
        BusLinkListener.class,
        ConnectionStateProvider.class,
        OrientationLockProvider.class
    );
    /**
     * Written by ConfigLoadTask on its worker thread and read on the UI thread by
     * ProgressUpdateTask.
     */
    int progress = 0;
    /**
     * Starts from the stored preference, is cleared when compatibility defaults change the
     * settings, and is set true by ConfigLoadTask when its loop ends.
     */
    boolean configComplete = false;
    /** The configuration thread, started once; a later resume leaves it running. */
    private Thread configTask;
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hub.pause();

        AppBootstrap.loadVersionInfo();
        // set up the view
        setContentView(R.layout.activity_startup);
        actionText = (TextView) findViewById(R.id.splash_action_text);
        iconView = (TextView) findViewById(R.id.splash_icon);
        configText = (TextView) findViewById(R.id.splash_config_text);
        progressBar = (ProgressBar) findViewById(R.id.splash_config_progress);

        // StartupPlumbActivity saves its measurements into preferences of this same name.
        preferences = getSharedPreferences("mgeu_android_control_app_phone_xair_global_preferences", Activity.MODE_PRIVATE);
        AppBootstrap.restoreSettings(preferences);
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Portrait requires a width strictly below the height, so a square display is treated as
        // landscape.
        portrait = metrics.widthPixels < metrics.heightPixels;
        RuntimeConfiguration.setPortrait(portrait);

        configComplete = preferences.getBoolean("startup_app_configuration_complete", false);
        if (!configComplete) {
            // On a first start the defaults are applied and their result is ignored, because
            // configuration runs anyway.
            RuntimeConfiguration.applyCompatibilityDefaults(preferences);
        }
        if (configComplete) {
            // A true result clears configComplete, so a finished setup is done again and the
            // settings-changed text is shown below.
            configComplete = !RuntimeConfiguration.applyCompatibilityDefaults(preferences);
            if (configComplete) {
                RuntimeConfiguration.update(getResources(), getWindowManager(), -1, -1, portrait);
                // This early return leaves CONFIG_DONE set, so onResume takes the complete branch
                // and the orientation is neither locked nor measured.
                if (RuntimeConfiguration.isCompatibilityApplied()) {
                    RuntimeConfiguration.load(preferences);
                    CONFIG_DONE = true;
                    return;
                }
            }
            if (!configComplete) {
                configText.setText(getResources().getString(R.string.startup_splash_text_settings_changed) + "\n" +
                        getResources().getString(R.string.startup_config_text));
                CONFIG_DONE = false;
            }
        }

        if (!configComplete) {
            // have to orient the layout first
            if (orientation == -2) {
                // Rotations of 180 or 270 degrees count as reversed; for example, a portrait
                // display at ROTATION_180 gets REVERSE_PORTRAIT.
                boolean reverseLandscape =  display.getRotation() == Surface.ROTATION_180 ||
                        display.getRotation() == Surface.ROTATION_270;
                applyOrientation(reverseLandscape);
                final int rotation = display.getRotation();

                setRequestedOrientation(orientation);
                // did WE get our way or did the system change the orientation instead?
                if (display.getRotation() != rotation) {
                    applyOrientation(!reverseLandscape);
                    setRequestedOrientation(orientation);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("system_rotation_behaviour_unusual", true);
                    editor.commit();
                }
            }
        }
        if (!CONFIG_DONE) {
            // When the setup is complete but compatibility was not applied, or the hub reports
            // reinitialisation, stored values are loaded instead of measuring again.
            if (configComplete || ControlHub.isReinitialized()) {
                RuntimeConfiguration.load(preferences);
                CONFIG_DONE = true;
            } else {
                // No measured sizes exist yet at this point; StartupPlumbActivity later passes the
                // real width and height for each orientation.
                RuntimeConfiguration.update(getResources(), getWindowManager(), -1, -1, portrait);
                // we determine the orientation if required and then load it.
                startActivityForResult(new Intent(ControlApplication.getAppContext(), StartupPlumbActivity.class), 1);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set for any request code and result, so even a cancelled measuring run lets onResume go
        // on; Android calls this before onResume when the activity returns.
        CONFIG_DONE = true;
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Sets orientation to the current orientation and reverseOrientation to the opposite one,
     * using reverse variants only when the display is reversed on Gingerbread or later. Example:
     * landscape at ROTATION_270 on such a device gives REVERSE_LANDSCAPE and REVERSE_PORTRAIT.
     */
    private void applyOrientation(boolean reverseLandscape) {
        if (portrait) {
            if (reverseLandscape && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                reverseOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                reverseOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        } else {
            if (reverseLandscape && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                reverseOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                reverseOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While CONFIG_DONE is false the measuring activity is still pending, so nothing is shown
        // or started.
        if (CONFIG_DONE) {
        // 2 states, config is done but we need to draw or we need to configure and draw
            if (!configComplete) {
                // Buckets are saved before the progress run; the complete branch below loads them
                // instead.
                RuntimeConfiguration.saveBuckets(preferences);
                configText.setVisibility(View.VISIBLE);
                iconView.setBackgroundResource(R.drawable.ic_launcher);
                progressBar.setVisibility(View.VISIBLE);
                actionText.setVisibility(View.VISIBLE);
                if (!configComplete) {
                    actionText.setText(R.string.startup_splash_text_config);
                }

                final int max = new ProgressCounter().getMaxProgress();

                progressBar.setMax(max);

                // The null check stops a repeated resume from starting a second configuration
                // thread.
                if (configTask == null) {
                    configTask = new Thread(new ConfigLoadTask(this, max));
                    configTask.start();
                }
            } else { // config is complete, so we show the compatibility marker.
                String more = "";

            // The icon shows CM when compatibility defaults were applied and stays empty
            // otherwise; trim drops the leading space.
            if (RuntimeConfiguration.isCompatibilityApplied()) more += " CM";
            iconView.setText(more.trim());

            RuntimeConfiguration.loadBuckets(preferences);

            // No progress run is needed here, so a new thread launches the main activity straight
            // away.
            Thread skipTask = new Thread(new Runnable() {
                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    launchMainActivity();
                }
            });
            skipTask.start();
        }
    }
}

/**
 * Has no body; onPause calls it below Honeycomb and onStop calls it from Honeycomb on.
 */
@SuppressLint("NewApi")
private void resetOrientation() {
}

@Override
	protected void onPause() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
		    resetOrientation();
        }
		// Switches the action text to the launch message as the splash leaves the foreground.
		actionText.setText(R.string.startup_splash_text_launch);

		super.onPause();
	}
	@Override protected void onStop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            resetOrientation();
        }
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        actionText = null;
        configText = null;
        progressBar = null;
        iconView = null;
        super.onDestroy();
    }
    @SuppressWarnings("deprecation")
    final void launchMainActivity() {
      ControlApplication.onStartupFinished();
      Intent intent = new Intent(ControlApplication.getAppContext(), MainActivity.class);
      intent.addFlags(intent.FLAG_ACTIVITY_NO_ANIMATION);
      startActivity(intent);
        finish();
    }
    /**
     * Sleeps 40 ms per progress step and returns the value unchanged; ConfigLoadTask treats any
     * larger return as a jump ahead. An interrupt only prints the stack trace and returns early.
     */
    final int delay(int progress) {
        try {
            Thread.sleep(40);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return progress;
    }
    @Override
    public void onStateChanged(ConnectionEvent event) {
        // ignored while launching.
    }
    @Override
    public void handleMessage(Object... messages) {
    }
}
