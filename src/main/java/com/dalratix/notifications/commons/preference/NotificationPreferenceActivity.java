/*
 * Provides the base for the settings screens: onCreate fills the shared fields and sets the
 * layout, and the helpers use those fields to lock options in lite builds or keep list summaries
 * in step with the chosen entry. Subclasses must call super.onCreate before any helper and add
 * their XML before looking keys up, because every helper reads edition or sharedPrefs and calls
 * findPreference, throwing on a missing key. Each helper sets the preference's single change
 * listener, so a later helper call on the same key replaces the earlier one.
 */
package com.dalratix.notifications.commons.preference;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.dalratix.notifications.commons.R;
import com.dalratix.notifications.commons.service.NotificationServiceHub;

/**
 * Preference Helper to handle frequently used methods across all the Preference implementations
 *
 */
public abstract class NotificationPreferenceActivity extends PreferenceActivity {

	/**
	 * Application context, null until onCreate runs; subclasses read their flag strings through
	 * it.
	 */
	public Context appContext;
	protected SharedPreferences sharedPrefs;
	protected String lockedSummary;
	/**
	 * Value of typeVersion; exactly "lite" marks the lite build for every helper.
	 */
	protected String edition;
	protected String prefsName;

	/**
	 * Maps a stored value to its display label by scanning all entry values; the last match wins,
	 * and no match falls back to the first entry. With values ["0","1","2"] and entries
	 * ["Off","On","Auto"], "2" gives "Auto" and "9" gives "Off"; an empty entry array throws.
	 */
	public static String entryForValue(ListPreference list, String curValue) {
		CharSequence[] entries = list.getEntries();
		CharSequence[] vals = list.getEntryValues();

		int index = 0;

		int count = 0;
		for (CharSequence cs : vals) {
			String s = cs.toString();
			if (s.equals(curValue)) {
				index = count;
			}
			count++;
		}

		return entries[index].toString();
	}

	/**
	 * Adds the disclaimer click listener and a change listener that always accepts the change; for
	 * the al_wakemode key it also stores acquire_wake_lock as true when the new value is "1" and
	 * false for any other value.
	 */
	public final void setupClickPreference(final Context context, String key, final String disclaimerKey, final String entryToCheck) {
		final Preference pref = findPreference(key);

		pref.setOnPreferenceClickListener(new DisclaimerClickListener(this, entryToCheck, context, disclaimerKey));

		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if (pref.getKey().equals("al_wakemode")) {
					if (newValue.equals("1")) {
						SharedPreferences.Editor editor = sharedPrefs.edit();
						editor.putBoolean("acquire_wake_lock", true);
						editor.commit();
					} else {
						SharedPreferences.Editor editor = sharedPrefs.edit();
						editor.putBoolean("acquire_wake_lock", false);
						editor.commit();
					}
				}
				return true;
			}
		});
	}

	/**
	 * Posts an auto-cancelling notification with ID 1 whose tap opens activityToShow; the ticker
	 * and the body both use notificationText.
	 */
	public final void showNotification(Class<?> activityToShow) {
		NotificationManager mNotifyMgr = 
				(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, activityToShow), 0);
		
		int icon = R.drawable.icon;
		CharSequence tickerText = appContext.getString(R.string.notificationText);
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		CharSequence contentTitle = appContext.getString(R.string.notificationTitle);
		CharSequence contentText = appContext.getString(R.string.notificationText);
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, contentTitle);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, contentText);
		notification.contentIntent = contentIntent;
		mNotifyMgr.notify(1, notification);
	}

	/**
	 * Works like showNotification but with the alternate strings and defaults cleared, so no
	 * default sound, vibration or lights are used; because both share ID 1, either one replaces
	 * the other.
	 */
	public final void showAlternateNotification(Class<?> activityToShow) {
		NotificationManager mNotifyMgr = 
				(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, activityToShow), 0);
		
		int icon = R.drawable.icon;
		CharSequence tickerText = appContext.getString(R.string.alternateText);
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		CharSequence contentTitle = appContext.getString(R.string.alternateTitle);
		CharSequence contentText = appContext.getString(R.string.alternateText);
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, contentTitle);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, contentText);
		notification.contentIntent = contentIntent;
		notification.defaults = 0;
		mNotifyMgr.notify(1, notification);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Shows the current entry as the summary, attaches the disclaimer click listener, and on
	 * change finds the new value's index to show its label; for example, value "2" at index 2
	 * shows entries[2].
	 */
	public final void setupListPreference(final Context context, String key, final String disclaimerKey,
			final String entryToCheck) {
		final ListPreference pref = (ListPreference) findPreference(key);

		pref.setSummary(pref.getEntry());

		pref.setOnPreferenceClickListener(new DisclaimerClickListener(this, entryToCheck, context, disclaimerKey));

		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				int index = pref.findIndexOfValue(newValue.toString());
				String str = (String) pref.getEntries()[index];
				pref.setSummary(str);
				return true; // return true so it persists.
			}
		});
	}

	public final void disableListInLiteIf(String key, boolean should) {
		final ListPreference pref = (ListPreference) findPreference(key);
		// Locks only when the build is lite and should is true; otherwise the list stays usable
		// and its summary follows the chosen entry.
		if (edition.equals("lite") && should) {
			pref.setEnabled(false);
			pref.setSummary(this.lockedSummary);
		} else {
			pref.setSummary(pref.getEntry());
			pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					int index = pref.findIndexOfValue(newValue.toString());
					String str = (String) pref.getEntries()[index];
					pref.setSummary(str);
					return true; // return true so it persists.
				}
			});
		}
	}

	/**
	 * Locks unconditionally in lite builds; other builds get the same al_wakemode handling as
	 * setupClickPreference.
	 */
	public final void disableInLite(String key) {
		final Preference pref = findPreference(key);
		if (edition.equals("lite")) {
			pref.setEnabled(false);
			pref.setSummary(this.lockedSummary);
		} else {
			pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					if (pref.getKey().equals("al_wakemode")) {
						if (newValue.equals("1")) {
							SharedPreferences.Editor editor = sharedPrefs.edit();
							editor.putBoolean("acquire_wake_lock", true);
							editor.commit();
						} else {
							SharedPreferences.Editor editor = sharedPrefs.edit();
							editor.putBoolean("acquire_wake_lock", false);
							editor.commit();
						}
					}
					return true;
				}
			});
		}
	}

	public final void disableInLiteIf(String key, boolean should) {
		final Preference pref = findPreference(key);
		if (edition.equals("lite") && should) {
			pref.setEnabled(false);
			pref.setSummary(this.lockedSummary);
		} else {
			// The listener accepts every change and leaves the summary alone.
			pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					return true;
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = this.getApplicationContext();
		// The screens read the hub's settings before the service may have run.
		NotificationServiceHub.getInstance().start(appContext);
		// This opens the same file as prefsName.
		sharedPrefs = this.getBaseContext().getSharedPreferences(this.getBaseContext().getString(R.string.prefsName), MODE_PRIVATE);
		lockedSummary = appContext.getString(R.string.lockedSummaryText);
		
		edition = this.getString(R.string.typeVersion);
		prefsName = this.getString(R.string.prefsName);
		
		setContentView(R.layout.prefs);
	}

	public final String getLockedSummary() {
		return this.lockedSummary;
	}

	/**
	 * Compares with the exact string "lite", the same test the helpers make on edition.
	 */
	public final boolean isLite() {
		return edition.equals("lite");
	}

	public final String getPrefsName() {
		return prefsName;
	}


}
