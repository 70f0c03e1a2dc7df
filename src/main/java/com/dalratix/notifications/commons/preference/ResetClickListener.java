/*
 * Asks for confirmation in a dialog that uses this object as its OK handler. On OK, a listener
 * built with a package drops that app's settings and rebuilds the screen, while one built without
 * a package removes each entry of the app's private preferences except the listed keys and keys
 * with the kept prefix or suffix.
 */
package com.dalratix.notifications.commons.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;

import com.dalratix.notifications.commons.NotificationUtils;
import com.dalratix.notifications.commons.R;

import java.util.Arrays;
import java.util.List;

/**
 * After a confirmation, restores the default settings (hub) or one app's settings (per-app screen).
 */
public class ResetClickListener implements Preference.OnPreferenceClickListener, DialogInterface.OnClickListener {
	/** What the reset of the default settings keeps: the app list, the apps' settings, the flags. */
	private static final List<String> KEPT = Arrays.asList("choixApplis", "firstlaunch", "firstactivation", "abc");

	private final Activity activity;
	private final SharedPreferences prefs;
	private final String packageName;

	/**
	 * Hub form: packageName stays null, which selects the full reset; the screen argument is not
	 * kept.
	 */
	public ResetClickListener(Activity activity, Activity screen, Context context) {
		this.activity = activity;
		this.prefs = context.getSharedPreferences(context.getString(R.string.prefsName), Context.MODE_PRIVATE);
		this.packageName = null;
	}

	public ResetClickListener(Activity activity, String packageName) {
		this.activity = activity;
		this.prefs = activity.getSharedPreferences(activity.getString(R.string.prefsName), Context.MODE_PRIVATE);
		this.packageName = packageName;
	}

	public boolean onPreferenceClick(Preference preference) {
		new AlertDialog.Builder(activity).setTitle(preference.getTitle()).setMessage(R.string.resetConfirm)
				.setPositiveButton(android.R.string.ok, this).setNegativeButton(android.R.string.cancel, null).show();
		return true;
	}

	public void onClick(DialogInterface dialog, int which) {
		// A per-app reset touches only that package's settings, and recreate redraws the screen
		// from the values now stored.
		if (packageName != null) {
			NotificationUtils.removeAppSettings(packageName, prefs);
			activity.recreate();
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		// Removals are gathered in one editor and applied together by the single commit after the
		// loop.
		for (String key : prefs.getAll().keySet()) {
			// A key survives if it is listed, starts with "appsettings_" or ends with
			// "_disclaimer"; for example "vibrate" is removed, while "appsettings_x" and
			// "faq_disclaimer" stay.
			if (!KEPT.contains(key) && !key.startsWith("appsettings_") && !key.endsWith("_disclaimer")) {
				editor.remove(key);
			}
		}
		editor.commit();
	}
}
