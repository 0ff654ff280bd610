/*
 * Hosts the monitor's main screen. onCreate loads presets and assignments, builds both pagers with
 * their page faders and indicators, and creates the tasks. onResume starts the tasks in list order
 * and subscribes to dispatcher events; onPause unsubscribes and stops the tasks in reverse order.
 * Dispatcher events are moved onto the UI thread, where they refresh the pages and the tasks'
 * subscriptions. Connection state changes switch demo mode, notifications and the wifi lock. The
 * static instance lets exitApplication close the screen, and onDestroy releases the shared
 * resources only while this activity still owns that field.
 */
package com.velrario.android.control.app.monitor.ui.screenbuildup;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.velrario.android.control.androidextended.ControlApplication;
import com.velrario.android.control.androidextended.ui.BaseActivity;
import com.velrario.android.control.androidextended.ui.FragmentPager;
import com.velrario.android.control.androidextended.ui.PageFader;
import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.app.monitor.assignments.AssignmentStore;
import com.velrario.android.control.app.monitor.assignments.PresetPersistence;
import com.velrario.android.control.app.monitor.mca.task.McaInitTask;
import com.velrario.android.control.app.monitor.mca.task.McaStatusTask;
import com.velrario.android.control.app.monitor.mca.task.MixBusTask;
import com.velrario.android.control.app.monitor.meter.MeterPoller;
import com.velrario.android.control.app.monitor.meter.MonitorRoutingSetup;
import com.velrario.android.control.app.monitor.orientation.OrientationLockProvider;
import com.velrario.android.control.app.monitor.ui.mixbus.views.StatusBarBinder;
import com.velrario.android.control.app.monitor.ui.screenbuildup.fader.InputFaderFragment;
import com.velrario.android.control.app.monitor.ui.screenbuildup.fader.McaFaderFragment;
import com.velrario.android.control.app.monitor.ui.screenbuildup.fader.MixBusMasterFragment;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.bootstrap.RuntimeConfiguration;
import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.dialog.UiThreadExecutor;
import com.velrario.android.control.dispatch.ActionController;
import com.velrario.android.control.events.EventSink;
import com.velrario.android.control.launch.StartupActivity;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.notification.NotificationCenter;
import com.velrario.android.control.notification.type.NotificationType;
import com.velrario.android.control.notification.type.Notifier;
import com.velrario.android.control.screen.UiComponent;
import com.velrario.android.control.subscription.controller.SubscriptionHost;
import com.velrario.android.control.wifi.WifiStateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen: the status bar above the pages of the current mode (see isMcaMode). It starts
 * the tasks and services the pages rely on while it is shown, and follows the selected mix bus,
 * the bus links and the MCA groups (events 0, 1 and 2 of the event dispatcher).
 */
public class MainActivity extends BaseActivity implements EventSink {

	/** The main screen in use, null while there is none. */
	private static MainActivity instance;

	/** Runs the firmware mismatch toast on the UI thread, whatever thread reports the device. */
	private static final Handler uiHandler = new Handler(Looper.getMainLooper());

	/**
	 * A shared singleton that is asked about demo and offline mode on create, on resume and on
	 * connection events.
	 */
	final NetworkStatus networkStatus = NetworkStatus.getInstance();
	Notifier notificationCenter;
	PageIndicator pagerIndicator;
	PageIndicator mixerPagerIndicator;

	/**
	 * Starts and stops the tasks and sends them interim events. It is also told about network and
	 * demo mode changes.
	 */
	private final ActionController eventBus = ActionController.getInstance();
	/** input pages */
	private FragmentPager fragmentPager;
	private PageFader pageFader;
	private ViewPager pager;
	/** MCA page and master strip */
	private FragmentPager mixerFragmentPager;
	private PageFader mixerPageFader;
	private ViewPager mixerPager;
	private UiComponent statusBar;
	private WifiStateManager wifiStateManager;
	private MeterPoller meterPoller;
	/**
	 * Kept apart from tasks so that handleMessage can reach this task alone; it is also the last
	 * entry of tasks.
	 */
	private SubscriptionHost mixBusTask;
	/** started in this order, so the mix bus task ends up as the active one */
	private List<SubscriptionHost> tasks;

	/** Ends the application by closing the main screen. */
	public static void exitApplication() {
		if (instance != null) {
			instance.finish();
		}
	}

	/**
	 * The MCA page with the master strip is shown in portrait, the input pages in landscape, so
	 * turning the device switches between them.
	 */
	public static boolean isMcaMode() {
		// Reads the flag that onCreate sets from the display metrics.
		return RuntimeConfiguration.isPortrait();
	}

	/** Tells the user that the pinged device is no compatible console. Any thread may call this. */
	public static void notifyWrongDevice() {
		// The toast is posted through uiHandler, which is bound to the main looper, and it gets
		// the application context instead of this screen.
		new UiThreadExecutor().execute(new FirmwareMismatchToast(), null, uiHandler,
			ControlApplication.getAppContext(), 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!ControlApplication.isInitialized()) {
			// Recreated without the start-up (e.g. after the process ended): run the start-up first.
			startActivity(new Intent(this, StartupActivity.class));
			// Since the method returns before instance is set, onDestroy for this copy sees
			// instance != this and touches none of the unset fields.
			finish();
			return;
		}
		instance = this;

		// In demo mode the parameter specs give their demo values (see onStateChanged).
		ParameterSpec.setAlternateMode(networkStatus.isDemoMode());

		// The pages follow the orientation this screen is created in; a square display counts as
		// landscape, as in StartupActivity.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// For example, 1080x1920 gives portrait, while 1920x1080 or 1200x1200 gives landscape.
		RuntimeConfiguration.setPortrait(metrics.widthPixels < metrics.heightPixels);
		setContentView(R.layout.activity_main);

		// Kept so that onStateChanged can show and cancel the lost-connection notifications.
		notificationCenter = NotificationCenter.getInstance().initialize(
			(NotificationManager) getSystemService(NOTIFICATION_SERVICE), getApplicationContext());

		PresetPersistence.getInstance().setContext(ControlApplication.getInstance());
		AssignmentStore.getInstance().setContext(ControlApplication.getInstance());
		// On a screen recreated from saved state, the stored presets and assignments are not read
		// again.
		if (savedInstanceState == null) {
			// MCA presets and the assignments of the current mode; without stored assignments the
			// routing starts from its default setup.
			PresetPersistence.getInstance().loadPresets();
			// load returns false when there are no stored assignments, and only then is the
			// default routing built.
			if (!AssignmentStore.getInstance().load(false)) {
				MonitorRoutingSetup.setupRouting(networkStatus.isDemoMode());
			}
		}

		List inputPages = new ArrayList();
		// Three input pages, each given its index 0 to 2 under the "groupOf6Index" argument key.
		for (int i = 0; i < 3; i++) {
			Bundle arguments = new Bundle();
			arguments.putInt("groupOf6Index", i);
			InputFaderFragment page = new InputFaderFragment();
			page.setArguments(arguments);
			inputPages.add(page);
		}
		fragmentPager = new FragmentPager(getSupportFragmentManager(), inputPages);
		pageFader = new PageFader(3, 3, 0.25f, 0.75f, 0.25f, tilesOf(R.id.main_pager_tiles));
		pager = setUpPager(R.id.main_pager, fragmentPager, pageFader, new PagerPageChangeListener(this));
		pagerIndicator = (PageIndicator) findViewById(R.id.main_pager_indicator);
		pagerIndicator.setViewPager(pager);

		mixerFragmentPager = new FragmentPager(getSupportFragmentManager(),
			Arrays.asList(new McaFaderFragment(), new MixBusMasterFragment()));
		mixerPageFader = new PageFader(2, 2, 0.25f, 0.75f, 0.25f, tilesOf(R.id.mixer_pager_tiles));
		mixerPager = setUpPager(R.id.mixer_pager, mixerFragmentPager, mixerPageFader,
			new MixerPageChangeListener(this));
		mixerPagerIndicator = (PageIndicator) findViewById(R.id.mixer_pager_indicator);
		mixerPagerIndicator.setViewPager(mixerPager);

		// Only the pages of the current mode are shown; the hidden pager creates no fragments.
		findViewById(R.id.main_pager_area).setVisibility(isMcaMode() ? View.GONE : View.VISIBLE);
		findViewById(R.id.mixer_pager_area).setVisibility(isMcaMode() ? View.VISIBLE : View.GONE);

		// The status bar is a shared component. It is attached to this screen's status bar view
		// here, and resumed and paused along with the screen.
		statusBar = ControlHub.getInstance().getComponentManager().findComponent(StatusBarBinder.class);
		statusBar.attach(this, findViewById(R.id.main_status_bar));

		meterPoller = new MeterPoller();
		mixBusTask = new MixBusTask("MbTsk", this);
		// The tasks are only created here; they start in onResume.
		tasks = Arrays.asList(new McaInitTask("McaIn", this), new McaStatusTask("McaSt", this), mixBusTask);
		// Last, because it reports the current network state to onStateChanged right away.
		wifiStateManager = new WifiStateManager(this);
		// While offline, the wifi lock is taken at once; later WIFI_KEEP_ACTIVE events acquire or
		// release it.
		if (networkStatus.isOffline()) {
			// keep wifi active
			wifiStateManager.acquireWifiLock();
		}
	}

	/** Returns the page fader of the input pages, or with false that of the MCA page and master strip. */
	public PageFader getPageFader(boolean landscape) {
		// onResume passes !isMcaMode(), so the fader chosen always belongs to the pager that is
		// shown.
		return landscape ? pageFader : mixerPageFader;
	}

	@Override
	protected void onResume() {
		super.onResume();
		OrientationLockProvider lock = (OrientationLockProvider) ControlHub.getInstance()
			.getEventDispatcher().findProvider(OrientationLockProvider.class);
		// The keep-screen-on flag is set or cleared on every resume, so a change made while the
		// screen was paused takes effect.
		if (lock.isScreenLocked()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// If the lock is off, the system picks the orientation again, and a rotation recreates the
		// screen in the other mode.
		setRequestedOrientation(lock.isLocked() ? lock.getOrientation()
			: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		// The shown page is marked before the tasks start, since the mix bus task reads it.
		ViewPager shown = isMcaMode() ? mixerPager : pager;
		// For example, if the master strip was the shown page before the pause, page 1 of the
		// mixer fader is marked again.
		getPageFader(!isMcaMode()).reselectPage(shown.getCurrentItem());
		statusBar.resume();
		// Each task gets this screen as its context again before it starts, because onPause
		// stopped it.
		for (SubscriptionHost task : tasks) {
			task.attachContext(this);
			eventBus.start(task);
		}
		if (networkStatus.isDemoMode()) {
			meterPoller.start();
		}
		// Subscribes after the tasks have started; onPause unsubscribes before it stops them.
		ControlHub.getInstance().getEventDispatcher().subscribe(this, 0, 1, 2);
	}

	@Override
	protected void onPause() {
		ControlHub.getInstance().getEventDispatcher().unsubscribe(this);
		// Stopped whether or not it was started, because the meters also start from demo mode
		// events in onStateChanged.
		meterPoller.stop();
		// Stops in reverse of the start order, so the mix bus task stops first.
		for (int i = tasks.size() - 1; i >= 0; i--) {
			eventBus.stop(tasks.get(i));
		}
		statusBar.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// A newer main screen may already have replaced instance; only the owner detaches the
		// status bar and releases the wifi state.
		if (instance == this) {
			statusBar.detach();
			wifiStateManager.releaseWifiLock();
			wifiStateManager.unregisterReceivers();
			wifiStateManager.removeOwnListener();
			instance = null;
		}
		super.onDestroy();
	}

	/** {@inheritDoc} */
	@Override
	public void handleMessage(Object... args) {
		// The same arguments go to the pages of both pagers and then to the mix bus task.
		fragmentPager.handleMessage(args);
		mixerFragmentPager.handleMessage(args);
		// The mix bus task takes the visibility of the mix bus selection dialog from here.
		eventBus.sendInterimEvent(mixBusTask, args);
	}

	/**
	 * A mix bus was selected (0), bus links changed (1) or the MCA groups changed (2): the shown
	 * items take their addresses again and the tasks rebuild their subscriptions. Any thread.
	 */
	@Override
	public void onEvent(int eventID, Object... data) {
		// The dispatcher may deliver on any thread, while the pagers and views must be changed on
		// the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refresh();
				fragmentPager.handleMessage();
				mixerFragmentPager.handleMessage();
				for (SubscriptionHost task : tasks) {
					eventBus.sendInterimEvent(task);
				}
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public void onStateChanged(ConnectionEvent event) {
		// This can already be called from onCreate, when the WifiStateManager is built.
		switch (event) {
			case NETWORK_STATUS_BECAME_CONNECTED:
			case NETWORK_STATUS_BECAME_NOT_CONNECTED:
				// Applies to both directions; the controller reads the new state itself.
				eventBus.onNetworkStateChanged();
				// The lost wifi notification follows the console connection two seconds later.
				if (!networkStatus.isDemoMode()) {
					new Thread(new ConnectionLostNotifier(this)).start();
				}
				break;
			case DEVICE_CONNECTION_STATUS_BECAME_ESTABLISHED:
				// back again: the lost console notification goes, as on a start (ActionController)
				notificationCenter.cancelById(NotificationType.CONSOLE_CONNECTION_IS_LOST.getGroup());
				break;
			case DEVICE_CONNECTION_STATUS_BECAME_LOST:
				if (!networkStatus.isDemoMode()) {
					notificationCenter.show(NotificationType.CONSOLE_CONNECTION_IS_LOST);
				}
				break;
			case DEMO_MODE_JUST_BECAME_ENABLED_LOAD_DEMO_PARAMS_DEF_LIST:
			case DEMO_MODE_IS_ENABLED_LOAD_DEMO_PARAMS_DEF_LIST:
				// the demo values are loaded again: the values set so far are dropped
				ControlHub.getInstance().clearSharedState();
			// The two LOAD_DEMO_PARAMS cases have no break, so after clearing the shared state
			// they fall through into these demo enable steps.
			case DEMO_MODE_BECAME_ENABLED:
			case DEMO_MODE_JUST_BECAME_ENABLED_LOAD_DEFAULT_PARAMS_DEF_LIST:
			case DEMO_MODE_IS_ENABLED_LOAD_DEFAULT_PARAMS_DEF_LIST:
				// From here on, parameter specs give their demo values, matching what onCreate
				// sets at start-up in demo mode.
				ParameterSpec.setAlternateMode(true);
				// the meters move in demo mode only; the poller ends itself when it is left
				meterPoller.start();
				eventBus.onDemoModeChanged();
				break;
			case DEMO_MODE_BECAME_DISABLED:
				ParameterSpec.setAlternateMode(false);
				eventBus.onDemoModeChanged();
				break;
			case WIFI_KEEP_ACTIVE_STATE_BECAME_ENABLED:
				wifiStateManager.acquireWifiLock();
				break;
			case WIFI_KEEP_ACTIVE_STATE_BECAME_DISABLED:
				wifiStateManager.releaseWifiLock();
				break;
			default:
				break;
		}
		// the status bar shows the connection state
		refresh();
	}

	/**
	 * Connects a pager with its fragments, its page fader and its page indicator listener.
	 */
	private ViewPager setUpPager(int pagerId, FragmentPager adapter, PageFader fader,
								 ViewPager.OnPageChangeListener indicatorListener) {
		// The fader driver is added before the indicator listener, so on each page change the
		// fader moves before the indicator listener is called.
		ViewPager viewPager = (ViewPager) findViewById(pagerId);
		viewPager.setAdapter(adapter);
		// Fragments the fragment manager restored replace the new ones.
		adapter.attachSwitcher(pagerId, fader);
		viewPager.addOnPageChangeListener(new PageFaderDriver(adapter, fader));
		viewPager.addOnPageChangeListener(indicatorListener);
		return viewPager;
	}

	/** The page fader tiles are the children of the given row. */
	private View[] tilesOf(int rowId) {
		// The row must be a ViewGroup; an empty row gives an empty tile array.
		ViewGroup row = (ViewGroup) findViewById(rowId);
		View[] tiles = new View[row.getChildCount()];
		for (int i = 0; i < tiles.length; i++) {
			tiles[i] = row.getChildAt(i);
		}
		return tiles;
	}

	/**
	 * Moves a page fader along with its pager, so the pages it marks shown are shown and the others
	 * hidden. A selected page cancels the pending shows of the other pages.
	 */
	private static final class PageFaderDriver extends ViewPager.SimpleOnPageChangeListener {

		private final FragmentPager adapter;
		private final PageFader fader;

		PageFaderDriver(FragmentPager adapter, PageFader fader) {
			this.adapter = adapter;
			this.fader = fader;
		}

		/**
		 * position is the page on the left, and positionOffset runs from 0 to 1 toward the next
		 * page. For example, position 1 with offset 0.5 is halfway between pages 1 and 2.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// The fade runs from the page at position to the next one.
			fader.selectPage(position);
			fader.onPageScrolled(positionOffset);
		}

		@Override
		public void onPageSelected(int position) {
			// Once a page settles, the adapter hides every other page.
			adapter.hideOthers(position);
		}
	}
}
