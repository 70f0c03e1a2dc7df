/*
 * The launch test loads the launcher activity class by name from the launch intent, builds it, and
 * prints its title and component. print then walks the preference tree depth-first, indenting each
 * nested group by two more spaces.
 */
package com.dalratix.wp7notificationslite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): launches the app's launcher activity under Robolectric, as the home
 * screen would, and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Loading the class by name runs whatever activity the manifest marks as launcher; the
		// cast below throws ClassCastException if that activity is not a PreferenceActivity.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		PreferenceActivity screen = (PreferenceActivity) Robolectric.buildActivity(main, launch).setup().get();
		System.out.println("== " + screen.getTitle() + " (" + launch.getComponent().flattenToShortString() + ")");
		print(screen.getPreferenceScreen(), "");
	}

	private static void print(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			// Each line holds the title, then " : " and the summary when one is set, then
			// "[disabled]" only for disabled entries that are not groups, then the key in
			// parentheses.
			System.out.println(indent + "- " + p.getTitle() + (p.getSummary() == null ? "" : " : " + p.getSummary())
					+ (p.isEnabled() || p instanceof PreferenceGroup ? "" : " [disabled]") + "  (" + p.getKey() + ")");
			if (p instanceof PreferenceGroup) {
				print((PreferenceGroup) p, indent + "  ");
			}
		}
	}
}
