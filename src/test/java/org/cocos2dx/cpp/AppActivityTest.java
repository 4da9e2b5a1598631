/*
 * Robolectric tests that drive NotificationsPlugin's static show and cancel through a started
 * AppActivity, then inspect the shadow alarm and notification managers. The helpers alarms() and
 * broadcast() read back the scheduled alarms and the intent saved in each one's PendingIntent.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;

import com.lorsarix.extensions.NotificationsPlugin;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	/**
	 * setup() runs create, start and resume, so the plugin exists and the foreground flag is true
	 * before any test calls show.
	 */
	private final ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();

	private List<ScheduledAlarm> alarms() {
		return shadowOf(controller.get().getSystemService(AlarmManager.class)).getScheduledAlarms();
	}

	private Intent broadcast(int index) {
		return shadowOf(alarms().get(index).operation).getSavedIntent();
	}

	@Test
	public void showSchedulesOneAlarmPerTag() {
		NotificationsPlugin.show("A", 3600, 1);
		// Reusing tag 1 replaces the earlier alarm, so one remains and it fires at now plus 60 *
		// 1000 ms, checked within one second.
		NotificationsPlugin.show("B", 60, 1);
		assertEquals(1, alarms().size());
		assertEquals(AlarmManager.RTC_WAKEUP, alarms().get(0).type);
		assertEquals(System.currentTimeMillis() + 60000, alarms().get(0).triggerAtTime, 1000);
		assertEquals(NotificationsPlugin.class.getName(), broadcast(0).getComponent().getClassName());
		assertEquals(1, broadcast(0).getIntExtra("tag", 0));
		assertEquals("B", broadcast(0).getStringExtra("message"));

		NotificationsPlugin.show("C", 10, 2);
		assertEquals(2, alarms().size());
	}

	@Test
	public void cancelRemovesOnlyThatTag() {
		NotificationsPlugin.show("A", 60, 1);
		NotificationsPlugin.show("B", 60, 2);
		NotificationsPlugin.cancel(1);
		// Tag 3 was never scheduled, so cancelling it changes nothing.
		NotificationsPlugin.cancel(3);
		assertEquals(1, alarms().size());
		assertEquals(2, broadcast(0).getIntExtra("tag", 0));
	}

	@Test
	public void firedAlarmNotifiesOnlyWhileInBackground() throws Exception {
		NotificationsPlugin.show("Come back", 60, 5);
		PendingIntent operation = alarms().get(0).operation;
		NotificationManager manager = controller.get().getSystemService(NotificationManager.class);

		// After pause().resume() the activity is in the foreground again, so the fired alarm must
		// post no notification.
		controller.pause().resume();
		operation.send();
		// Idling the main looper delivers the sent broadcast before the assertion runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(manager).size());

		controller.pause();
		operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// The notification id is the tag 5 passed to show.
		Notification notification = shadowOf(manager).getNotification(5);
		assertEquals("Game", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(AppActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

}
