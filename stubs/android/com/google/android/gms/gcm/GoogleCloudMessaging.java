package com.google.android.gms.gcm;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging, which needs Play services and is not served here. It
 * registers nothing with Google: register hands out a fresh registration id of its own making.
 */
public class GoogleCloudMessaging {

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) {
		return UUID.randomUUID().toString();
	}
}
