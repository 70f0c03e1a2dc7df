package com.dalratix.notifications.commons.preference;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page of the given package.
 */
public class RateClickListener extends IntentClickListener {

	public RateClickListener(Activity activity, String packageName) {
		super(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	}
}
