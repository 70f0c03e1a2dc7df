/*
 * Builds the settings screen for one package, named by the "packageName" intent extra. onCreate
 * loads that package's AppSettings from sharedPrefs, fills the header with the app's label and
 * icon, and seeds each preference's value and summary from the settings. It attaches a change
 * listener to each preference, built with the package name. Resource string flags decide which
 * preferences are removed from their categories. getPreferenceList collects the preferences that
 * disablePreferences, refreshStates and applyZeroTimeout enable or disable as a group. onResume
 * reloads the settings, picks one of those three from the enable box and the display style, and
 * writes the settings back.
 */
package com.dalratix.notifications.commons.preference;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.dalratix.notifications.commons.AppSettings;
import com.dalratix.notifications.commons.NotificationUtils;
import com.dalratix.notifications.commons.R;

import java.util.ArrayList;
import java.util.List;

public class SingleAppPreferences extends NotificationPreferenceActivity {

	PackageManager packageManager;

	/**
	 * Disables every preference from getPreferenceList; when isLite() is true each one also gets
	 * the getLockedSummary() text as its summary.
	 */
	final void disablePreferences() {

        for (Preference preference : (List<Preference>) getPreferenceList()) {

            preference.setEnabled(false);
            if (isLite()) preference.setSummary(getLockedSummary());

        }

	}
	
	/**
	 * Enables the collected preferences, or disables them and sets the locked summary when
	 * isLite() is true. When not lite, it then sets the timeout summary from the stored settings
	 * value, so it matches the stored timeout rather than any text set earlier.
	 */
	private void refreshStates(AppSettings settings) {

        for (Preference preference : (List<Preference>) getPreferenceList()) {

            if (!isLite()) {
                preference.setEnabled(true);
            } else {
                preference.setEnabled(false);
                preference.setSummary(getLockedSummary());
            }

        }


        ListPreference timeout = (ListPreference) findPreference("sa_timeout");
		if (timeout != null && !isLite()) {
			timeout.setEnabled(true);
			timeout.setSummary(entryForValue(timeout, String.valueOf(settings.getTimeout())));
		}
	
	}

    /**
     * Does the same enable pass as refreshStates, then pins the timeout: it is disabled and set to
     * "0". Outside lite its summary shows the entry for "0"; in lite it keeps the locked summary
     * set in the loop.
     */
    final void applyZeroTimeout() {

        for (Preference preference : (List<Preference>) getPreferenceList()) {

            if (!isLite()) {
                preference.setEnabled(true);
            } else {
                preference.setEnabled(false);
                preference.setSummary(getLockedSummary());
            }

        }


        ListPreference timeout = (ListPreference) findPreference("sa_timeout");

        if (timeout!=null) {
            timeout.setEnabled(false);
            timeout.setValue("0");
            if (!isLite()) {
                timeout.setSummary(entryForValue(timeout, "0"));
            }
        }

    }

    /**
     * Preferences that onCreate may remove from their category are null-checked, because
     * findPreference no longer finds them after removal and returns null. The rest are added
     * without a check, and their order here is the order callers iterate in.
     */
    private List getPreferenceList() {

        ListPreference hideName = (ListPreference) findPreference("sa_hidename");
        ListPreference hideText = (ListPreference) findPreference("sa_hidetext");
        ListPreference pattern = (ListPreference) findPreference("sa_pattern");
        ListPreference vibrate = (ListPreference) findPreference("sa_vibrate");
        ListPreference foreground = (ListPreference) findPreference("sa_foreground");
        ListPreference screenTimeout = (ListPreference) findPreference("sa_screentimeout");
        ListPreference wakemode = (ListPreference) findPreference("sa_wakemode");

        ListPreference styleTheme = (ListPreference) findPreference("sa_theme");

        ListPreference sound = (ListPreference) findPreference("sa_sound");
        ListPreference timeout = (ListPreference) findPreference("sa_timeout");

        ListPreference accentColor = (ListPreference) findPreference("sa_color_accent");
        Preference enableCustomColor = findPreference("sa_enable_custom_color");
        Preference customColor = findPreference("sa_custom_color");
        Preference customTextColor = findPreference("sa_custom_text_color");

        Preference filter = findPreference("sa_filter");

        List list = new ArrayList();

        list.add(hideName);
        list.add(hideText);
        list.add(vibrate);
        list.add(pattern);
        if (foreground != null) list.add(foreground);
        list.add(screenTimeout);
        list.add(wakemode);

        if (styleTheme != null) list.add(styleTheme);

        if (timeout != null) list.add(timeout);

        if (accentColor != null) list.add(accentColor);

        if (enableCustomColor != null) list.add(enableCustomColor);
        if (customColor != null) list.add(customColor);
        if (customTextColor != null) list.add(customTextColor);

        list.add(sound);
        list.add(filter);

        return list;

    }
	
    /**
     * Order matters: the XML must be inflated before any findPreference call. Each block then
     * follows one pattern: set the stored value, copy the matching entry into the summary, and
     * attach a listener that carries curPkg.
     */
    @Override
	public void onCreate(Bundle saveInstanceState) {
    	super.onCreate(saveInstanceState);
        if (packageManager == null)
        {
            packageManager = this.getPackageManager();
        }
    	addPreferencesFromResource(R.xml.single_app);
    	
		/** Get Info **/
		final Bundle extras = getIntent().getExtras();
		// Every lookup and listener below is keyed on this value, so settings changes apply only
		// to this package.
		final String curPkg = extras.getString("packageName");
		
		AppSettings settings = NotificationUtils.getAppSettings(curPkg, sharedPrefs);

        if (settings.getWakeMode() == null)
			settings.setWakeMode("default"); // so we don't NPE
		
		final IconPreferenceScreen appInfo = (IconPreferenceScreen) findPreference("appInfos");
		
		// Default values
		appInfo.setSummary(curPkg);

        // "messaging" is handled as a built-in entry, not a package lookup. It gets the bundled
        // title and icon and no click listener, so the header does nothing when tapped.
        if (curPkg.equals("messaging")) {
            appInfo.setTitle(appContext.getString(R.string.messagingTitle));
            appInfo.setSummary("messaging");
            Drawable icon = appContext.getResources().getDrawable(R.drawable.messaging);
            appInfo.setIcon(icon);
        } else {

            ApplicationInfo info = null;
            // If the package is not installed, the exception is only printed. The title stays as
            // the XML set it, and the summary stays the package name set above.
            try {
                info = getPackageManager().getApplicationInfo(curPkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (info != null) {
                appInfo.setTitle(info.loadLabel(getPackageManager()));
            }

            Drawable icon = null;
            try {
                icon = getPackageManager().getApplicationIcon(curPkg);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (icon != null) {
                appInfo.setIcon(icon);
            }
            // Only real packages get this listener, which is given the package name.
            appInfo.setOnPreferenceClickListener(new OpenAppInfoListener(this, curPkg));

        }

		/** Timeout **/
		final ListPreference timeout = (ListPreference) findPreference("sa_timeout");
		// The value is stored as a string, so getEntry returns the label whose entry value equals
		// it; the summary shows that label, not the raw number.
		timeout.setValue(String.valueOf(settings.getTimeout()));
		timeout.setSummary(timeout.getEntry());
		timeout.setOnPreferenceChangeListener(new TimeoutChangeListener(this, curPkg));
		
		/** Wake Device ListPreference **/
		final ListPreference wakemode = (ListPreference) findPreference("sa_wakemode");
		wakemode.setValue(settings.getWakeMode());
		wakemode.setSummary(wakemode.getEntry());
		wakemode.setOnPreferenceChangeListener(new WakeModeChangeListener(this, curPkg));
		
		/** Screen ListPreference **/
		final ListPreference screenTimeout = (ListPreference) findPreference("sa_screentimeout");
		screenTimeout.setValue(String.valueOf(settings.getScreenTimeout()));
		screenTimeout.setSummary(screenTimeout.getEntry());
		screenTimeout.setOnPreferenceChangeListener(new ScreenTimeoutChangeListener(this, curPkg));
		
		/** Ignore Messaging App Foreground Preferences **/
		final ListPreference foreground = (ListPreference) findPreference("sa_foreground");
		// The foreground preference is removed for these three packages and is never set up. That
		// is why getPreferenceList null-checks it.
		if (curPkg.equals("messaging") || curPkg.equals("com.android.mms")
				|| curPkg.equals("com.android.phone")) {
			final PreferenceCategory category = (PreferenceCategory) findPreference("category_behavior");
			category.removePreference(foreground);
		} else {
			foreground.setValue(String.valueOf(settings.getForegroundMode()));
			foreground.setSummary(foreground.getEntry());
			foreground.setOnPreferenceChangeListener(new ForegroundChangeListener(this, curPkg));
		}

        /** Package Filter Preferences **/
        final EditTextPreference filter = (EditTextPreference) findPreference("sa_filter");
        // The summary shows the raw excludes text as stored, not a list entry.
        filter.setText(settings.getExcludes());
        filter.setSummary(filter.getText());
        filter.setOnPreferenceChangeListener(new FilterChangeListener(this, curPkg));

        /** App Sound ListPreference **/
		final ListPreference sound = (ListPreference) findPreference("sa_sound");
		sound.setValue(String.valueOf(settings.getSound()));
		sound.setSummary(sound.getEntry());
		sound.setOnPreferenceChangeListener(new SoundChangeListener(this, curPkg));
		
		/** Vibrate ListPreference **/
		final ListPreference vibrate = (ListPreference) findPreference("sa_vibrate");
		vibrate.setValue(String.valueOf(settings.getVibrate()));
		vibrate.setSummary(vibrate.getEntry());
		vibrate.setOnPreferenceChangeListener(new VibrateChangeListener(this, curPkg));
		
		/** Notification Pattern ListPreference **/
		final ListPreference pattern = (ListPreference) findPreference("sa_pattern");
		pattern.setValue(String.valueOf(settings.getPattern()));
		pattern.setSummary(pattern.getEntry());
		pattern.setOnPreferenceChangeListener(new PatternChangeListener(this, curPkg));
		
		/** HideText ListPreference **/
		final ListPreference hideText = (ListPreference) findPreference("sa_hidetext");
		hideText.setValue(String.valueOf(settings.getHideTextMode()));
		hideText.setSummary(hideText.getEntry());
		hideText.setOnPreferenceChangeListener(new HideTextChangeListener(this, curPkg));
		
		/** HideName ListPreference **/
		final ListPreference hideName = (ListPreference) findPreference("sa_hidename");
		hideName.setValue(String.valueOf(settings.getHideNameMode()));
		hideName.setSummary(hideName.getEntry());
		hideName.setOnPreferenceChangeListener(new HideNameChangeListener(this, curPkg));
		
		/** Reset Settings Preference **/
		findPreference("sa_reset").setOnPreferenceClickListener(new ResetClickListener(this, curPkg));
		
		/** Single App Style **/

        final ListPreference styleTheme = (ListPreference) findPreference("sa_style");
        final CheckBoxPreference enableDisable = (CheckBoxPreference) findPreference("sa_enable");
		// There are three cases. If both flags are "true", the enable box is removed and the style
		// list is used. If only behavior is on, the style list and the timeout are removed, and
		// the box is checked when the display style is 1. If only appearance is on, the box is
		// checked when the style is 0. If neither flag is "true", the style list is removed and
		// the box is left as it is.
		if (getString(R.string.appearanceEnabled).equals("true") && getString(R.string.behaviorEnabled).equals("true")) {
			final PreferenceCategory category = (PreferenceCategory) findPreference("category_appearance");
			category.removePreference(enableDisable);

            styleTheme.setValue(String.valueOf(settings.getDisplayStyle()));
            styleTheme.setSummary(styleTheme.getEntry());
			styleTheme.setOnPreferenceChangeListener(new StyleChangeListener(this, curPkg));
			
		} else {

			final PreferenceCategory category = (PreferenceCategory) findPreference("category_appearance");
			category.removePreference(styleTheme);
			
			if (getString(R.string.behaviorEnabled).equals("true")) {

                final PreferenceCategory behaviorCategory = (PreferenceCategory) findPreference("category_behavior");
				behaviorCategory.removePreference(timeout);

				// Example: with behavior on and style 1, the box is checked and applyZeroTimeout
				// runs. sa_timeout was removed just above, so findPreference returns null there
				// and only the enable pass takes effect.
				if (settings.getDisplayStyle() == 1) {
					enableDisable.setChecked(true);
					applyZeroTimeout();
				} else {
					enableDisable.setChecked(false);
					disablePreferences();
				}
				
				enableDisable.setOnPreferenceChangeListener(new BehaviorEnableListener(this, curPkg));
				
			} else if (getString(R.string.appearanceEnabled).equals("true")) {

                // Here style 0, not 1, counts as enabled, because this box stands for the
                // appearance feature.
                if (settings.getDisplayStyle() == 0) {
					enableDisable.setChecked(true);
					applyZeroTimeout();
				} else {
					enableDisable.setChecked(false);
					disablePreferences();
				}

				enableDisable.setOnPreferenceChangeListener(new AppearanceEnableListener(this, curPkg));
				
			}
			
		}

        // With accent colors on, the old theme list is removed and the accent and custom-color
        // preferences are set up. Otherwise the theme list is set up and all four color
        // preferences are removed.
        if (appContext.getString(R.string.accentColorEnabled).equals("true")) {

            final Preference notifThemeOld = findPreference("sa_theme");
            if (notifThemeOld != null) {

                final PreferenceCategory category = (PreferenceCategory) findPreference("category_appearance");
                category.removePreference(notifThemeOld);

            }

            final ListPreference accentColorPref = (ListPreference) findPreference("sa_color_accent");
            accentColorPref.setValue(String.valueOf(settings.getAccentColor()));
            accentColorPref.setSummary(accentColorPref.getEntry());
            accentColorPref.setOnPreferenceChangeListener(new AccentColorChangeListener(this, curPkg));

            final CheckBoxPreference enableCustomColor = (CheckBoxPreference) findPreference("sa_enable_custom_color");
            // The stored flag is an int, and only 1 counts as checked.
            if (settings.getCustomColorEnabled() == 1) {
                enableCustomColor.setChecked(true);
            } else {
                enableCustomColor.setChecked(false);
            }
            enableCustomColor.setOnPreferenceChangeListener(new CustomColorToggleListener(this, curPkg));

            // This applies only in lite, when custom colors are checked. The edition checks below
            // then disable both preferences when edition is "lite".
            if (appContext.getString(R.string.accentColorEnabled).equals("true") && enableCustomColor.isChecked()) {

                Preference customColorPref = findPreference("sa_custom_color");
                Preference customTextColorPref = findPreference("sa_custom_text_color");

                if (isLite()) {

                    customColorPref.setEnabled(true);
                    customTextColorPref.setEnabled(true);

                }

            }

            Preference customColorPref = findPreference("sa_custom_color");
            // When edition is "lite" the preference is disabled and gets no click listener;
            // otherwise its listener receives the settings object and the package name.
            if (edition.equals("lite")) {

                customColorPref.setEnabled(false);

            } else {

                customColorPref.setOnPreferenceClickListener(new CustomColorClickListener(this, settings, this, curPkg));

            }

            Preference customTextColorPref = findPreference("sa_custom_text_color");
            if (edition.equals("lite")) {

                customTextColorPref.setEnabled(false);

            } else {

                customTextColorPref.setOnPreferenceClickListener(new CustomTextColorClickListener(this, settings, this, curPkg));

            }

        } else {

            // The theme list exists in this branch and is set up. The four accent and custom-color
            // preferences are removed, so getPreferenceList skips them.
            final Preference accentColorPref = findPreference("sa_color_accent");
            final Preference enableCustomColorPref = findPreference("sa_enable_custom_color");
            final Preference customColorPref = findPreference("sa_custom_color");
            final Preference customTextColorPref = findPreference("sa_custom_text_color");

            final ListPreference notifTheme = (ListPreference) findPreference("sa_theme");
            notifTheme.setValue(String.valueOf(settings.getTheme()));
            notifTheme.setSummary(notifTheme.getEntry());
            notifTheme.setOnPreferenceChangeListener(new ThemeChangeListener(this, curPkg));

            final PreferenceCategory category = (PreferenceCategory) findPreference("category_appearance");
            category.removePreference(accentColorPref);

            category.removePreference(enableCustomColorPref);
            category.removePreference(customColorPref);
            category.removePreference(customTextColorPref);
        }

    }

	/**
	 * Settings are reloaded on each resume, so the state reflects what the listeners stored while
	 * other screens were open.
	 */
	@Override
	protected void onResume()
	{
		final Bundle extras = getIntent().getExtras();
		final String curPkg = extras.getString("packageName");
		
		AppSettings settings = NotificationUtils.getAppSettings(curPkg, sharedPrefs);

        // An unchecked enable box (one feature on) keeps everything disabled, as onCreate left it.
        // Otherwise style 1 pins the timeout, style 2 disables all, and any other style refreshes
        // the states.
        CheckBoxPreference enableDisable = (CheckBoxPreference) findPreference("sa_enable");
        if (enableDisable != null && !enableDisable.isChecked()) {
            disablePreferences();
        } else if (settings.getDisplayStyle() == 1) {
			applyZeroTimeout();
		} else if (settings.getDisplayStyle() == 2) {
			disablePreferences();
		} else {
			refreshStates(settings);
		}

        // disablePreferences and applyZeroTimeout also cover the two custom-color preferences.
        // This step re-enables them outside lite when custom colors are checked.
        CheckBoxPreference enableCustomColor = (CheckBoxPreference) findPreference("sa_enable_custom_color");

        if (appContext.getString(R.string.accentColorEnabled).equals("true") && enableCustomColor != null && enableCustomColor.isChecked()) {

            Preference customColorPref = findPreference("sa_custom_color");
            Preference customTextColorPref = findPreference("sa_custom_text_color");

            if (!isLite()) {

                customColorPref.setEnabled(true);
                customTextColorPref.setEnabled(true);

            }

        }

        // The reloaded settings are written back before super.onResume() runs.
        NotificationUtils.saveAppSettings(settings, curPkg, sharedPrefs);

        super.onResume();

	}

}
