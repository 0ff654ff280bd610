package com.velrario.android.control.touch;

import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import com.velrario.android.control.app.monitor.button.ChannelSelectButton;
import com.velrario.android.control.view.BaseControl;
import com.velrario.android.control.view.CheckableControl;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Touch listener that triggers a delayed press action on the given control.
 * Pressing down starts a timer which fires after the delay set by setDelay.
 * Releasing before it expires resets the timer; leaving the view bounds pauses it
 * and re-entering resumes it with the remaining delay. While repeating, a pointer
 * down is remembered as a pending release (see isRepeating()).
 */
public class PressHoldHandler  implements View.OnTouchListener
{
	/**
	 * Volatile because the delay thread clears it while the UI thread sets and reads it.
	 */
	volatile static boolean globallyCancelled = false;
	
	final Handler handler = new Handler();
	
	Thread repeatThread;
	private long delay;
	long remainingDelay;
	private boolean hasDelay;
	private boolean pressed = false;
	boolean pendingRelease = false;
	boolean repeating;
	protected boolean moveEnabled;
	protected boolean reenterEnabled;
	private android.graphics.Rect bounds;
	CheckableControl control;
	private View view;
	private final boolean checkable;
	
	/**
	 * Views currently held, mapped to their control, so releaseAll can unpress them.
	 */
	static final Map pressedViews = new HashMap();

	
	/**
	 * Cancels every held press: unpresses views and ends repeat mode with an empty dispatch. A
	 * delay that fires afterwards skips onBind.
	 */
	public static void releaseAll()
	{
		globallyCancelled = true;
		
		if(pressedViews.size() > 0)
		{
			for(Map.Entry entry : (Set<Map.Entry>)pressedViews.entrySet())
			{
				if(((View)entry.getKey()).isPressed())
				{
					((View)entry.getKey()).setPressed(false);
					if(((BaseControl)entry.getValue()).getTouchListener().isRepeating())
					{
						((BaseControl)entry.getValue()).getTouchListener().setRepeating(false);
						((BaseControl)entry.getValue()).getTouchListener().clearPending();
						((BaseControl)entry.getValue()).dispatch(new int[] {});
						
					}	
				}
			}
			pressedViews.clear();
		}

		globallyCancelled = true;
	}
	
	public PressHoldHandler(CheckableControl control, View wrappedView)
	{
		this.control = control;
		if(wrappedView != null)
			this.view = wrappedView;

		checkable = wrappedView instanceof Checkable;
		// -2 disables the delay timer until setDelay is called with -1 or more.
		setDelay(-2L);
		setMoveFlags(true, true);
	}

    @Override
    public boolean onTouch(View view, MotionEvent event) 
    {
		if(event.getAction() == MotionEvent.ACTION_DOWN )
		{
			// Kept in parent coordinates; isWithinBounds shifts the touch point by the view's left
			// and top to match.
			bounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
			
			pressed = true;
			pressedViews.put(view, control);
			
			this.view.setPressed(true);
			((BaseControl)control).reset();
			
			if(repeating)
				// repeat flag is set, so do nothing but remember pointer up event
				pendingRelease = true;
			else
			{
				// stop active repeat thread
				if(repeatThread != null)
					stopRepeat(false);
				
				// repeat flag not yet set, so start the delay thread
				startRepeat(view, false);
			}	
		}
		else if(event.getAction() == MotionEvent.ACTION_UP )
		{
			// A release after the finger left the bounds is ignored, because leaving already
			// cleared pressed.
			if(pressed)
			{
				pressed = false;
	
				this.view.setPressed(false);
				pressedViews.remove(view);
				stopRepeat(false);
				if(repeating)
				{
					if(pendingRelease)
					{
						pendingRelease = false;
						control.onUnbind();
					}
					else
					{
						control.check();
						((BaseControl)control).setActive(true);
					}
						
				}
				else
				{
					// Without repeat, a release toggles the control, but a checked radio member is
					// re-applied rather than unchecked.
					if(isViewChecked())
					{
						if(control.hasRadioGroup())
							control.applyRadioCheck();
						else
							control.uncheck();
					}
					else
						control.check();
				}
				((BaseControl)control).reset();
			}
		}
		else if(moveEnabled && event.getActionMasked() == MotionEvent.ACTION_MOVE )
		{
			// Re-entering resumes the timer with the time left from the pause instead of the full
			// delay.
			if(!pressed && reenterEnabled && isWithinBounds(view, event))
			{
				pressed = true;
				if(!pendingRelease)
				{
					stopRepeat(true);
					startRepeat(view, true);
				}
				else
				{
					stopRepeat(false);
					repeating = false;
				}
				pressedViews.put(view, control);
				this.view.setPressed(true);
			}
			else if(!isWithinBounds( view, event))
			{
				pressed = false;
				this.view.setPressed(false);
				pressedViews.remove(view);
				if(pendingRelease)
				{
					// edge case: finger released after user left view bounds of a repeater view 
					pendingRelease = false;
					repeating = false;
					stopRepeat(false);
				}
				else if(repeating)
				{
					// repeat flag is set, so stop repeat and pause delay thread
					stopRepeat(true);
					
					// release the control
					control.check();
				}
				else
				{
					pendingRelease = false;
					repeating = false;
					stopRepeat(true);
				}
			}
			
			// Below API 15, a ChannelSelectButton never keeps the pressed look during a move.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && (control instanceof ChannelSelectButton))
			 	this.view.setPressed(false);
			 			
			((BaseControl)control).reset();
		}
		
		// Consumes every event so the whole gesture reaches this listener.
		return true;
	}
	
	private boolean isWithinBounds(View view, MotionEvent event) 
	{
		if(bounds != null)
		{
			return bounds.contains(view.getLeft() +(int) event.getX(), view.getTop() + (int)event.getY());
		}
		return false;
	}

	public void setDelay(long value)
	{
		// -1 selects the 1000 ms default, and any value below -1 disables the timer.
		if(value == -1)
			delay = 1000;
		else
			delay = value;
		hasDelay = value >= -1;
	}
	
	public void setMoveFlags(boolean moveEnabled, boolean reenterEnabled)
	{
		this.moveEnabled = moveEnabled;
		this.reenterEnabled = reenterEnabled;
	}
	
	/**
	 * persist keeps the remaining delay that the interrupted task stores. Otherwise the next wait
	 * is the full delay.
	 */
	private void stopRepeat(boolean persist)
	{
		if(repeatThread!= null && repeatThread.isAlive())
			repeatThread.interrupt();
		
		if(!persist)
			remainingDelay = delay;
		
		repeatThread = null;
	}

	private void startRepeat(View view, boolean persist)
	{
		if(hasDelay)
		{
			repeatThread = new Thread(new DelayedPressTask(this, delay, persist, view));
			repeatThread.start();
		}
	}

	public boolean isRepeating()
	{
		return repeating;
	}

	public void setRepeating(boolean currentRepeating)
	{
		this.repeating = currentRepeating;
	}
	
	public void clearPending()
	{
		pendingRelease = false;
	}
	
	private boolean isViewChecked()
	{
		if(checkable)
			return ((Checkable)view).isChecked();
		return false;
	}
	
	/**
	 * A timer that fires after this finds no control and does nothing.
	 */
	public void detach()
	{
		control = null;
		view = null;
	}

}
