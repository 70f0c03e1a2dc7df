/*
 * Receives incoming SMS and MMS broadcasts and shows them as banners or popups. It does this only
 * while the accessibility service reports itself running and quiet hours are not in effect. The
 * "messaging" settings from the hub's preferences decide the display style, and style 2 means
 * nothing is shown. SMS content comes from the intent's PDUs. MMS content is polled from the inbox
 * by parseMms. Either result is stored through ContactLookup, checked against the exclusion list,
 * and handed to the hub.
 */
package com.dalratix.notifications.commons.sms;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsMessage;

import com.dalratix.notifications.commons.AppSettings;
import com.dalratix.notifications.commons.NotificationUtils;
import com.dalratix.notifications.commons.R;
import com.dalratix.notifications.commons.apps.AppRunningChecker;
import com.dalratix.notifications.commons.notification.SmsNotification;
import com.dalratix.notifications.commons.service.NotificationAccessibilityService;
import com.dalratix.notifications.commons.service.NotificationServiceHub;
import com.dalratix.notifications.commons.time.QuietHours;

public class SMSReceiver extends BroadcastReceiver {

    /**
     * Fetched lazily, only on platform versions below Ice Cream Sandwich.
     */
    private ActivityManager activityManager;
    
    private boolean foreground;

    public SMSReceiver() {
    }

    /**
     * Sender, body, address and timestamp all come from the first PDU, even when the broadcast
     * carries several.
     */
    private static SmsNotification parseSms(Context context, Intent intent) {
        SmsNotification fiche = new SmsNotification();

        String sender = null;

        // Each entry of the "pdus" extra is a byte array decoded into one SmsMessage.
        Object[] pdus = (Object[]) intent.getExtras().get("pdus");

        SmsMessage[] messages = new SmsMessage[pdus.length];

        for (int i = 0; i < messages.length; i++) {
            messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
        }

        // Any exception in the lookup, including a null result from findContact when dereferencing
        // .id, falls back to the raw originating address below.
        try {
            sender = ContactLookup.lookupName(context, ContactLookup.findContact(context,
                    messages[0].getOriginatingAddress()).id, messages[0].getOriginatingAddress());
        } catch (Exception e) {
            e.printStackTrace();
            sender = null;
        }

        if (sender == null) {
            sender = messages[0].getOriginatingAddress();
        }

        // Built only to derive the notification key from the messages and the first timestamp.
        MmsMessage mms = new MmsMessage(context, messages, messages[0].getTimestampMillis());

        fiche.setSender(sender);
        fiche.setBody(messages[0].getMessageBody());
        fiche.setAppLabel(context.getString(R.string.smsSourceName));
        fiche.setKey(mms.getKey());
        // The contact id is set only when a contact matches the address. Its string id is parsed
        // with Long.parseLong.
        if (ContactLookup.findContact(context, messages[0].getOriginatingAddress()) != null) {
            fiche.setContactId(Long.parseLong(ContactLookup.findContact(context, messages[0].getOriginatingAddress()).id));
        }
        // last argument: 0 for SMS, 1 for MMS
        fiche.setStoredKey(ContactLookup.storeMessage(context, ContactLookup.lookupKey(context,
                messages[0].getOriginatingAddress()), messages[0].getTimestampMillis(), messages[0].getMessageBody(),
                0));
        fiche.setAddress(messages[0].getOriginatingAddress());

        return fiche;
    }

    /**
     * Polls findMms up to 3 times, sleeping 1 s after each miss, so onReceive can block for about
     * 3 s. If no MMS is found, null comes back and nothing is shown.
     */
    private static SmsNotification parseMms(Context context, Intent intent) {
        SmsNotification fiche = new SmsNotification();

        // A WAP push carries no SMS PDUs: the MMS is read from the inbox.
        MmsMessage mms = null;
        int count = 0;
        while ((mms == null) && (count < 3)) {
            mms = ContactLookup.findMms(context);
            if (mms != null) {
                String sender = null;

                try {
                    // The same name lookup as for SMS, with the address as fallback when the
                    // lookup fails or finds nothing.
                    sender = ContactLookup.lookupName(context, mms.getContactId(), mms.getAddress());
                } catch (Exception e) {
                    e.printStackTrace();
                    sender = null;
                }

                if (sender == null) {
                    sender = mms.getAddress();
                }

                fiche.setSender(sender);
                fiche.setBody(mms.getBody());
                fiche.setAppLabel(context.getString(R.string.smsSourceName));
                // The match is checked through the address, but the stored id comes from the MMS
                // record itself.
                if (ContactLookup.findContact(context, mms.getAddress()) != null) {
                    fiche.setContactId(Long.parseLong(mms.getContactId()));
                }
                fiche.setStoredKey(ContactLookup.storeMessage(context, ContactLookup.lookupKey(context, mms.getAddress()),
                        mms.getTimestamp(), mms.getBody(), 1));
                fiche.setAddress(mms.getAddress());
            } else {
                count++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }
            }
        }

        // After three misses the loop ends with mms still null. The caller then treats the null
        // result as nothing to show.
        return mms != null ? fiche : null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts arriving while the accessibility service is not running are ignored entirely.
        if (NotificationAccessibilityService.isRunning()) {
            boolean quietHours = NotificationServiceHub.getInstance().getPreferences().getBoolean("quiethours", false);
            String quietHoursStart = NotificationServiceHub.getInstance().getPreferences().getString("quiethoursstart", "02:00");
            String quietHoursEnd = NotificationServiceHub.getInstance().getPreferences().getString("quiethoursend", "05:00");
            this.foreground = NotificationServiceHub.getInstance().getPreferences().getBoolean("foreground", false);
            
            if (quietHours) {
                if (QuietHours.isQuiet(quietHoursStart, quietHoursEnd)) {
                    return;
                }
            }
            
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (this.activityManager == null) {
                    this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                }
                
                AppRunningChecker.isAppRunning("com.android.mms", this.activityManager);
            }

            // These settings come from the hub's preferences through NotificationUtils, not from
            // the choices map the service loads.
            AppSettings messagingSettings = NotificationUtils.getAppSettings("messaging",
                    NotificationServiceHub.getInstance().getPreferences());

            // The style is read before parsing so that style 2 returns before parseMms could block
            // for several seconds.
            int displayStyle = messagingSettings.getDisplayStyle();

            // display style: 0 = banner, 1 = popup, 2 = nothing shown
            if (displayStyle == 2) {
                return;
            }

            SmsNotification fiche = null;
            
            String action = intent.getAction();
            String type = intent.getType();

            // Only SMS_RECEIVED, and WAP pushes with the MMS MIME type, produce a notification.
            // Any other action leaves fiche null.
            if ("android.provider.Telephony.SMS_RECEIVED".equals(action)) {
                fiche = parseSms(context, intent);
            }
            else if ("android.provider.Telephony.WAP_PUSH_RECEIVED".equals(action)
                    && ("application/vnd.wap.mms-message".equals(type))) {
                fiche = parseMms(context, intent);
            }
            
            // Exclusion is checked against the built notification's source key, after it has
            // already been stored by ContactLookup.
            if (fiche == null || NotificationUtils.isExcluded(fiche.getSourceKey(), messagingSettings.getExcludes())) {
                return;
            }

            if (displayStyle == 0) {
                NotificationServiceHub.getInstance().getBanners().show(fiche);
            }
            else if (displayStyle == 1) {
                NotificationServiceHub.getInstance().getPopups().show(fiche);
            }
        }
    }
}
