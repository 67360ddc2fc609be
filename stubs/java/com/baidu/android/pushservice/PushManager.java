// Stand-in for the Baidu push SDK's PushManager: startWork binds at once, with a new channel id, by
// sending the BIND broadcast to the app's own package, so its PushMessageReceiver's onBind runs.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.Random;

public class PushManager {
	/**
	 * Binds with error 0 whatever the key; Baidu's SDK may fail.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		Random random = new Random();
		Intent intent = new Intent(PushMessageReceiver.ACTION_BIND);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, digits(random, 7));
		intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, digits(random, 18));
		intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, digits(random, 19));
		intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, digits(random, 10));
		context.sendBroadcast(intent);
	}

	private static String digits(Random random, int count) {
		StringBuilder s = new StringBuilder();
		s.append(1 + random.nextInt(9));
		while (s.length() < count) {
			s.append(random.nextInt(10));
		}
		return s.toString();
	}
}
