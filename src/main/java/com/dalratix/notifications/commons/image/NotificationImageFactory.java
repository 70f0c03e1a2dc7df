/*
 * Falls back in order: a contact photo stream, then the bundled messaging drawable for any
 * messaging notification, then the installed app's icon, then the bundled icon.
 */
package com.dalratix.notifications.commons.image;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;

import com.dalratix.notifications.commons.NotificationUtils;
import com.dalratix.notifications.commons.R;
import com.dalratix.notifications.commons.notification.NotificationData;
import com.dalratix.notifications.commons.notification.SmsNotification;

import java.io.InputStream;

/**
 * The icon of a notification: the sender's contact photo, the messaging icon or the app's icon.
 */
public class NotificationImageFactory {

	public static Drawable createIcon(Context context, NotificationData notification, boolean showContactPhoto, boolean showContactPhotoName) {
		// hasContactPhoto holds only for an SmsNotification with a contact id above 0, so the cast
		// below cannot fail.
		if (showContactPhoto && NotificationUtils.hasContactPhoto(notification)) {
			InputStream photo = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
					ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, ((SmsNotification) notification).getContactId()));
			// With no photo for the contact the stream is null and the messaging icon is used
			// instead.
			if (photo != null) {
				return new BitmapDrawable(context.getResources(), photo);
			}
		}
		if (notification.isMessaging()) {
			return context.getResources().getDrawable(R.drawable.messaging);
		}
		try {
			return context.getPackageManager().getApplicationIcon(notification.getPackageName());
		} catch (PackageManager.NameNotFoundException e) {
			return context.getResources().getDrawable(R.drawable.icon);
		}
	}
}
