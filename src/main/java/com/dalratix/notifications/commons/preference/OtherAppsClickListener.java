package com.dalratix.notifications.commons.preference;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalratix.notifications.commons.R;

/**
 * Opens the store's list of the maker's other apps.
 */
public class OtherAppsClickListener extends IntentClickListener {

	public OtherAppsClickListener(Activity activity) {
		super(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.otherAppsUrl))));
	}
}
