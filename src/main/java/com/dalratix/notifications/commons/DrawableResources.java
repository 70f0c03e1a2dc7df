package com.dalratix.notifications.commons;

import com.dalratix.wp7notificationslite.R;

/**
 * The app's drawables, under the names that the shared code uses.
 */
public final class DrawableResources {
	public static final int color_zone = R.drawable.color_zone;
	public static final int messagingIcon = R.drawable.messaging;
	public static final int notificationIcon = R.drawable.icon;
}
