/*
 * Turns each incoming push message into a system notification, on the IntentService worker thread.
 * onHandleIntent builds the notification only when the message has extras, then passes the intent
 * to GcmBroadcastReceiver.completeWakefulIntent in either case. The notif_type extra picks one of
 * three content strings, and order_id is forwarded to MainActivity when the notification is
 * tapped.
 */
package com.ixmerex.iklaster;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.ixmerex.iklaster.view.activity.MainActivity;

public class GcmIntentService extends IntentService {
	private static final int NOTIFICATION_ID = 1;
	
	public GcmIntentService() {
		super("GcmIntentService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if (!extras.isEmpty())
			generateNotification(extras);
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	private void generateNotification(Bundle extras) {
		long currentTime = System.currentTimeMillis();
		CharSequence contentText = null;
		// notif_type must be a decimal string: 0, 1 and 2 each select a text, any other number
		// leaves contentText null, and a missing or non-numeric value throws
		// NumberFormatException.
		switch (Integer.parseInt(extras.getString("notif_type"))) {
		case 0:
			contentText = getString(R.string.notification_content_text1);
			break;
		case 1:
			contentText = getString(R.string.notification_content_text2);
			break;
		case 2:
			contentText = getString(R.string.notification_content_text3);
			break;
		}
		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.putExtra("order_id", extras.getString("order_id"));
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its order_id extra
		// is replaced by the latest message's.
		Notification notification = new NotificationCompat.Builder(getApplicationContext())
				.setSmallIcon(R.drawable.ic_launcher).setTicker(getString(R.string.notification_ticker_text)).setWhen(currentTime)
				.setContentTitle(getString(R.string.notification_content_title)).setContentText(contentText)
				.setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)).build();
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 makes each new message replace the previous notification instead of
		// adding another.
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
}
