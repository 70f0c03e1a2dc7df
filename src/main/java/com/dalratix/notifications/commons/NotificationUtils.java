package com.dalratix.notifications.commons;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dalratix.notifications.commons.notification.AppNotification;
import com.dalratix.notifications.commons.notification.NotificationBuilder;
import com.dalratix.notifications.commons.notification.NotificationData;
import com.dalratix.notifications.commons.notification.SmsNotification;
import com.dalratix.notifications.commons.serialization.ObjectSerializer;
import com.dalratix.notifications.commons.store.NotificationStore;
import com.dalratix.wp7notificationslite.WP7NotificationsMultiChoiceAppList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static helpers of the service, the popup and the settings screens.
 */
public class NotificationUtils {

	private static final String SETTINGS_PREFIX = "appsettings_";

	/**
	 * The builder's notification, or the same one already in the store; null when there is none or
	 * when another event repeats a stored one.
	 */
	public static NotificationData buildNotification(NotificationStore store, NotificationBuilder builder) {
		AppNotification notification = builder.build();
		if (notification == null) {
			return null;
		}
		return store.add(notification, builder.getMaxAge());
	}

	/** Writes the app list's default styles, as the app list does on its first load. */
	public static void createDefaultStyles(Context context) {
		new WP7NotificationsMultiChoiceAppList().createDefaultStyleMap(context);
	}

	/** The stored text of a preference, or null when it is not set. */
	public static String readPreference(Context context, String prefsName, String key) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
	}

	/** The app list's map (package to display style), empty when none is stored. */
	public static HashMap<?, ?> loadChoices(Context context, String prefsName, String key) {
		return loadChoices(context.getSharedPreferences(prefsName, Context.MODE_PRIVATE), key);
	}

	private static HashMap<Object, Object> loadChoices(SharedPreferences prefs, String key) {
		HashMap<Object, Object> choices = null;
		try {
			choices = (HashMap<Object, Object>) ObjectSerializer.deserialize(prefs.getString(key, ""));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return choices == null ? new HashMap<Object, Object>() : choices;
	}

	/**
	 * An app's settings (a package, or "messaging"). Its display style is the one of the app list
	 * when the app is in it.
	 */
	public static AppSettings getAppSettings(String packageName, SharedPreferences prefs) {
		AppSettings settings = AppSettings.parse(prefs.getString(SETTINGS_PREFIX + packageName, null));
		HashMap<Object, Object> choices = loadChoices(prefs, "choixApplis");
		if (choices.containsKey(packageName)) {
			settings.setDisplayStyle((Integer) choices.get(packageName));
		}
		return settings;
	}

	/** Stores an app's settings; the app list keeps its display style (see saveStyle). */
	public static void saveAppSettings(AppSettings settings, String packageName, SharedPreferences prefs) {
		prefs.edit().putString(SETTINGS_PREFIX + packageName, settings.toString()).commit();
	}

	/** Stores a display style chosen for the app in the app list. */
	public static void saveStyle(int style, String packageName, SharedPreferences prefs) {
		HashMap<Object, Object> choices = loadChoices(prefs, "choixApplis");
		choices.put(packageName, style);
		try {
			prefs.edit().putString("choixApplis", ObjectSerializer.serialize(choices)).commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Forgets an app's own settings; its display style stays in the app list. */
	public static void removeAppSettings(String packageName, SharedPreferences prefs) {
		prefs.edit().remove(SETTINGS_PREFIX + packageName).commit();
	}

	/** True when the source is one of the comma-separated excludes, case aside. */
	public static boolean isExcluded(String sourceKey, String excludes) {
		if (sourceKey == null || excludes == null) {
			return false;
		}
		for (String exclude : excludes.split(",")) {
			if (exclude.trim().length() > 0 && exclude.trim().equalsIgnoreCase(sourceKey.trim())) {
				return true;
			}
		}
		return false;
	}

	/** The queued notifications from the same source as this one (same app, or same SMS sender), itself included. */
	public static List findRelated(List notifications, NotificationData notification) {
		List related = new ArrayList();
		for (Object o : notifications) {
			NotificationData other = (NotificationData) o;
			if (other.getPackageName().equals(notification.getPackageName())
					&& (!notification.isMessaging() || String.valueOf(other.getSourceKey()).equals(String.valueOf(notification.getSourceKey())))) {
				related.add(other);
			}
		}
		return related;
	}

	/** The app's name when the sender's name is hidden, else the notification's title. */
	public static String buildTitle(Context context, NotificationData notification, boolean sameApp, boolean hideName) {
		String label = notification instanceof AppNotification ? ((AppNotification) notification).getAppLabel() : "";
		if (hideName && label.length() > 0) {
			return label;
		}
		// With sameApp, a title that does not say which app it is from gets the app's name first.
		if (sameApp && label.length() > 0 && !notification.getTitle().startsWith(label)) {
			return label + ": " + notification.getTitle();
		}
		return notification.getTitle();
	}

	/** The text, or the hidden-message line (plural when several are hidden). */
	public static String buildText(NotificationData notification, boolean several, boolean showText, String messageHidden, String messagesHidden) {
		if (showText) {
			return notification.getText();
		}
		return several ? messagesHidden : messageHidden;
	}

	public static boolean hasContactPhoto(NotificationData notification) {
		return notification instanceof SmsNotification && ((SmsNotification) notification).getContactId() > 0;
	}

	/**
	 * Opens what the notification leads to: its content intent, else the conversation of an SMS,
	 * else the app itself.
	 */
	public static void open(NotificationData notification, Context context) {
		AppNotification app = (AppNotification) notification;
		if (app.getContentIntent() != null) {
			try {
				app.getContentIntent().send();
				return;
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		}
		Intent intent;
		if (notification.isMessaging()) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + ((SmsNotification) notification).getAddress()));
		} else {
			intent = context.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		}
		if (intent == null) {
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
