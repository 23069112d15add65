/*
 * Android service that logs the user out after the session timeout from the login answer's
 * SessionTimeout setting, with a log entry one minute before. The first created instance is kept
 * in a static field. restartTimer and cancelTimer reach the timer through that field, so the
 * service has to be created before a timer can start.
 */
package hu.galneto.otpdirektru.communication.webservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.mbean.MBean;
import hu.galneto.otpdirektru.communication.session.Session;
import hu.galneto.otpdirektru.main.login.LogoutTask;
import hu.galneto.otpdirektru.util.EQLLogger;

import java.util.Timer;
import java.util.TimerTask;

/** 
 * TimeoutService implementation
 *
 */
public class TimeoutService extends Service {
	/** singleton instance field*/
	private static TimeoutService instance = null;
	
	/**
	 * Replaced on each restart, because a cancelled Timer cannot take new tasks.
	 */
	private Timer timer = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service.
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		if(instance == null) {
			instance = this;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}
	
	private void restart() {
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		
		long time = 0;
		long timeForAlert = 0;
		try {
			String str = (String) ((MBean) Session.getBejelentkezesiAdatok().getMbeans().get("MobilalkalmazasSettings")).getNormalMbeans().get("SessionTimeout");
			time = Long.parseLong(str);
			time *= 1000;
			// The setting is in seconds, e.g. "900" gives a logout at 900,000 ms and the alert at
			// 840,000 ms; below 60 s, e.g. "30", the alert fires after 1,000 ms.
			timeForAlert = time - 60000;
			if (timeForAlert < 0) { //if timeout is less than 1 minute
				timeForAlert = 1000;
			}
		} catch (Exception e) {
			// A missing login answer or setting, or a non-number, leaves no timer running.
			timer.cancel();
			timer = null;
			EQLLogger.logError("no timeout, couldn't start the timers");
			return;
		}
		
		// 1-If time remaining is 1 minute show an alert
		// 2-When timeouts happen users should be logged out
		timer.schedule(createShowTimeoutAlertTimerTask(), timeForAlert);
		timer.schedule(createHandleTimerTask(), time);
	}
	
	@Override
	public void onDestroy() {
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		// Only the registered instance clears the static field, so destroying a second instance
		// leaves it in place.
		if(instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Creates warning timertask
	 * @return
	 */
	private TimerTask createShowTimeoutAlertTimerTask() {
		TimerTask alertTimerTask = new TimerTask() {
			@Override
			public void run() {
				EQLLogger.logError("Timeout in 1 minute");
			}
		};
		return alertTimerTask;
	}
	/**
	 * Creates logout timertask
	 * @return
	 */
	private TimerTask createHandleTimerTask(){
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				EQLLogger.logError("Timeout! Application automatically logout!");

				LogoutTask logoutTask = new LogoutTask();
				logoutTask.setContext(TimeoutService.this);
				logoutTask.execute();
				
			}
		};
		return timerTask;
	}
	/**
	 * Restarts the timer
	 */
	public static void restartTimer() {
		// in case of first time
		if(instance == null){
		}

		// it might not be started yet
		for(int i = 0; instance == null && i < 10; i++) {
			// Waits up to 10 × 50 ms = 500 ms for onCreate to register the instance before giving
			// up.
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if(instance == null) {
			EQLLogger.logError("service not created, couldn't start the timers");
			return;
		}
		instance.restart();
	}
	
	/**
	 * Cancels timer
	 */
	public static void cancelTimer(){
		// Only cancels the timer; the instance stays registered, so restartTimer can start new
		// timers later.
		if(instance != null && instance.timer != null){
			instance.timer.cancel();
			instance.timer = null;
		}
	}
}
