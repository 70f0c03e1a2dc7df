/*
 * Builds the alert settings screen from the alerts XML, then uses the base class helpers to lock
 * paid options in lite builds, hides entries that the build's string flags switch off, and wires
 * the test row. Every helper looks its key up with findPreference, so each must run while that
 * preference is still in the tree.
 */
package com.dalratix.notifications.commons.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceCategory;

import com.dalratix.notifications.commons.R;

public class AlertPreferences extends NotificationPreferenceActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.alerts);
		setContentView(R.layout.prefs);
		
		// The theme list stays open in lite builds only when contact photos are enabled; otherwise
		// it is locked with the locked summary.
		if (appContext.getString(R.string.contactPhotoEnabled).equals("true"))
			disableListInLiteIf("al_theme", false);
		else 
			disableListInLiteIf("al_theme", true);
		
		disableListInLiteIf("al_wakemode", false);
		disableInLiteIf("al_screenoff", true);
		disableListInLiteIf("al_screentimeout", true);
		disableInLiteIf("al_lowbrightness", true);
		disableInLiteIf("al_hide_icon", true);
		
		// Builds whose package name has this prefix always hide the icon: the value is stored as
		// true and the checkbox is removed, which is why the lock call on the same key runs before
		// this.
		if (appContext.getPackageName().startsWith("com.dalratix.iphonenotifications")) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putBoolean("al_hide_icon", true);
			editor.commit();
			PreferenceCategory popupCategory = (PreferenceCategory) findPreference("category_popup");
			popupCategory.removePreference(findPreference("al_hide_icon"));
		}
		
		findPreference("al_test").setOnPreferenceClickListener(new AlertTestClickListener(this));
		
		// Photos - Premium
		if (this.getString(R.string.contactPhotoEnabled).equals("true")) {
			disableInLiteIf("contactphoto", true);
			disableInLiteIf("contactphotoname", true);
			if (isLite()) {
				CheckBoxPreference contactPhotoPref = (CheckBoxPreference) findPreference("contactphoto");
				contactPhotoPref.setChecked(false);
			}
		} else {
			// Without the photo flag, both photo options are removed from the popup category
			// instead of being locked.
			CheckBoxPreference contactPhotoPref = (CheckBoxPreference) findPreference("contactphoto");
			CheckBoxPreference contactPhotoName = (CheckBoxPreference) findPreference("contactphotoname");
			PreferenceCategory popupCategory = (PreferenceCategory) findPreference("category_popup");
			popupCategory.removePreference(contactPhotoPref);
			popupCategory.removePreference(contactPhotoName);
		}

	}

}
