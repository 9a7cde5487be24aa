/*
 * Stand-in for Google Cloud Messaging (com.google.android.gms.gcm), which no registry serves.
 * Written from the app's calls: register answers a registration id made from the app's package and
 * the sender ids (the same id for the same app and senders), and getMessageType reads the type a
 * received push intent carries.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.Arrays;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private final Context mContext;

	private GoogleCloudMessaging(Context context) {
		mContext = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		// Computed locally and never fails; the real register asks Google's servers and can throw
		// IOException.
		return String.format("%08x%08x", mContext.getPackageName().hashCode(), Arrays.hashCode(senderIds));
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
