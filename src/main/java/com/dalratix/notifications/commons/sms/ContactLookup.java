package com.dalratix.notifications.commons.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;

/**
 * Reads the contacts and the MMS inbox for the messages that SMSReceiver shows.
 */
public class ContactLookup {

	public static class Contact {
		public String id;
		public String lookupKey;
	}

	/** The contact whose number matches the address, or null. */
	public static Contact findContact(Context context, String address) {
		Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(address)), new String[] { PhoneLookup._ID, PhoneLookup.LOOKUP_KEY }, null, null, null);
		Contact contact = null;
		// A cursor is null when no provider answers.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				contact = new Contact();
				contact.id = cursor.getString(0);
				contact.lookupKey = cursor.getString(1);
			}
			cursor.close();
		}
		return contact;
	}

	/** The contact's display name, or null. */
	public static String lookupName(Context context, String contactId, String address) {
		if (contactId == null) {
			return null;
		}
		return firstString(context.getContentResolver().query(Contacts.CONTENT_URI,
				new String[] { Contacts.DISPLAY_NAME }, Contacts._ID + " = ?", new String[] { contactId }, null));
	}

	public static String lookupKey(Context context, String address) {
		Contact contact = findContact(context, address);
		return contact == null ? null : contact.lookupKey;
	}

	/** The newest unread MMS of the inbox, or null. */
	public static MmsMessage findMms(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(Uri.parse("content://mms/inbox"), new String[] { "_id", "date" },
				"read = ?", new String[] { "0" }, "date DESC");
		MmsMessage mms = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String id = cursor.getString(0);
				String address = firstString(resolver.query(Uri.parse("content://mms/" + id + "/addr"),
						new String[] { "address" }, "type = ?", new String[] { "137" }, null));
				// MMS dates are in seconds.
				mms = new MmsMessage(context, address, findText(resolver, id), cursor.getLong(1) * 1000);
			}
			cursor.close();
		}
		return mms;
	}

	/** The key under which the message is known; nothing is written. */
	public static String storeMessage(Context context, String lookupKey, long timestamp, String body, int type) {
		return (lookupKey == null ? "" : lookupKey) + "/" + timestamp + "/" + type;
	}

	private static String findText(ContentResolver resolver, String id) {
		Cursor cursor = resolver.query(Uri.parse("content://mms/part"), new String[] { "text" },
				"mid = ? AND ct = ?", new String[] { id, "text/plain" }, null);
		StringBuilder text = new StringBuilder();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				text.append(cursor.getString(0));
			}
			cursor.close();
		}
		return text.toString();
	}

	/** The first column of the first row, or null; the cursor is closed. */
	private static String firstString(Cursor cursor) {
		String value = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				value = cursor.getString(0);
			}
			cursor.close();
		}
		return value;
	}
}
