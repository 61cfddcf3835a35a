package com.lornevex.eclipselib.common.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

/**
 * Manager for scheduling animations. Animation.
 * Animation schedules can be run on different execution models.<BR>
 * \li A synchronous execution uses the timer thread to run the animation.
 * This requires little overhead but any other scheduled event will be blocked while
 * while this animation is running <B>(default)</B><BR> 
 * \li A GUI execution is set up to execute using the notification thread of the current display. This is useful
 * for any screen drawing animation correctly and has a small overhead of a
 * callback to the graphics context. <B>(preferred)</B><BR> 
 * \li Thread. The animation may launch a thread on every animation. <B>(dangerous!)</B><BR>
 */
public class RTIAnimationManager {
	private static final int EXEC_SYNC=0;
	private static final int EXEC_GUI=1;
	private static final int EXEC_THREAD=2;
	private final Timer _theTimer;
	
	/**
	 * Scheduled task for the animation manager.
	 */
	private class ScheduledTask extends TimerTask {
		private final Runnable target;
		private final int executionModel;
		private RTIAnimationManager animManager;
		private final int id;	
		ScheduledTask(final Runnable t,final int em,final int i){
			target=t;
			executionModel=em;
			id=i;
		}
		public int getID(){
			return id;
		}
		public void setParent(final RTIAnimationManager am){
			animManager=am;
		}
		public void run(){
			// Removing the task from the pending list before it runs means a later cancel by ID or
			// runnable can no longer reach a task that has started.
			animManager.taskExecuting(this);
			switch(executionModel){
			// GUI thread for updating the display
			case EXEC_GUI:
				// asyncExec returns at once; the target runs later, when the display thread
				// dispatches events, so the timer thread is not held up.
				Display.getDefault().asyncExec(target);
				break;
			// create a new thread 
			case EXEC_THREAD:
				new Thread(target).start();
				break;
			default:
				// Runs on the single timer thread, so a long target delays every other scheduled
				// task.
				target.run();
				break;
			}
		}	
		/**
		 * This is an overload, not Object.equals. It matches the runnable by identity, and
		 * ArrayList.remove(st) still compares tasks by identity.
		 */
		public boolean equals(final Runnable tgt){
			if(tgt==target)return true;
			else return false;
		}
	}
	
	/**
	 * Scheduled timers that are executing
	 */
	private ArrayList _theScheduledTimers=new ArrayList();
	/**
	 * counter for timers
	 */
	private int _theCounterID=0;
	
	/**
	 * Constructor
	 */
	private RTIAnimationManager(){
		// new Timer() starts one non-daemon thread that all tasks share.
		_theTimer=new Timer();
	}
	
	/**
	 * Schedule a task and return the task ID
	 */
	private synchronized int _schedule(final Runnable target,final long delay,final int executionModel){
		// Pre-increment, so the first ID is 1 and 0 or -1 never match a task.
		int id=++_theCounterID;
		ScheduledTask st=new ScheduledTask(target,executionModel,id);
		st.setParent(this);
		// The task is added and taskExecuting removes it under the same lock, so a zero-delay task
		// that fires at once waits until this method returns.
		_theScheduledTimers.add(st);
		_theTimer.schedule(st,delay);
		return id;		
	}
	
	/**
	 * Scheduled task is starting 
	 */
	private synchronized void taskExecuting(final ScheduledTask st){
		_theScheduledTimers.remove(st);	
	}
	
	
	/**
	 * Singleton
	 */
	private static RTIAnimationManager _theSingleton;
	private static final synchronized RTIAnimationManager getDefault(){
		// Created lazily under the class lock, so only one Timer thread is ever started.
		if(_theSingleton==null)_theSingleton=new RTIAnimationManager();
		return _theSingleton;
	}
	/**
	 * Cancel a timer based on the runner
	 */
	private synchronized void _cancelTimer(Runnable target){
		ScheduledTask st;
		// Stops at the first match. If the same runnable is pending twice, only the earlier one is
		// cancelled.
		for(Iterator i=_theScheduledTimers.iterator();i.hasNext();){
			st=(ScheduledTask)i.next();
			if(st.equals(target)){
				i.remove();
				st.cancel();
				return;
			}
		}
	}
	/**
	 * Cancel a timer based on the ID
	 */
	private synchronized void _cancelTimer(int id){
		ScheduledTask st;
		for(Iterator i=_theScheduledTimers.iterator();i.hasNext();){
			st=(ScheduledTask)i.next();
			// IDs come from the increasing counter, so at most one pending task can match.
			if(st.getID()==id){
				i.remove();
				st.cancel();
				return;
			}
		}
	}
	/**
	 * Schedule a graphics event in the GUI display. This is the preferred method to schedule <BR>
	 * animation events
	 */
	public static final int scheduleUI(final long delay,final Runnable target){
		return getDefault()._schedule(target,delay,EXEC_GUI);
	}
	/**
	 * Schedule an animation event on the timer thread.
	 */
	public static final int schedule(final long delay,final Runnable target){
		return getDefault()._schedule(target,delay,EXEC_SYNC);
	}
	/**
	 * Schedule a thread event. This launches a thread for every execution. <br>
	 * This is not recommended
	 */
	public static final int scheduleThread(final long delay,final Runnable target){
		return getDefault()._schedule(target,delay,EXEC_THREAD);
	}
	/**
	 * Cancel the timer event by using the runner as the key.
	 */
    public static final void cancelScheduledEvent(final Runnable target){
    	getDefault()._cancelTimer(target);
	}
	/**
	 * Cancel the timer event by using the ID as the key.
	 */
	public static final void cancelScheduledEvent(final int id){
		getDefault()._cancelTimer(id);
	}
}
