/*
 * Starts a SENDTO intent with the contact URI from the resources, so an app that handles that URI
 * opens a message to that address.
 */
package com.dalratix.notifications.commons.preference;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalratix.notifications.commons.R;

/**
 * Writes a mail to the contact address.
 */
public class ContactClickListener extends IntentClickListener {

	public ContactClickListener(Activity activity) {
		super(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse(activity.getString(R.string.contactUrl))));
	}
}
