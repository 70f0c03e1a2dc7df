package com.dalratix.notifications.commons.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalratix.notifications.AppTestBase;
import com.dalratix.notifications.commons.AppSettings;
import com.dalratix.notifications.commons.NotificationUtils;
import com.dalratix.wp7notificationslite.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SingleAppPreferencesTest extends AppTestBase {

	private static final String PKG = "com.example.mail";
	private final Drawable icon = new ColorDrawable(0xff3366cc);

	@Before
	public void installAppWithSettings() {
		PackageInfo info = new PackageInfo();
		info.packageName = PKG;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PKG;
		info.applicationInfo.nonLocalizedLabel = "Mail";
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).setApplicationIcon(PKG, icon);
		AppSettings settings = NotificationUtils.getAppSettings(PKG, prefs());
		settings.setTimeout(8);
		settings.setHideText(2);
		NotificationUtils.saveAppSettings(settings, PKG, prefs());
	}

	private ActivityController<SingleAppPreferences> open() {
		Intent intent = new Intent(app, SingleAppPreferences.class).putExtra("packageName", PKG);
		return Robolectric.buildActivity(SingleAppPreferences.class, intent).setup();
	}

	@Test
	public void showsTheAppsValuesAndStoresAStyleChange() {
		SingleAppPreferences screen = open().get();
		ListPreference style = (ListPreference) screen.findPreference("sa_style");
		assertEquals("0", style.getValue());
		assertEquals("Banner", style.getSummary());
		assertEquals("8", ((ListPreference) screen.findPreference("sa_timeout")).getValue());
		assertEquals("2", ((ListPreference) screen.findPreference("sa_hidetext")).getValue());
		Preference hideText = screen.findPreference("sa_hidetext");
		assertFalse(hideText.isEnabled());
		assertEquals(app.getString(R.string.lockedSummaryText), hideText.getSummary());

		assertTrue(style.getOnPreferenceChangeListener().onPreferenceChange(style, "1"));
		assertEquals("Popup", style.getSummary());
		AppSettings stored = NotificationUtils.getAppSettings(PKG, prefs());
		assertEquals(1, stored.getStyle());
		assertEquals(2, stored.getHideText());
	}

	@Test
	public void resetAsksThenForgetsTheAppsSettings() {
		SingleAppPreferences screen = open().get();
		Preference reset = screen.findPreference("sa_reset");
		reset.getOnPreferenceClickListener().onPreferenceClick(reset);
		assertEquals(2, NotificationUtils.getAppSettings(PKG, prefs()).getHideText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, NotificationUtils.getAppSettings(PKG, prefs()).getHideText());
		assertEquals(0, NotificationUtils.getAppSettings(PKG, prefs()).getTimeout());
	}

	@Test
	public void appInfoRowShowsTheAppAndOpensItsDetails() {
		SingleAppPreferences screen = open().get();
		IconPreferenceScreen appInfo = (IconPreferenceScreen) screen.findPreference("appInfos");
		assertEquals("Mail", appInfo.getTitle());
		assertEquals(PKG, appInfo.getSummary());
		View row = appInfo.getView(null, new ListView(screen));
		assertSame(icon, ((ImageView) row.findViewById(R.id.icon)).getDrawable());

		appInfo.getOnPreferenceClickListener().onPreferenceClick(appInfo);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
		assertEquals("package:" + PKG, started.getDataString());
	}
}
