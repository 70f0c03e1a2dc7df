/*
 * Starts a VIEW intent with the FAQ URI from the resources, so an app that handles that URI shows
 * the page.
 */
package com.dalratix.notifications.commons.preference;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalratix.notifications.commons.R;

/**
 * Opens the FAQ page.
 */
public class FaqClickListener extends IntentClickListener {

	public FaqClickListener(Activity activity) {
		super(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.faqUrl))));
	}
}
