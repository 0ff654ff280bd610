/*
 * Activity that measures how fast the connection answers and shows the figures as coloured text
 * rows. updateDisplay is the hub: it restarts the session, starts a ContinuousMonitor thread and
 * subscribes the BatchSubscriptions for the chosen SubscriptionMode, then starts a SpotMonitor
 * thread that sends fader messages and times the replies. runTasks feeds responseTimes and
 * SpotMonitor feeds spotTimes. Both monitors post updater objects through uiDispatcher, and those
 * updaters write into the package-visible TextViews. Menu choices change the mode fields and call
 * updateDisplay again, and onStop interrupts both threads and stops the session.
 */
package com.velrario.android.control.fader;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrario.android.control.androidextended.ui.BaseActivity;
import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.dialog.UiThreadExecutor;
import com.velrario.android.control.dialog.DialogHelper;
import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.network.state.WifiState;
import com.velrario.android.control.wifi.NetworkStatusListener;
import com.velrario.android.control.wifi.WifiStateManager;
import com.velrario.android.control.network.ConnectionManager;
import com.velrario.android.control.dispatch.ActionController;
import com.velrario.android.control.dispatch.ActionDispatcher;
import com.velrario.android.control.dispatch.EventQueue;
import com.velrario.android.control.exception.ControlException;
import com.velrario.android.control.subscription.BatchSubscription;
import com.velrario.android.control.osc.subscription.SubscriptionThread;
import com.velrario.android.control.subscription.controller.SubscriptionHost;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GlobalSettings extends BaseActivity implements NetworkStatusListener
{
    /**
     * Set in onCreate; both monitors pass it to uiDispatcher.execute as the Context for their
     * updaters. It stays null until the first onCreate.
     */
    static GlobalSettings current = null;

    /**
     * Shown in the top row and flipped by the timeout-detection menu item.
     */
    public static volatile boolean  timeoutDetection  = true;
    
    /**
     * ContinuousMonitor reads this once per cycle to get the average and max, then clears it.
     * runTasks adds the time between two subscription responses.
     */
    static volatile List<Long>      responseTimes = new ArrayList<Long>();
    /**
     * Time of the previous response in ms. A value of 0 means there is none yet, so the first
     * response only sets it and adds no interval.
     */
    private long                    lastResponse  = 0;
    /**
     * Milliseconds of silence after which SpotMonitor resends and counts an overrun. The menu
     * steps it by 1000 ms, and -1 marks spot measuring as off.
     */
    static volatile int             dropTimeout   = 3000;
    /**
     * SpotMonitor adds one reply time per answered fader and clears the list at each report, about
     * once a second.
     */
    static volatile List<Long>      spotTimes     = new ArrayList<Long>();
    
    /**
     * Runs the ContinuousMonitor; interrupting it ends that loop.
     */
    Thread continuousThread;
    /**
     * Runs the SpotMonitor, whose loop polls this field's interrupt flag, so a stop must go
     * through spotThread.interrupt().
     */
    Thread spotThread;
    
    
    private final NetworkStatus networkStatus = NetworkStatus.getInstance();
    /**
     * Carries the stats updaters from the monitor threads to the UI.
     */
    final UiThreadExecutor uiDispatcher = new UiThreadExecutor();
    
    private final ActionDispatcher serviceController       = ActionController.getInstance();
    
    
    private SubscriptionHost                                session;
    private SubscriptionThread                              subscription;
    
    
    /**
     * With the default OFF, updateDisplay subscribes nothing and starts no ContinuousMonitor until
     * a mode is picked.
     */
    private SubscriptionMode  subsMode  = SubscriptionMode.OFF;
    private ResponseMode      paramMode = ResponseMode.CONTINUE;
    
    /**
     * False once dropTimeout is lowered below 1000. updateDisplay then skips startSpotMonitor
     * until the increase item sets it again.
     */
    private boolean           measuring = true;
    /** Set by onStop, so onStart knows to restart the measurement. */
    private boolean           stopped   = false;
    
    private TextView timeoutTextView    = null;
    private TextView spacerView      = null;
    
    private TextView subStateView    = null;

    /**
     * Package-visible so ContinuousStatsUpdater and SpotStatsUpdater can write to these rows.
     */
    TextView contAvgView       = null;
    TextView contAvgBarView    = null;
    TextView contMaxView  = null;
    TextView contDropsCurrentView    = null;
    TextView contDropsTotalView      = null;
    
    private TextView blankView     = null;
    
    private TextView paramStateView  = null;
    
    TextView spotAvgView           = null;
    TextView spotAvgBarView        = null;
    TextView spotMaxView           = null;
    TextView spotDropTimeoutView   = null;
    TextView spotDropsView         = null;
    
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // current is set first; the monitor threads started later read it.
        current = this;
        // A ScrollView with one vertical LinearLayout holds all rows. The add order below is the
        // on-screen order: timeout, spacer, subscription block, blank, spot block.
        ScrollView scroll  = new ScrollView(this);
        LinearLayout layout = new LinearLayout(this);
        scroll.addView(layout);
        this.setContentView(scroll);
        scroll.setBackgroundColor(Color.BLACK);
        layout.setOrientation(LinearLayout.VERTICAL);
        
        timeoutTextView = new TextView(this);
        spacerView      = new TextView(this);
        subStateView    = new TextView(this);
        
        contAvgView       = new TextView(this);
        contAvgBarView    = new TextView(this);
        contMaxView       = new TextView(this);
        contDropsCurrentView   = new TextView(this); 
        contDropsTotalView     = new TextView(this); 
        
        blankView     = new TextView(this);
        
        paramStateView  = new TextView(this);
        spotAvgView          = new TextView(this);
        spotAvgBarView       = new TextView(this);
        spotMaxView          = new TextView(this);
        spotDropTimeoutView  = new TextView(this);
        spotDropsView   	 = new TextView(this);
        
        timeoutTextView.setTextColor(Color.GRAY);
        subStateView.setTextColor(Color.WHITE);

        contAvgView.setTextColor(Color.YELLOW);
        contAvgBarView.setTextColor(Color.YELLOW);
        contMaxView.setTextColor(Color.YELLOW);
        contDropsCurrentView.setTextColor(Color.YELLOW);
        contDropsTotalView.setTextColor(Color.YELLOW);
        
        paramStateView.setTextColor(Color.RED);
        spotAvgView.setTextColor(Color.CYAN);
        spotAvgBarView.setTextColor(Color.CYAN);
        spotMaxView.setTextColor(Color.CYAN);
        spotDropTimeoutView.setTextColor(Color.CYAN);
        spotDropsView.setTextColor(Color.CYAN);
        
        spacerView.setText(" ");
        blankView.setText(" ");
        
        layout.addView(timeoutTextView);
        layout.addView(spacerView);
        layout.addView(subStateView);
        layout.addView(contAvgView);
        layout.addView(contAvgBarView);
        layout.addView(contMaxView);
        layout.addView(contDropsCurrentView);
        layout.addView(contDropsTotalView);
        layout.addView(blankView);
        layout.addView(paramStateView);
        layout.addView(spotAvgView);
        layout.addView(spotAvgBarView);
        layout.addView(spotMaxView);
        layout.addView(spotDropTimeoutView);
        layout.addView(spotDropsView);
        
        // The session must exist before updateDisplay, which checks and restarts it.
        session   = new AnalyzerSession("Alyzr", this);

        
        // Shows placeholders and starts measuring only outside demo mode and when Wi-Fi is
        // CONNECTED; otherwise the rows stay empty.
        updateDisplay();
    }

    
    
    
    @Override
    protected void onStart()
    {
        super.onStart();
        
        // The session must be started before its worker is read. The worker is kept: it is the
        // SubscriptionThread that startSubscriptions hands to every BatchSubscription.
        serviceController.start(session);
        subscription = (SubscriptionThread) session.getWorker();
        // Back from onStop, which ended the monitors and the session: measure again.
        if (stopped) updateDisplay();
    }

    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    
    @Override
    protected void onStop()
    {
        // Both monitors are interrupted before the session stops. The isAlive checks skip threads
        // that were never started or have already ended.
        if(continuousThread != null && continuousThread.isAlive())
        {
            continuousThread.interrupt();
        }
        if(spotThread != null && spotThread.isAlive())
        {
            spotThread.interrupt();
        }
        
        serviceController.stop(session);
        stopped = true;
        super.onStop();
    }
    
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.optionsmenu_analyzer, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every handled item returns true; unknown ids go to the superclass.
        boolean result = true;
        
        switch (item.getItemId())
        {
            case R.id.menu_analyzer_subs_off:
            {
                // Each mode item only stores the choice. updateDisplay then rebuilds the
                // subscriptions and both monitors from it.
                subsMode = SubscriptionMode.OFF;
                updateDisplay();
            }
            break;
            
            
            
            
            case R.id.menu_analyzer_subs_low:
            {
                subsMode = SubscriptionMode.LOW;
                updateDisplay();
            }
            break;
            
            
            case R.id.menu_analyzer_subs_mid_spread:
            {
                subsMode = SubscriptionMode.MID_SPREAD;
                updateDisplay();
            }
            break;
            
            
            case R.id.menu_analyzer_subs_mid_mass:
            {
                subsMode = SubscriptionMode.MID_MASS;
                updateDisplay();
            }
            break;
            
            
            case R.id.menu_analyzer_subs_high_spread:
            {
                subsMode = SubscriptionMode.HIGH_SPREAD;
                updateDisplay();
            }
            break;
            
            case R.id.menu_analyzer_subs_high_mass:
            {
                subsMode = SubscriptionMode.HIGH_MASS;
                updateDisplay();
            }
            break;
            
            
            case R.id.menue_analyzer_param_spot:
            {
                paramMode = ResponseMode.SPOT;
                updateDisplay();
            }
            break;
            
            case R.id.menue_analyzer_param_cont:
            {
                paramMode = ResponseMode.CONTINUE;
                updateDisplay();
            }
            break;
            
            
            case R.id.menue_analyzer_timeoutdetection:
            {
                // Flips the flag: true becomes false and false becomes true.
                timeoutDetection = !timeoutDetection ? true : false;
                updateDisplay();
            }
            break;
            
            
            case R.id.menu_analyzer_droptimeout_inc:
            {
                // From -1 (off) the value restarts at 0, so the first increase gives 1000;
                // otherwise 3000 becomes 4000.
                if(dropTimeout < 1000) dropTimeout = 0;
                dropTimeout += 1000;
                // Re-enables measuring, so the updateDisplay below starts a new SpotMonitor.
                measuring = true;
                
                updateDisplay();
            }
            break;
            
            case R.id.menu_analyzer_droptimeout_dec:
            {
                // 3000 goes to 2000. 1000 would go to 0, which is under 1000, so it becomes -1 and
                // measuring turns off.
                dropTimeout -= 1000;
                if(dropTimeout < 1000) 
                {
                    dropTimeout = -1;
                    measuring = false;
                    // The running spot monitor is stopped too; with -1 it would re-send on every
                    // poll.
                    if (spotThread != null)
                    {
                        spotThread.interrupt();
                    }
                }
                
                updateDisplay();
            }
            break;
            
            
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        
        return result;
    }
    
    
    
    

    /**
     * Restarts the session and all measuring. Any running session is stopped first, and nothing
     * more happens in demo mode or when not CONNECTED, so the rows then keep their old text.
     */
    public void updateDisplay()
    {
        String paramState;
        
        if(session.isRunning())
        {
            serviceController.stopWhileGuaranteedActive(session);
        }

        if (false == networkStatus.isDemoMode())
        {
            if (networkStatus.getConnectionState() == WifiState.CONNECTED)
            {
                serviceController.start(session);
                // The controller handles the stop above and this start on its event queue's
                // worker, so the status is read once that worker is done.
                while (EventQueue.isWorkerAlive())
                {
                    try
                    {
                        Thread.sleep(25);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
                // Read after the restart; startSubscriptions hands this worker to each
                // BatchSubscription it creates.
                subscription = (SubscriptionThread) session.getWorker();
                
                try
                {
                    startSubscriptions();
                }
                catch (ControlException e)
                {
                    // On a subscription failure, Wi-Fi is restarted and a confirm dialog is shown.
                    // The method then returns before the labels are reset and before the spot
                    // monitor starts.
                    WifiStateManager.restartWifi();
                    DialogHelper.showConfirmDialog(this);
                    return;
                }
                   
                
                timeoutTextView.setText("Timeout Detection: " + ((timeoutDetection) ? true : false));
                subStateView.setText("Sub State: " + subsMode);
                
                // The "/" placeholders stay until the first updater arrives from a monitor.
                contAvgView.setText(" |-- AVG resp time: / ms");
                contAvgBarView.setText(buildBar(30, 0, 150, 0));
                contMaxView.setText(" |-- MAX resp time: / ms");
                contDropsCurrentView.setText(" |-- DROPs current: /");
                contDropsTotalView.setText(" |-- DROPs total: /");
                
                paramState = "Param State: " + paramMode;
                paramStateView.setText(paramState);
                
                spotAvgView.setText(" |-- AVG resp time: / ms");
                // The spot bar uses a 1 to 20 scale with the marker at 1, which is index 0.
                spotAvgBarView.setText(buildBar(30, 1, 20, 1));
                spotMaxView.setText(" |-- MAX resp time: / ms");
                spotDropTimeoutView.setText(" |-- last response time: / ms");
                spotDropsView.setText(" |-- DROPs total: /");
                
                
                
                // CONTINUE makes SpotMonitor send the next fader itself; SPOT hands that job to a
                // SpotWorker.
                if (measuring) startSpotMonitor(paramMode == ResponseMode.CONTINUE);
            }
        }
    }
    
    
    
    
    /**
     * Replaces the subscription set for subsMode. Any running ContinuousMonitor is interrupted and
     * given 100 ms to end. Each parameter list holds address strings followed by two integers. OFF
     * creates nothing and starts no new monitor, so after switching to OFF the continuous rows
     * keep their placeholders.
     */
    private void startSubscriptions() throws ControlException
    {
        if(continuousThread != null && continuousThread.isAlive())
        {
            continuousThread.interrupt();
            
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
            }
        }
        
        // Collects the chosen subscriptions; in each mode only the first one gets true as its
        // second argument.
        Set<BatchSubscription>  subs  = new HashSet<BatchSubscription>();
        BatchSubscription       sub   = null;
        BatchSubscription       sub1  = null;
        BatchSubscription       sub2  = null;
        BatchSubscription       sub3  = null;
        BatchSubscription       sub4  = null;
        BatchSubscription       sub5  = null;
        BatchSubscription       sub6  = null;
        BatchSubscription       sub7  = null;
        BatchSubscription       sub8  = null;
        BatchSubscription       sub9  = null;
        
        List<Object> params1  = new ArrayList<Object>(); // 1 param sub
        List<Object> params2  = new ArrayList<Object>(); // 3 param sub
        List<Object> params3  = new ArrayList<Object>();
        List<Object> params4  = new ArrayList<Object>();
        
        List<Object> params5  = new ArrayList<Object>();
        List<Object> params6  = new ArrayList<Object>();
        List<Object> params7  = new ArrayList<Object>();
        List<Object> params8  = new ArrayList<Object>();
        List<Object> params9  = new ArrayList<Object>();
        List<Object> params10 = new ArrayList<Object>();
        List<Object> params11 = new ArrayList<Object>();
         
        
        params1.add("/ch/01/mix/01/on");
        params1.add(0);
        params1.add(0);

        
        params2.add("/config/icon");
        params2.add("/mix/fader");
        params2.add("/config/name");
        params2.add(0);
        params2.add(35);
        
        params3.add("/config/icon");
        params3.add("/config/color");
        params3.add("/mix/01/on");
        params3.add("/mix/01/level");
        params3.add("/mix/01/pan");
        params3.add("/mix/01/type");
        params3.add(0);
        params3.add(47);
        
        params4.add("/config/name");
        params4.add("/config/icon");
        params4.add("/config/color");
        params4.add("/mix/on");
        params4.add("/mix/fader");
        params4.add(48);
        params4.add(63);
        
        params5.add("/config/name");
        params5.add("/config/color");
        params5.add("/config/icon");
        params5.add(0);
        params5.add(35);
        
        params6.add("/config/name");
        params6.add("/config/icon");
        params6.add("/config/color");
        params6.add(0);
        params6.add(35);
        
        params7.add("/config/icon");
        params7.add("/mix/fader");
        params7.add("/config/name");
        params7.add("/mix/on");
        params7.add("/config/color");
        params7.add(48);
        params7.add(63);
        
        params8.add("/mix/01/type");
        params8.add("/mix/01/level");
        params8.add("/config/icon");
        params8.add("/mix/01/pan");
        params8.add("/config/color");
        params8.add("/mix/01/on");
        params8.add(0);
        params8.add(47);
        
        params9.add("/config/color");
        params9.add("/mix/01/level");
        params9.add("/config/icon");
        params9.add("/mix/01/pan");
        params9.add("/mix/01/type");
        params9.add("/mix/01/on");
        params9.add(0);
        params9.add(47);
        
        params10.add("/config/name");
        params10.add("/config/color");
        params10.add("/config/icon");
        params10.add(0);
        params10.add(35);
        
        params11.add("/mix/fader");
        params11.add(0);
        params11.add(1);
        
        // Counts per mode: LOW 1, MID_MASS 2, MID_SPREAD 5, HIGH_MASS 5, HIGH_SPREAD 9. The MASS
        // modes pass 1 or 2 as fifth argument, the SPREAD modes values from 1 to 13.
        if (subsMode != SubscriptionMode.OFF)
        {
            if (subsMode == SubscriptionMode.LOW)
            {
                sub = new BatchSubscription("tHigh10", true, params11, null, 1, subscription, "Alyzr");
                subs.add(sub);
            }
            else if (subsMode == SubscriptionMode.HIGH_SPREAD)
            {
                sub1 = new BatchSubscription("tHigh1", true, params2, null, 1, subscription, "Alyzr");
                sub2 = new BatchSubscription("tHigh2", false, params3, null, 3, subscription, "Alyzr");
                sub3 = new BatchSubscription("tHigh3", false, params4, null, 5, subscription, "Alyzr");
                sub4 = new BatchSubscription("tHigh4", false, params5, null, 2, subscription, "Alyzr");
                sub5 = new BatchSubscription("tHigh5", false, params6, null, 7, subscription, "Alyzr");
                sub6 = new BatchSubscription("tHigh6", false, params7, null, 9, subscription, "Alyzr");
                sub7 = new BatchSubscription("tHigh7", false, params8, null, 11, subscription, "Alyzr");
                sub8 = new BatchSubscription("tHigh8", false, params9, null, 13, subscription, "Alyzr");
                sub9 = new BatchSubscription("tHigh9", false, params10, null, 3, subscription, "Alyzr");
                
                subs.add(sub1);
                subs.add(sub2);
                subs.add(sub3);
                subs.add(sub4);
                subs.add(sub5);
                subs.add(sub6);
                subs.add(sub7);
                subs.add(sub8);
                subs.add(sub9);
            }
            else if (subsMode == SubscriptionMode.HIGH_MASS)
            {
                sub1 = new BatchSubscription("tHigh1", true, params2, null, 1, subscription, "Alyzr");
                sub2 = new BatchSubscription("tHigh3", false, params4, null, 2, subscription, "Alyzr");   
                sub3 = new BatchSubscription("tHigh4", false, params5, null, 2, subscription, "Alyzr");
                sub4 = new BatchSubscription("tHigh5", false, params6, null, 2, subscription, "Alyzr");
                sub5 = new BatchSubscription("tHigh6", false, params7, null, 2, subscription, "Alyzr");
                subs.add(sub1);
                subs.add(sub2);
                subs.add(sub3);
                subs.add(sub4);
                subs.add(sub5);
            }
            else if (subsMode == SubscriptionMode.MID_SPREAD)
            {
                sub1 = new BatchSubscription("tHigh3", true, params4, null, 1, subscription, "Alyzr");
                sub2 = new BatchSubscription("tHigh1", false, params2, null, 7, subscription, "Alyzr");
                sub3 = new BatchSubscription("tHigh2", false, params3, null, 5, subscription, "Alyzr");
                sub4 = new BatchSubscription("tHigh9", false, params10, null, 3, subscription, "Alyzr");
                sub5 = new BatchSubscription("tHigh7", false, params8, null, 9, subscription, "Alyzr");
                subs.add(sub1);
                subs.add(sub2);
                subs.add(sub3);
                subs.add(sub4);
                subs.add(sub5);
            }
            else if (subsMode == SubscriptionMode.MID_MASS)
            {
                sub1 = new BatchSubscription("tHigh1", true, params2, null, 1, subscription, "Alyzr");
                sub2 = new BatchSubscription("tHigh3", false, params4, null, 2, subscription, "Alyzr");
                
                subs.add(sub1);
                subs.add(sub2);
            }
            
            // Reached for every mode except OFF, so each such choice starts a fresh
            // ContinuousMonitor before subscribing.
            startContinuousMonitor(subs);
        }
    }
    
    
    /**
     * Restarts spot measuring. An old SpotMonitor is interrupted and given 100 ms to see the flag
     * before spotThread is replaced, because the old loop reads the flag through that field.
     */
    private void startSpotMonitor(boolean continueMode)
    {
        if (spotThread != null && spotThread.isAlive())
        {
            spotThread.interrupt();
            
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
            }
        }
        
        // set listeners to all faders so we get informed when a message has been returned
        for (int i = 1; i < 17; i++)
        {
            try
            {
                // Pads one-digit channels: i=1 gives /ch/01/mix/fader and i=16 gives
                // /ch/16/mix/fader, 16 channels in all.
                String ch = i < 10 ? "0" : "";
                String path = "/ch/" + ch + i + "/mix/fader";
                
                ConnectionManager.getInstance().getPortIn().addListener(path, new MessageListener());
            }
            catch (SocketException e)
            {
                e.printStackTrace();
                // A SocketException ends the loop, so the later channels get no listener.
                break;
            }
        }
        
        // The sweep is reset and a first fader message is sent before the monitor starts, so
        // SpotMonitor has a reply to wait for.
        FaderSweeper.reset();
        if (FaderSweeper.sendFader(true).getByteArray().length > 0)
        {
        }
        
        // continueMode is fixed for this monitor's life; a paramMode change takes effect only
        // through the next updateDisplay.
        spotThread = new Thread(new SpotMonitor(this, continueMode));
        
        spotThread.start();
    }
    

    private void startContinuousMonitor(Set<BatchSubscription> subs) throws ControlException
    {
        // The monitor thread starts before subscribeAll, so its first cycle is timed from before
        // any response arrives.
        continuousThread = new Thread(new ContinuousMonitor(this));
        
        continuousThread.start();
        
        // A ControlException from here propagates to updateDisplay, which restarts Wi-Fi.
        subscription.subscribeAll(subs);
    }
    
    
    
    @Override
    public void onStateChanged(ConnectionEvent state)
    {
        // Only connect and disconnect events are passed on; all others are ignored here.
        if(state == ConnectionEvent.NETWORK_STATUS_BECAME_CONNECTED || state == ConnectionEvent.NETWORK_STATUS_BECAME_NOT_CONNECTED)
        {
            serviceController.onNetworkStateChanged();
        }
    }
    
    
    


    /**
     * Builds a text gauge of size characters with a '|' at the position of value within
     * lowerLimit..upperLimit. For size 30, range 0..150 and value 75, small is 0.5 and crossPos is
     * (int)(15 + 0.5) = 15, so index 15 is '|' and the rest are '.'. A crossPos outside 0..size-1,
     * as for 200 or -10, puts the '|' on the last character instead.
     */
    public String buildBar(int size, int lowerLimit, int upperLimit, int value)
    {
        boolean inserted = false;
        int range = upperLimit - lowerLimit;
        
        // A zero or negative range is clamped to 1, which keeps the division below from dividing
        // by zero.
        if (range < 1) range = 1;
        double small = (double)(value - lowerLimit) / (double) range;
        int crossPos = (int) ((double) size * small + 0.5);
        String bar = "";
        String ret = " ";
        
        try
        {
            for (int i = 0; i < size; i++)
            {
                if (i == crossPos)
                {
                    bar += "|";
                    inserted = true;
                }
                else
                {
                    if ((i == size - 1) && (inserted == false))
                    {
                        bar += "|";
                    }
                    else
                    {
                        bar += ".";
                    }
                }
            }
        
            // The result looks like " |-- 0 ...|... 150"; if anything throws, a single space is
            // returned.
            ret = " |-- " + lowerLimit + " " + bar + " " + upperLimit;
        }
        catch (Exception e){}
        
        return ret;
    }
    
    
    /**
     * Called for every subscription response of the session; records the time since the previous
     * one.
     */
    @Override
    public void runTasks(List tasks)
    {
        long now = System.currentTimeMillis();
        if (lastResponse > 0)
        {
            // Example: responses at 1000 and 1040 ms add 40. ContinuousMonitor treats one interval
            // per 50 ms as no drop.
            responseTimes.add(now - lastResponse);
        }
        lastResponse = now;
        // The superclass still runs the tasks after the timing is recorded.
        super.runTasks(tasks);
    }
    
    
    @Override
    public void handleMessage(Object... o)
    {
        // Response payloads go on to the session's update.
        session.update(o);
    }
}
