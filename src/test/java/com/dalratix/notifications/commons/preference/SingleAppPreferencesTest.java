/*
 * Tests for the per-app settings screen, which is opened with a packageName extra. It must show
 * the app's stored values and write a style change into the serialized app list. It must also
 * forget the app's own settings after a confirmed reset, and show the app's label and icon with a
 * link to its system details. The @Before step installs a labelled package with an icon and seeds
 * appsettings_ plus the package name with JSON, and choixApplis with a map giving the package
 * style 2; every test starts from that state.
 */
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
import com.dalratix.notifications.commons.serialization.ObjectSerializer;
import com.dalratix.wp7notificationslite.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class SingleAppPreferencesTest extends AppTestBase {

	/**
	 * Used as the installed package name, as the suffix of its settings key, and as its key in the
	 * choixApplis map.
	 */
	private static final String PKG = "com.example.mail";
	/**
	 * Kept as a field so the app-info row can be checked by identity to show this exact drawable.
	 */
	private final Drawable icon = new ColorDrawable(0xff3366cc);

	/** The app is installed with stored settings, disabled in the app list. */
	@Before
	public void installAppWithSettings() throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = PKG;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PKG;
		info.applicationInfo.nonLocalizedLabel = "Mail";
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).setApplicationIcon(PKG, icon);
		// choixApplis maps package names to style numbers; the screen is expected to show style 2
		// as "Disabled".
		HashMap<String, Integer> choices = new HashMap<String, Integer>();
		choices.put(PKG, 2);
		prefs().edit().putString("appsettings_" + PKG, "{\"timeout\":8,\"hideText\":2}")
				.putString("choixApplis", ObjectSerializer.serialize(choices)).commit();
	}

	/**
	 * Each call builds a new activity, so reopening shows what was stored rather than the state
	 * held by the previous instance.
	 */
	private ActivityController<SingleAppPreferences> open() {
		Intent intent = new Intent(app, SingleAppPreferences.class).putExtra("packageName", PKG);
		return Robolectric.buildActivity(SingleAppPreferences.class, intent).setup();
	}

	private static String value(SingleAppPreferences screen, String key) {
		return ((ListPreference) screen.findPreference(key)).getValue();
	}

	/**
	 * Deserializes the whole app list and returns the style stored for PKG. The callers compare it
	 * as an Object with an int literal, so it must come back as an Integer.
	 */
	private Object styleInTheAppList() throws Exception {
		return ((Map<?, ?>) ObjectSerializer.deserialize(prefs().getString("choixApplis", null))).get(PKG);
	}

	@Test
	public void showsTheAppsStoredValuesAndStoresAStyleChange() throws Exception {
		SingleAppPreferences screen = open().get();
		ListPreference style = (ListPreference) screen.findPreference("sa_style");
		assertEquals("2", style.getValue());
		assertEquals("Disabled", style.getSummary());
		assertEquals("8", value(screen, "sa_timeout"));
		assertEquals("2", value(screen, "sa_hidetext"));
		Preference hideText = screen.findPreference("sa_hidetext");
		// hidetext keeps showing its stored "2" while being disabled with the locked summary.
		assertFalse(hideText.isEnabled());
		assertEquals(app.getString(R.string.lockedSummaryText), hideText.getSummary());

		// The listener must accept style 1, relabel the summary "Popup" and write 1 into
		// choixApplis. A reopened screen then shows style 1 with hidetext unchanged.
		assertTrue(style.getOnPreferenceChangeListener().onPreferenceChange(style, "1"));
		assertEquals("Popup", style.getSummary());
		assertEquals(1, styleInTheAppList());
		screen = open().get();
		assertEquals("1", value(screen, "sa_style"));
		assertEquals("2", value(screen, "sa_hidetext"));
	}

	@Test
	public void openingTheScreenOfAnAppNotInTheListLeavesTheListAndAPickedStyleIsStored() throws Exception {
		// With no app list stored, a full open-to-destroy cycle must not create choixApplis; only
		// picking a style adds the entry, here with style 0.
		prefs().edit().remove("choixApplis").commit();
		open().pause().stop().destroy();
		assertFalse(prefs().contains("choixApplis"));
		ListPreference style = (ListPreference) open().get().findPreference("sa_style");
		style.getOnPreferenceChangeListener().onPreferenceChange(style, "0");
		assertEquals(0, styleInTheAppList());
	}

	@Test
	public void resetAsksThenForgetsTheAppsSettingsButNotItsStyle() {
		SingleAppPreferences screen = open().get();
		Preference reset = screen.findPreference("sa_reset");
		// The click alone only asks, so a new screen still shows hidetext "2". After the positive
		// button, timeout and hidetext read "0", while the style, kept in choixApplis rather than
		// in the app's settings, stays "2".
		reset.getOnPreferenceClickListener().onPreferenceClick(reset);
		assertEquals("2", value(open().get(), "sa_hidetext"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		screen = open().get();
		assertEquals("0", value(screen, "sa_hidetext"));
		assertEquals("0", value(screen, "sa_timeout"));
		assertEquals("2", value(screen, "sa_style"));
	}

	@Test
	public void appInfoRowShowsTheAppAndOpensItsDetails() {
		SingleAppPreferences screen = open().get();
		IconPreferenceScreen appInfo = (IconPreferenceScreen) screen.findPreference("appInfos");
		assertEquals("Mail", appInfo.getTitle());
		assertEquals(PKG, appInfo.getSummary());
		// With no view to reuse, getView inflates a fresh row, with a ListView on this screen as
		// its parent.
		View row = appInfo.getView(null, new ListView(screen));
		assertSame(icon, ((ImageView) row.findViewById(R.id.icon)).getDrawable());

		// The click must open the system details screen for this app, with a package: URI built
		// from its name.
		appInfo.getOnPreferenceClickListener().onPreferenceClick(appInfo);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
		assertEquals("package:" + PKG, started.getDataString());
	}
}
