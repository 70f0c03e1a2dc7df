/*
 * Configures the banner screen from the banner XML by locking paid options in lite builds and
 * adding or removing entries according to the fullDetailsEnabled, premiumEnabled and
 * hideBannerIcon flags. Premium builds drop the theme list and expose the colour and shadow
 * options; other builds do the opposite. Entries are removed only after their key has been set up,
 * because findPreference no longer finds a removed entry and the helpers would fail on it.
 */
package com.dalratix.notifications.commons.preference;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.dalratix.notifications.commons.R;

public class BannerPreferences extends NotificationPreferenceActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.banner);

		// Gives the timeout list a summary of its current entry, a summary-updating change
		// listener and a disclaimer click listener.
		setupListPreference(this, "bannertimeout", appContext.getString(R.string.bannerTimeoutDefault), "bannertimeout_disclaimer");
		// Passing false keeps these lists open in every edition; they only get the
		// summary-updating listener.
		disableListInLiteIf("bannerposition", false);
		disableListInLiteIf("ba_wakemode", false);
		// With full details or premium, both photo options are locked in lite and the photo
		// checkbox is unchecked; otherwise the photo option stays open and only the name option is
		// locked.
		if (appContext.getString(R.string.fullDetailsEnabled).equals("true") || appContext.getString(R.string.premiumEnabled).equals("true")) {
			disableInLiteIf("contactphoto", true);
			disableInLiteIf("contactphotoname", true);
			if (isLite()) {
				CheckBoxPreference contactPhotoPref = (CheckBoxPreference) findPreference("contactphoto");
				contactPhotoPref.setChecked(false);
			}
		} else {
			disableInLiteIf("contactphoto", false);
			disableInLiteIf("contactphotoname", true);
		}
		disableInLiteIf("hidecount", false);
		if (this.getString(R.string.fullDetailsEnabled).equals("true") || this.getString(R.string.premiumEnabled).equals("true"))
			disableListInLiteIf("leftswipemode", true);
		else
			disableListInLiteIf("leftswipemode", false);
		disableListInLiteIf("rightswipemode", true);
		disableInLiteIf("disableclick", true);
		disableListInLiteIf("banner_screen_timeout", false);
		disableListInLiteIf("bannertextposition", true);
		disableInLiteIf("ba_hide_icon", true);
		disableListInLiteIf("bannersize", true);

		if (this.appContext.getString(R.string.premiumEnabled).equals("true")) {
			Preference colorAccentPref = findPreference("bannertheme");
			PreferenceCategory appearanceCategory = (PreferenceCategory) findPreference("category_banner");
			appearanceCategory.removePreference(colorAccentPref);
			
			disableListInLiteIf("coloraccent", true);
			disableInLiteIf("customcolor", true);
			disableInLiteIf("shadow", true);
			
			Preference backgroundColorPref = findPreference("color");
			// The colour entries are only disabled in lite, without the locked summary that the
			// other locks show; full builds attach click listeners that receive this activity
			// twice.
			if (edition.equals("lite")) {
				backgroundColorPref.setEnabled(false);
			} else {
				backgroundColorPref.setOnPreferenceClickListener(new BackgroundColorClickListener(this, this));
			}
			
			Preference textColorPref = findPreference("textcolor");
			if (edition.equals("lite")) {
				textColorPref.setEnabled(false);
			} else {
				textColorPref.setOnPreferenceClickListener(new TextColorClickListener(this, this));
			}
		} else {
			Preference coloraccentPref = findPreference("coloraccent");
			Preference bannercolorPref = findPreference("customcolor");
			Preference backgroundColorPref = findPreference("color");
			Preference textcolorPref = findPreference("textcolor");
			Preference shadowPref = findPreference("shadow");

			PreferenceCategory bannerCategory = (PreferenceCategory) findPreference("category_banner");
			
			bannerCategory.removePreference(coloraccentPref);
			bannerCategory.removePreference(bannercolorPref);
			bannerCategory.removePreference(backgroundColorPref);
			bannerCategory.removePreference(textcolorPref);
			bannerCategory.removePreference(shadowPref);
			
			// Without premium the theme list remains, locked in lite unless full details are
			// enabled.
			if (this.getString(R.string.fullDetailsEnabled).equals("true"))
				disableListInLiteIf("bannertheme", false);
			else
				disableListInLiteIf("bannertheme", true);
			
		}

		// When the hideBannerIcon flag is "true", the icon toggle and the text-position list are
		// removed from the banner category.
		if (appContext.getString(R.string.hideBannerIcon).equals("true")) {
			Preference hideBannerIcon = findPreference("ba_hide_icon");
			Preference bannerSize = findPreference("bannersize");
			Preference bannerTextPosition = findPreference("bannertextposition");
			PreferenceCategory bannerCategory = (PreferenceCategory) findPreference("category_banner");
			if (hideBannerIcon != null)
				bannerCategory.removePreference(hideBannerIcon);
			bannerCategory.removePreference(bannerTextPosition);
		}
		
		Preference testBannerPreference = this.findPreference("bannertest");
		testBannerPreference.setOnPreferenceClickListener(new BannerTestClickListener(this));
	}

}
