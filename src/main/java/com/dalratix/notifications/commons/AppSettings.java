/*
 * Moves one app's settings between stored text and fields. parse starts from the field defaults
 * and lets read overwrite them. toString writes the fields back under the same JSON keys, so the
 * text can be stored and parsed again. load refills an instance from the service's preferences
 * under its name. read keeps any field the text does not mention, so a partial object changes only
 * the keys it has, and setters change this instance only until the caller stores it.
 */
package com.dalratix.notifications.commons;

import com.dalratix.notifications.commons.service.NotificationServiceHub;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One app's settings. Stored as a JSON text; a plain number is a display style alone (the values of
 * the "choixApplis" map), and a missing entry ("null") gives the defaults. Display style: 0 banner,
 * 1 popup, 2 nothing. The modes use 0 for "as the default settings", 1 for on and 2 for off.
 */
public class AppSettings {

	/**
	 * Null until setName is called; load looks the settings up under this key, so setName must
	 * come first.
	 */
	private String name;
	/**
	 * These initial values are what a null, "null" or partial text leaves in place.
	 */
	private int style = 0;
	private int timeout = 0;
	private String wakeMode = "default";
	private int screenTimeout = 0;
	private int foreground = 0;
	private String filter = "";
	private int sound = 0;
	private int vibrate = 0;
	private String pattern = "default";
	private int hideText = 0;
	private int hideName = 0;
	private String theme = "default";
	private int accentColor = 0;
	private int customColorEnabled = 0;
	private int customColor = 0;
	private int customTextColor = 0;

	/**
	 * Never returns null: text that is neither a number nor valid JSON still gives an instance
	 * with every default.
	 */
	public static AppSettings parse(String text) {
		AppSettings settings = new AppSettings();
		settings.read(text);
		return settings;
	}

	private void read(String text) {
		// A missing preference (null) and the stored text "null" both keep all defaults.
		if (text == null || text.equals("null")) {
			return;
		}
		try {
			// A bare number such as " 1 " is trimmed and sets only the style, here popup, and the
			// return skips the JSON parse; any other text falls through to it.
			style = Integer.parseInt(text.trim());
			return;
		} catch (NumberFormatException e) {
		}
		try {
			JSONObject o = new JSONObject(text);
			// Each opt call falls back to the field's current value, so {"sound":2} changes sound
			// alone and every other field keeps its default.
			style = o.optInt("style", style);
			timeout = o.optInt("timeout", timeout);
			wakeMode = o.optString("wakeMode", wakeMode);
			screenTimeout = o.optInt("screenTimeout", screenTimeout);
			foreground = o.optInt("foreground", foreground);
			filter = o.optString("filter", filter);
			sound = o.optInt("sound", sound);
			vibrate = o.optInt("vibrate", vibrate);
			pattern = o.optString("pattern", pattern);
			hideText = o.optInt("hideText", hideText);
			hideName = o.optInt("hideName", hideName);
			theme = o.optString("theme", theme);
			accentColor = o.optInt("accentColor", accentColor);
			customColorEnabled = o.optInt("customColorEnabled", customColorEnabled);
			customColor = o.optInt("customColor", customColor);
			customTextColor = o.optInt("customTextColor", customTextColor);
		} catch (JSONException e) {
			// The opt calls do not throw, so only the constructor fails here, and malformed text
			// leaves every field unchanged.
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		JSONObject o = new JSONObject();
		try {
			o.put("style", style);
			o.put("timeout", timeout);
			o.put("wakeMode", wakeMode);
			o.put("screenTimeout", screenTimeout);
			o.put("foreground", foreground);
			o.put("filter", filter);
			o.put("sound", sound);
			o.put("vibrate", vibrate);
			o.put("pattern", pattern);
			o.put("hideText", hideText);
			o.put("hideName", hideName);
			o.put("theme", theme);
			o.put("accentColor", accentColor);
			o.put("customColorEnabled", customColorEnabled);
			o.put("customColor", customColor);
			o.put("customTextColor", customTextColor);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o.toString();
	}

	/**
	 * The name is the package whose settings load() reads ("main" for the default settings).
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void load() {
		// getAppSettings parses the appsettings_ entry, then takes the style from the choixApplis
		// map when the package is listed there; for example, a stored style of 0 with a listed 2
		// gives 2. Passing the result through toString and read replaces this instance's fields
		// with it. The service hub's instance must exist.
		AppSettings stored = NotificationUtils.getAppSettings(name, NotificationServiceHub.getInstance().getPreferences());
		read(stored.toString());
	}

	public int getDisplayStyle() {
		return style;
	}

	public void setDisplayStyle(int style) {
		this.style = style;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getWakeMode() {
		return wakeMode;
	}

	public void setWakeMode(String wakeMode) {
		this.wakeMode = wakeMode;
	}

	public int getScreenTimeout() {
		return screenTimeout;
	}

	public void setScreenTimeout(int screenTimeout) {
		this.screenTimeout = screenTimeout;
	}

	public int getForegroundMode() {
		return foreground;
	}

	public void setForegroundMode(int foreground) {
		this.foreground = foreground;
	}

	/** The filter lists the excluded sources, separated by commas. */
	public String getExcludes() {
		return filter;
	}

	public void setExcludes(String filter) {
		this.filter = filter;
	}

	public int getSound() {
		return sound;
	}

	public void setSound(int sound) {
		this.sound = sound;
	}

	public int getVibrate() {
		return vibrate;
	}

	public void setVibrate(int vibrate) {
		this.vibrate = vibrate;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public int getHideTextMode() {
		return hideText;
	}

	public void setHideTextMode(int hideText) {
		this.hideText = hideText;
	}

	public int getHideNameMode() {
		return hideName;
	}

	public void setHideNameMode(int hideName) {
		this.hideName = hideName;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public int getAccentColor() {
		return accentColor;
	}

	public void setAccentColor(int accentColor) {
		this.accentColor = accentColor;
	}

	public int getCustomColorEnabled() {
		return customColorEnabled;
	}

	public void setCustomColorEnabled(int customColorEnabled) {
		this.customColorEnabled = customColorEnabled;
	}

	public int getCustomColor() {
		return customColor;
	}

	public void setCustomColor(int customColor) {
		this.customColor = customColor;
	}

	public int getCustomTextColor() {
		return customTextColor;
	}

	public void setCustomTextColor(int customTextColor) {
		this.customTextColor = customTextColor;
	}
}
