/*
 * Stand-in for the push service's client (Google Cloud Messaging), which is not rebuilt here.
 * register answers a registration id made from the sender ids and the app's package.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0)
			throw new IOException("MISSING_SENDER");
		return "reg-" + String.join("-", senderIds) + "-" + context.getPackageName();
	}
}
