/*
 * Sends two push messages through the manifest-registered receiver and GcmIntentService. It then
 * checks the notification posted under id 1 and that tapping it opens the matching order detail.
 * Each message carries an order id encrypted with CryptoUtility, and the test logs in first.
 */
package com.ixmerex.iklaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixmerex.iklaster.controller.utility.CryptoUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotificationTest extends AppTest {

	@Test
	public void gcmMessagePostsNotificationThatOpensOrderDetail() throws Exception {
		start();
		login();
		Application app = RuntimeEnvironment.getApplication();
		// The later message, of order 1, takes the place of the earlier one, of order 4.
		for (String orderId : new String[] {"4", "1"}) {
			Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("notif_type", "1")
					.putExtra("order_id", new CryptoUtility(app).encrypt(orderId));
			// The host delivers the message to the receiver that the manifest registers for it.
			String receiver = app.getPackageManager().queryBroadcastReceivers(message, 0).get(0).activityInfo.name;
			((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app, message);
			// The receiver's work reaches GcmIntentService through a started-service intent. That
			// intent is taken from the shadow application and handled synchronously by calling
			// onHandleIntent on a created service.
			Intent gcm = shadowOf(app).getNextStartedService();
			Robolectric.buildService(GcmIntentService.class, gcm).create().get().onHandleIntent(gcm);
		}
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		assertEquals("Pesanan Anda sudah dikirim", shadowOf(notification).getContentText());
		controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
		// The detail shows IK00001, the second message's order, so the notification read under id
		// 1 carries the later message.
		assertEquals(": IK00001", text(page().findViewById(R.id.code)));
	}
}
