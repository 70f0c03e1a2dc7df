package com.dalratix.notifications.commons.preference;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the page of the full version.
 */
public class UnlockClickListener extends IntentClickListener {

	public UnlockClickListener(Activity activity, String url) {
		super(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
