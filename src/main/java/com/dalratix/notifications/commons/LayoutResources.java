package com.dalratix.notifications.commons;

import com.dalratix.wp7notificationslite.R;

/**
 * The app's layouts, under the names that the shared code uses.
 */
public final class LayoutResources {
	public static final int prefsLayout = R.layout.prefs;
	public static final int popup = R.layout.popup;
	public static final int popupPage = R.layout.popup_page;
	public static final int iconPreferenceLayout = R.layout.icon_preference;
	public static final int bannerView = R.layout.banner_view;
	public static final int appRow = R.layout.app_row;
}
