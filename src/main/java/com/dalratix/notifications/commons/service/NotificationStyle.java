/*
 * Holds the banner's accent and text colours in memory, starting at fixed defaults, and moves them
 * to and from the hub's preference file under "color" and "textcolor". The setters change only
 * memory until save is called, and load reads back only what was saved.
 */
package com.dalratix.notifications.commons.service;

import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * The banner's colours: an accent (background) colour and a text colour, stored under "color" and
 * "textcolor".
 */
public class NotificationStyle {

	private static final int DEFAULT_ACCENT = Color.parseColor("#1ba1e2");
	private static final int DEFAULT_TEXT = Color.WHITE;

	private final NotificationServiceHub hub;
	private int accentColor = DEFAULT_ACCENT;
	private int textColor = DEFAULT_TEXT;

	NotificationStyle(NotificationServiceHub hub) {
		this.hub = hub;
	}

	public void reset() {
		accentColor = DEFAULT_ACCENT;
		textColor = DEFAULT_TEXT;
	}

	public void load() {
		SharedPreferences prefs = hub.getPreferences();
		// A missing key keeps the current value, so calling reset and then load gives the defaults
		// for any colour never saved.
		accentColor = prefs.getInt("color", accentColor);
		textColor = prefs.getInt("textcolor", textColor);
	}

	public void save() {
		SharedPreferences.Editor editor = hub.getPreferences().edit();
		editor.putInt("color", accentColor);
		editor.putInt("textcolor", textColor);
		// commit writes synchronously before returning; its boolean result is not checked.
		editor.commit();
	}

	public int getAccentColor() {
		return accentColor;
	}

	public void setAccentColor(int accentColor) {
		this.accentColor = accentColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
}
