package com.dalratix.notifications.commons.notification;

/**
 * An incoming SMS or MMS. Its settings are those of the "messaging" entry, and exclusions match the
 * sender's number.
 */
public class SmsNotification extends AppNotification {

	private String address;
	private long contactId = 0;
	private String storedKey;

	public SmsNotification() {
		setPackageName("messaging");
	}

	public void setSender(String sender) {
		setTitle(sender);
	}

	public void setBody(String body) {
		setText(body);
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/** 0 when the sender is no contact. */
	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public void setStoredKey(String storedKey) {
		this.storedKey = storedKey;
	}

	@Override
	public String getSourceKey() {
		return address;
	}

	@Override
	public boolean isApp() {
		return false;
	}

	@Override
	public boolean isMessaging() {
		return true;
	}
}
