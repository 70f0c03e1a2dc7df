/*
 * Acts as the abstract entry screen of the app. onCreate reconciles the package state with the
 * accessibility service, in full builds offers to uninstall a companion package through the
 * notification pipeline, runs the first-activation hook, and only then inflates the main XML and
 * wires the service, license, help and unlock rows. onResume refreshes the service row and drops
 * the license row, since both states can change while the screen is hidden.
 */
package com.dalratix.notifications.commons.preference;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.dalratix.notifications.commons.AppFlags;
import com.dalratix.notifications.commons.R;
import com.dalratix.notifications.commons.data.NotificationPayload;
import com.dalratix.notifications.commons.service.NotificationAccessibilityService;
import com.dalratix.notifications.commons.service.NotificationPackages;
import com.dalratix.notifications.commons.service.NotificationServiceHub;

import java.util.List;

public abstract class MainNotificationPreferenceActivity extends
		NotificationPreferenceActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		edition = getString(R.string.typeVersion);
		boolean isLite = false;
		if (edition.equals("lite")) {
			isLite = true;
		}

		if (!NotificationAccessibilityService.isRunning()) {
			NotificationPackages.setPackageEnabled(appContext, appContext.getPackageName(), false);
		}

		// Offer to uninstall the other app if it's installed
		if (!isLite) {
			boolean packageInstalled = false;
			Context context = appContext;
			String packageName = appContext.getString(R.string.otherAppPackage);
			PackageManager packageManager = context.getPackageManager();
			List<PackageInfo> list = packageManager.getInstalledPackages(0);
			for (int i = 0; i < list.size(); i++) {
				PackageInfo pi = list.get(i);
				if (pi.packageName.equals(packageName))
					packageInstalled = true;
			}

			if (packageInstalled) {
				Intent intent = new Intent(Intent.ACTION_DELETE,
						Uri.parse("package:"
								+ context
										.getString(R.string.otherAppPackage)));
				// NEW_TASK lets the delete intent be started from a non-activity context, as it
				// travels inside the payload sent through the service hub rather than being
				// started here.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				NotificationPayload data = new NotificationPayload();
				data.setTitle(context
						.getString(R.string.payloadTitle));
				data.setText(context.getString(R.string.payloadText));
				data.setIntent(intent);
				// The hub is started and "ios5" added to its packages before the payload is sent
				// through them.
				NotificationServiceHub.getInstance().start(context);
				NotificationServiceHub.getInstance().getPackages()
						.addPackage("ios5");
				NotificationServiceHub.getInstance().getPackages()
						.send(data);
			}
		}

		// Runs before the main XML is inflated whenever the flag is missing or true; nothing in
		// this class writes it, so clearing it is left to onFirstActivation.
		if (sharedPrefs.getBoolean("firstactivation", true)) {
			onFirstActivation();
		}

		addPreferencesFromResource(R.xml.main);

		// If the package lookup fails, the version summary stays the empty string.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Preference versionPref = findPreference("appversion");
		versionPref.setSummary(versionName);

		Preference activeService = this.findPreference("activerService");
		// The row is enabled with active text only when the service runs; otherwise it keeps its
		// XML state, and onResume sets the final text either way.
		if (NotificationAccessibilityService.isRunning()) {
			activeService.setEnabled(true);
			activeService.setTitle(this.getString(R.string.serviceActiveTitle));
			activeService.setSummary(this.getString(R.string.serviceActiveSummary));
		}
		activeService.setOnPreferenceClickListener(new ActiveServiceClickListener(this));

		// Premium
		Preference checkLicensePreference = (Preference) this.findPreference("checkLicense");
		final SharedPreferences premiumPrefs = getSharedPreferences(this.getString(R.string.prefsName), 0);
		// The license row is dropped in lite builds or when the "abc" flag in the prefsName file
		// is true; premiumPrefs opens the same file as sharedPrefs.
		if (this.appContext.getString(R.string.typeVersion).equals("lite") || premiumPrefs.getBoolean("abc", false)) {
			PreferenceCategory servicePref = (PreferenceCategory) findPreference("category_service");
			servicePref.removePreference(checkLicensePreference);
		} else {
			checkLicensePreference.setOnPreferenceClickListener(new LicenseCheckClickListener(this, this));
		}

		findPreference("faq").setOnPreferenceClickListener(new FaqClickListener(this));
		findPreference("contact").setOnPreferenceClickListener(new ContactClickListener(this));
		final String packageName = this.appContext.getPackageName();
		findPreference("rateme").setOnPreferenceClickListener(new RateClickListener(this, packageName));
		findPreference("otherapps").setOnPreferenceClickListener(new OtherAppsClickListener(this));
		// Lite builds append the unlock XML after the main one and pass the unlockKey string to
		// its click listener.
		if (isLite) {
			addPreferencesFromResource(R.xml.unlock);
			String url = getString(R.string.unlockKey);
			findPreference("unlock").setOnPreferenceClickListener(new UnlockClickListener(this, url));
		}
	}

	/**
	 * Hook for subclasses, called from onCreate before any preference is inflated.
	 */
	public abstract void onFirstActivation();

	@Override
	protected void onResume() {
		super.onResume();

		Preference activeService = this.findPreference("activerService");
		// Running and licensed shows the active text; running but unlicensed overwrites it with
		// the inactive title and restricted summary; not running shows the inactive text.
		if (NotificationAccessibilityService.isRunning()) {
			activeService.setTitle(this.getString(R.string.serviceActiveTitle));
			activeService.setSummary(this.getString(R.string.serviceActiveSummary));
			if (!AppFlags.licensed) {
				activeService.setTitle(this.getString(R.string.serviceInactiveTitle));
				activeService.setSummary(this.getString(R.string.serviceRestrictedSummary));
			}
		} else {
			activeService.setTitle(this.getString(R.string.serviceInactiveTitle));
			activeService.setSummary(this.getString(R.string.serviceInactiveSummary));
		}

		Preference checkLicense = (Preference) this.findPreference("checkLicense");
		final SharedPreferences premiumPrefs = getSharedPreferences(this.getString(R.string.prefsName), 0);
		if (appContext.getString(R.string.typeVersion).equals("lite") || premiumPrefs.getBoolean("abc", false)) {
			PreferenceCategory servicePref = (PreferenceCategory) findPreference("category_service");
			// The null check covers a row already removed in onCreate, which findPreference no
			// longer finds.
			if (checkLicense != null)
				servicePref.removePreference(checkLicense);
		}
	}

}
