package com.dalratix.notifications.commons;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.vending.licensing.LicenseChecker;

/**
 * Process-wide switches of the service. enabled follows NotificationPackages; licensed is cleared
 * when the pro licence check is refused. The lite edition never runs that check.
 */
public final class AppFlags {

	public static boolean enabled = true;
	public static boolean licensed = true;

	/**
	 * Asks the licence server. Only an allowed answer stores the activation flag "abc"; any other
	 * answer leaves the app unlicensed.
	 */
	public static void activate(final Context context) {
		new LicenseChecker(context).checkAccess(new LicenseChecker.Callback() {
			@Override
			public void allow() {
				licensed = true;
				SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.prefsName), 0).edit();
				editor.putBoolean("abc", true);
				editor.commit();
			}

			@Override
			public void dontAllow() {
				licensed = false;
			}
		});
	}
}
