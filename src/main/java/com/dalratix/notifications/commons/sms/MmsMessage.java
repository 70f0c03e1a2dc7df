package com.dalratix.notifications.commons.sms;

import android.content.Context;
import android.telephony.SmsMessage;

/**
 * A received message (SMS or MMS): its sender, text, time and the sender's contact.
 */
public class MmsMessage {

	private String address;
	private String body;
	private long timestamp;
	private String contactId;

	/** An SMS: only its key is read. */
	public MmsMessage(Context context, SmsMessage[] messages, long timestamp) {
		this.address = messages[0].getOriginatingAddress();
		this.timestamp = timestamp;
	}

	/** An MMS of the inbox, with its sender's contact (SMSReceiver looks up an SMS sender itself). */
	MmsMessage(Context context, String address, String body, long timestamp) {
		this.address = address;
		this.body = body;
		this.timestamp = timestamp;
		ContactLookup.Contact contact = ContactLookup.findContact(context, address);
		this.contactId = contact == null ? null : contact.id;
	}

	public String getKey() {
		return address + "/" + timestamp;
	}

	/** null when the sender is no contact, and for an SMS. */
	public String getContactId() {
		return contactId;
	}

	public String getAddress() {
		return address;
	}

	public String getBody() {
		return body;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
