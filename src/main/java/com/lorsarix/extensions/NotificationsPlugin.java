/*
 * Schedules delayed local notifications with AlarmManager and posts them when the alarm fires. The
 * static show and cancel methods build a broadcast PendingIntent aimed back at this receiver and
 * keyed by tag. When it fires, onReceive posts a notification that opens AppActivity, but only if
 * a shared preference says the app is not in the foreground. The Activity constructor must run
 * before show or cancel.
 */
package com.lorsarix.extensions;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dradara.skytemple.R;

import java.util.Calendar;

import org.cocos2dx.cpp.AppActivity;

public class NotificationsPlugin extends BroadcastReceiver{

	/**
	 * Shared by every instance; the no-argument constructor leaves it unchanged.
	 */
	private static Activity app = null;
	public final static int REQUEST_CODE = 0;
	
	public NotificationsPlugin(){
	}
	
	public NotificationsPlugin(Activity context){
		app = context;
	}
	
	protected boolean isAppInForeground(Context ctx){
        SharedPreferences pref = ctx.getSharedPreferences("com.dradara.skytemple", Context.MODE_PRIVATE);
        // Defaults to true when the flag was never written, so nothing is posted then.
        boolean isAppInForeground = pref.getBoolean(ctx.getString(R.string.app_in_foreground), true);
        Log.d("NotificationsPlugin", "isAppInForeground: " + isAppInForeground);
        return isAppInForeground;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if(!isAppInForeground(context)){
			
			int tag = intent.getIntExtra("tag", 0);
			
			String message = intent.getStringExtra("message");
			
			Log.d("NotificationsPlugin", "onReceive: tag " + tag + ", message " + message);

			Intent resultIntent = new Intent(context, AppActivity.class);
			resultIntent.setAction(Intent.ACTION_MAIN);
            resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// With a fixed request code, all notifications share one PendingIntent, and
			// FLAG_UPDATE_CURRENT refreshes its extras.
			PendingIntent pending = PendingIntent.getActivity(context, REQUEST_CODE, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
			    .setContentIntent(pending)
			    .setAutoCancel(true)
			    .setTicker(message)
			    .setDefaults(NotificationCompat.DEFAULT_ALL);
			
			// Add as notification
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Reusing a tag replaces the earlier notification with that id.
			manager.notify(tag, builder.build());
		} 

	}
	
	public static void show(String message, int delay, int tag){
		
		Log.d("NotificationsPlugin", "show: tag " + tag + ", message " + message + ", delay " + delay);
		
		PendingIntent pending = getNotificationIntent(message, tag);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The delay is in seconds; 60 puts the alarm one minute from now.
		calendar.add(Calendar.SECOND, delay);

		AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
		
	}
	
	public static void cancel(int tag){
		
		Log.d("NotificationsPlugin", "cancel: tag " + tag);
		
		// The message can be null because extras play no part in PendingIntent matching, so the
		// tag alone selects the alarm.
		PendingIntent pending = getNotificationIntent(null, tag);
		AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pending);
		
	}

	private static PendingIntent getNotificationIntent(String message, int tag) {
		Intent intent = new Intent(app, NotificationsPlugin.class);
		intent.putExtra("tag", tag);
		intent.putExtra("message", message);
		// The tag as request code gives each tag its own alarm; scheduling the same tag again
		// replaces it.
		return PendingIntent.getBroadcast(app, tag, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

}
