/*
 * Schedules one delayed tick on a java.util.Timer thread and hands it, through a Handler, to the
 * thread that built the object. There the registered PollingCallback runs, provided the weakly
 * held presenter still exists. Each runPolling call fires at most once, after pollingInterval
 * milliseconds, so a repeat needs another runPolling call. stopPolling clears executePolling and
 * cancels the timer.
 */
package jp.co.welrirel.printsystem.networkprint.usecase;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.welrirel.printsystem.networkprint.view.base.presenter.ScreenTransitionPresenter;

public class PollingFileStatus {

	private boolean executePolling = true;
	
	private PollingHandler timerHandler;

	private PollingCallback pollingCallback;
	
	private int pollingInterval = 0;
	
	Timer pollingTimer;

	public static class PollingCallback{
		public void callBack(){};
	}
	
	public PollingFileStatus(ScreenTransitionPresenter callbackClass) {
		// Handler's no-argument constructor binds it to the looper of the constructing thread, so
		// callBack runs on that thread, not the timer thread.
		timerHandler = new PollingHandler(callbackClass);
		
		// The default delay is 30000 ms, which is 30 seconds.
		pollingInterval = 30000;
	}

	public PollingFileStatus(ScreenTransitionPresenter callbackClass, int pollingInterval) {
		timerHandler = new PollingHandler(callbackClass);
		
		this.pollingInterval = pollingInterval;
	}
	
	public void runPolling(){	
		this.executePolling = true;
		
		pollingTimer = new Timer();
		// schedule with a single delay argument runs the task once, not at a fixed rate.
		pollingTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The flag is read when the task runs, so a tick that fires after stopPolling has
				// cleared it posts nothing.
				if(executePolling){
    				timerHandler.sendEmptyMessage(0);
				}
			}
		}, pollingInterval);
	}
	
	public void stopPolling(){
		
		executePolling = false;
		
		if(pollingTimer != null){
			pollingTimer.cancel();
			pollingTimer = null;
		}
	}
	
	private class PollingHandler extends Handler{
		
		/** プレゼンターへの弱参照 */
		private WeakReference<ScreenTransitionPresenter> mRef;

		private PollingHandler(ScreenTransitionPresenter presenter) {
			mRef = new WeakReference<ScreenTransitionPresenter>(presenter);
		}
		
		@Override
		public void handleMessage (Message msg){
            ScreenTransitionPresenter presenter = mRef.get();
            // The weak reference lets the presenter be garbage-collected; once it has been, ticks
            // are silently dropped.
            if (presenter == null) {
                //presenterインスタンスが無くなっている
                return;
            }
            
            if(pollingCallback != null){
            	pollingCallback.callBack();
            }
		}
	}
	
	public void setPollingCallback(PollingCallback callback){
		pollingCallback = callback;
	}
}
