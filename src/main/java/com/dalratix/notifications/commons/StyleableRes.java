package com.dalratix.notifications.commons;

import com.dalratix.wp7notificationslite.R;

/**
 * The app's styleable attribute sets, under the names that the shared code uses.
 */
public final class StyleableRes {
	public static final int[] iconAttrs = R.styleable.IconPreferenceScreen;
}
