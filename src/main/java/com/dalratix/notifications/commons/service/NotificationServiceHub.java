package com.dalratix.notifications.commons.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;

import com.dalratix.notifications.commons.AppSettings;
import com.dalratix.notifications.commons.NotificationUtils;
import com.dalratix.notifications.commons.R;
import com.dalratix.notifications.commons.banner.BannerDisplay;
import com.dalratix.notifications.commons.notification.NotificationData;
import com.dalratix.notifications.commons.popup.NotificationQueue;
import com.dalratix.notifications.commons.popup.PopupDisplay;
import com.dalratix.notifications.commons.sound.SoundPlayer;
import com.dalratix.notifications.commons.store.NotificationStore;
import com.dalratix.notifications.commons.vibration.VibrationPatternParser;

/**
 * The one place where the service, the receivers, the popup and the settings screens meet: the
 * preferences, the settings, the queue of the popup and the displays.
 */
public class NotificationServiceHub {

	private static NotificationServiceHub instance = new NotificationServiceHub();

	private Context context;
	private final AppSettings settings = new AppSettings();
	private final NotificationStyle style = new NotificationStyle(this);
	private final NotificationQueue queue = new NotificationQueue();
	private final NotificationStore store = new NotificationStore();
	private final BannerDisplay banners = new BannerDisplay(this);
	private final PopupDisplay popups = new PopupDisplay(this);
	private final NotificationPackages packages = new NotificationPackages(this);

	public static NotificationServiceHub getInstance() {
		return instance;
	}

	/** The service hands itself in on create. */
	public void attach(Context service) {
		this.context = service;
	}

	/** The screens and the app's own senders hand in their context before they use the hub. */
	public void start(Context context) {
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	/** The file that the settings screens write. */
	public SharedPreferences getPreferences() {
		return context.getSharedPreferences(context.getString(R.string.prefsName), Context.MODE_PRIVATE);
	}

	/** The default settings, under the name given to setName. */
	public AppSettings getSettings() {
		return settings;
	}

	/** The settings of the app that the notification comes from. */
	public AppSettings getAppSettings(NotificationData notification) {
		return NotificationUtils.getAppSettings(notification.getPackageName(), getPreferences());
	}

	public NotificationStyle getStyle() {
		return style;
	}

	public NotificationQueue getQueue() {
		return queue;
	}

	public NotificationStore getStore() {
		return store;
	}

	public BannerDisplay getBanners() {
		return banners;
	}

	public PopupDisplay getPopups() {
		return popups;
	}

	public NotificationPackages getPackages() {
		return packages;
	}

	/** The notification sound chosen on the sound screen, else the system's; null for "Silent" (""). */
	public Uri getSound() {
		String sound = getPreferences().getString("soundnotification", null);
		return sound == null ? Settings.System.DEFAULT_NOTIFICATION_URI : sound.length() == 0 ? null : Uri.parse(sound);
	}

	public void vibrate(long[] pattern) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null && pattern.length > 0) {
			vibrator.vibrate(pattern, -1);
		}
	}

	/**
	 * Vibrates and plays the sound for a notification shown, as its app's settings say (1 on, 2 off)
	 * or else the default settings: vibrate is the display's own vibrate setting.
	 */
	public void alert(NotificationData notification, boolean vibrate) {
		AppSettings appSettings = getAppSettings(notification);
		SharedPreferences prefs = getPreferences();
		if (appSettings.getVibrate() == 1 || (appSettings.getVibrate() == 0 && vibrate)) {
			String pattern = appSettings.getPattern().equals("default") ? prefs.getString("vibratepattern", "0,100,100,100,100,100") : appSettings.getPattern();
			vibrate(VibrationPatternParser.parse(pattern));
		}
		if (appSettings.getSound() == 1 || (appSettings.getSound() == 0 && prefs.getString("soundnotification", "").length() > 0)) {
			SoundPlayer.play(context, getSound());
		}
	}

	/** No setting forces the text's visibility in this edition: the privacy settings decide. */
	public boolean isTextVisibilityForced() {
		return false;
	}
}
