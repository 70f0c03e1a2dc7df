package com.dalratix.notifications.commons;

import com.dalratix.wp7notificationslite.R;

/**
 * The view ids of the app's layouts, under the names that the shared code uses.
 */
public final class ViewIds {
	public static final int arrow_left = R.id.arrow_left;
	public static final int arrow_right = R.id.arrow_right;
	public static final int back = R.id.back;
	public static final int buttons = R.id.buttons;
	public static final int clic = R.id.clic;
	public static final int color_zone = R.id.color_zone;
	public static final int dismiss = R.id.dismiss;
	public static final int footer = R.id.footer;
	public static final int header = R.id.header;
	public static final int icon = R.id.icon;
	public static final int main = R.id.main;
	public static final int pager = R.id.pager;
	public static final int subtitle = R.id.subtitle;
	public static final int text = R.id.text;
	public static final int title = R.id.title;
}
