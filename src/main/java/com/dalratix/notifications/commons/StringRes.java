package com.dalratix.notifications.commons;

import com.dalratix.wp7notificationslite.R;

/**
 * The app's string resources, under the names that the shared code uses. The edition names all read
 * typeVersion, and the three preference-file names all read prefsName.
 */
public final class StringRes {
	public static final int accentColorEnabled = R.string.accentColorEnabled;
	public static final int alertsEnabled = R.string.alertsEnabled;
	public static final int alternateText = R.string.alternateText;
	public static final int alternateTitle = R.string.alternateTitle;
	public static final int appearanceEnabled = R.string.appearanceEnabled;
	public static final int bannerTimeoutDefault = R.string.bannerTimeoutDefault;
	public static final int bannersEnabled = R.string.bannersEnabled;
	public static final int behaviorEnabled = R.string.behaviorEnabled;
	public static final int colorNames = R.array.color_names;
	public static final int colorValues = R.array.color_values;
	public static final int contactPhotoEnabled = R.string.contactPhotoEnabled;
	public static final int contactUrl = R.string.contactUrl;
	public static final int defaultTitle = R.string.defaultTitle;
	public static final int disabledStyle = R.string.disabledStyle;
	public static final int edition = R.string.typeVersion;
	public static final int faqUrl = R.string.faqUrl;
	public static final int fullDetailsEnabled = R.string.fullDetailsEnabled;
	public static final int hideBannerIcon = R.string.hideBannerIcon;
	public static final int loadingMessage = R.string.loadingMessage;
	public static final int loadingTitle = R.string.loadingTitle;
	public static final int lockedSummaryText = R.string.lockedSummaryText;
	public static final int message_hidden = R.string.message_hidden;
	public static final int messages_hidden = R.string.messages_hidden;
	public static final int messaging = R.string.messaging;
	public static final int messagingTitle = R.string.messagingTitle;
	public static final int notificationText = R.string.notificationText;
	public static final int notificationTitle = R.string.notificationTitle;
	public static final int notifyStyle = R.string.notifyStyle;
	public static final int otherAppPackage = R.string.otherAppPackage;
	public static final int otherAppsUrl = R.string.otherAppsUrl;
	public static final int payloadText = R.string.payloadText;
	public static final int payloadTitle = R.string.payloadTitle;
	public static final int phone = R.string.phone;
	public static final int preferences_file = R.string.prefsName;
	public static final int prefsFile = R.string.prefsName;
	public static final int prefsName = R.string.prefsName;
	public static final int premiumEnabled = R.string.premiumEnabled;
	public static final int pro_features = R.string.pro_features;
	public static final int resetConfirm = R.string.resetConfirm;
	public static final int serviceActiveSummary = R.string.serviceActiveSummary;
	public static final int serviceActiveTitle = R.string.serviceActiveTitle;
	public static final int serviceInactiveSummary = R.string.serviceInactiveSummary;
	public static final int serviceInactiveTitle = R.string.serviceInactiveTitle;
	public static final int serviceRestrictedSummary = R.string.serviceRestrictedSummary;
	public static final int silenceStyle = R.string.silenceStyle;
	public static final int smsSourceName = R.string.smsSourceName;
	public static final int soundDisclaimer = R.string.soundDisclaimer;
	public static final int testText = R.string.testText;
	public static final int testTitle = R.string.testTitle;
	public static final int themePackagePrefix = R.string.themePackagePrefix;
	public static final int unlockKey = R.string.unlockKey;
	public static final int version = R.string.typeVersion;
}
