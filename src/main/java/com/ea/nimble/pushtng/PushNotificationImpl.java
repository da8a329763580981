/*
 * The push notification component. On restore it creates the channel that pushes are posted to:
 * the com.ea.nimble.pushtng.channel.id setting, else DEFAULT_CHANNEL_ID.
 */
package com.ea.nimble.pushtng;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.ea.nimble.ApplicationEnvironment;
import com.ea.nimble.Component;
import com.ea.nimble.NimbleApplicationConfiguration;

/**
 * Its id is PushNotification.COMPONENT_ID, so Base's registry and restore() reach it there; on
 * Android 8 or later each restore makes sure the push channel exists.
 */
class PushNotificationImpl extends Component implements IPushNotification {
	private static final String CHANNEL_ID_SETTING = "com.ea.nimble.pushtng.channel.id";

	@Override
	public String getComponentId() {
		return PushNotification.COMPONENT_ID;
	}

	@Override
	public void restore() {
		// Notification channels exist only from API 26, so on older devices restore does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The existence check keeps a missing setting from giving a null id; a numeric setting
			// such as 7 becomes "7".
			String channelId = NimbleApplicationConfiguration.configValueExists(CHANNEL_ID_SETTING) ?
					NimbleApplicationConfiguration.getConfigValueAsString(CHANNEL_ID_SETTING) :
					PushNotification.DEFAULT_CHANNEL_ID;
			NotificationManager notificationManager = (NotificationManager) ApplicationEnvironment.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			// Android keeps one channel per id, so a repeat on a later start adds no second
			// channel.
			notificationManager.createNotificationChannel(new NotificationChannel(channelId, PushNotification.DEFAULT_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
		}
	}
}
