package com.dalratix.notifications.commons;

import com.dalratix.wp7notificationslite.R;

/**
 * The app's animations, under the names that the shared code uses.
 */
public final class AnimationResources {
	public static final int close = R.anim.close;
	public static final int press = R.anim.press;
	public static final int release = R.anim.release;
}
