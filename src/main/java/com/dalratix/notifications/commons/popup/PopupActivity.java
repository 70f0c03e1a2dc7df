/*
 * Shows the queued notifications as swipeable pages in a popup activity, and handles dismissing
 * them, opening them and closing the popup. The notification list and the current index live in
 * the shared queue reached through NotificationServiceHub, and the static helpers read it afresh
 * on each call, so the pager adapter has to be told through notifyDataSetChanged after removals.
 * onCreate loads preferences into fields, stores this activity in the static instance and attaches
 * a PopupPagerAdapter to the ViewPager. bindNotification then styles and fills each page from the
 * chosen theme and from per-app settings. Each closing path here tells the queue the popup closed,
 * finishes with the close animation, restores the lock through LockScreenHelper and cancels the
 * alarm.
 */
package com.dalratix.notifications.commons.popup;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalratix.notifications.commons.AlarmReceiver;
import com.dalratix.notifications.commons.AppSettings;
import com.dalratix.notifications.commons.NotificationUtils;
import com.dalratix.notifications.commons.R;
import com.dalratix.notifications.commons.notification.AppNotification;
import com.dalratix.notifications.commons.notification.NotificationData;
import com.dalratix.notifications.commons.store.NotificationStore;
import com.dalratix.notifications.commons.image.EmojiTextView;
import com.dalratix.notifications.commons.image.NotificationImageFactory;
import com.dalratix.notifications.commons.lock.LockScreenHelper;
import com.dalratix.notifications.commons.service.NotificationServiceHub;

import java.util.ArrayList;
import java.util.List;

public class PopupActivity extends Activity {
	private String packageName;
	Context appContext;
	/**
	 * Global defaults loaded in onCreate; hideName and hideText can be overridden per app inside
	 * bindNotification without changing these fields.
	 */
	private boolean sameApp, hideName, hideText;
	/**
	 * wakeUnlock is true only when the stored wake mode is "wakeunlock"; showContactPhoto's
	 * default depends on the build strings checked in onCreate.
	 */
	protected boolean wakeUnlock, emojisEnabled, showContactPhoto, showContactPhotoName;
	private String dismissAction, theme, wakeMode;
	NotificationStore store;
	private ViewPager viewPager;
	/**
	 * Set in onCreate and used by the static helpers to finish the activity, so it holds whichever
	 * popup was created most recently.
	 */
	protected static PopupActivity instance = null;

	public static PopupActivity getInstance() {
		return instance;
	}
	
	PopupPagerAdapter pagerAdapter;

	/**
	 * Empties the queue in two steps: clear, then swap in a fresh empty list. It then closes the
	 * popup held in instance rather than one tied to the given context.
	 */
	public static void dismissAll(Context context) {
		AlarmReceiver.cancelAlarm(context);
		NotificationServiceHub.getInstance().getQueue().clear();
		NotificationServiceHub.getInstance().getQueue().setNotifications(new ArrayList());
		NotificationServiceHub.getInstance().getQueue().onPopupClosed();
		instance.finish();
		instance.overridePendingTransition(R.anim.close, R.anim.close);
		LockScreenHelper.restoreLock(context);
	}

	/** Removes the notifications related to the current one and closes the popup when none is left */
	static void dismissRelated(PopupActivity activity, Context context) {
		// The guard keeps get(getCurrentIndex()) from running on an empty list.
		if (getNotifications().size() > 0) {
			// Whatever findRelated returns for the current notification is removed from the queue
			// one item at a time.
			List related = NotificationUtils.findRelated(getNotifications(), (NotificationData) getNotifications().get(getCurrentIndex()));
			if (related.size() > 0) {
				for (NotificationData relatedNotification : (List<NotificationData>) related) {
					NotificationServiceHub.getInstance().getQueue().remove(relatedNotification);
				}
			}
		}
		// Checked again after the removals. For example, if all three queued notifications are
		// related, the list becomes empty and the popup closes; if one remains, the adapter is
		// refreshed so the pages match the shrunken list.
		if (getNotifications().size() == 0) {
			NotificationServiceHub.getInstance().getQueue().onPopupClosed();
			instance.finish();
			instance.overridePendingTransition(R.anim.close, R.anim.close);
			LockScreenHelper.restoreLock(context);
		} else {
			activity.pagerAdapter.notifyDataSetChanged();
		}
		// Runs on both branches, so the alarm is cancelled whether or not the popup closes.
		AlarmReceiver.cancelAlarm(context);
	}

	/** Opens the given notification, clears the queue and closes the popup */
	static void openNotification(PopupActivity activity, Context context, NotificationData notification) {
		// With an empty list nothing is opened or cancelled, but the popup still closes below.
		// Otherwise the given notification is opened, and then the rest of the queue is dropped
		// without being opened.
		if (!getNotifications().isEmpty()) {
			activity.cancelSystemNotification(notification);
			NotificationUtils.open(notification, context);
			NotificationServiceHub.getInstance().getQueue().remove(notification);
			NotificationServiceHub.getInstance().getQueue().setNotifications(new ArrayList());
		}
		// Both queue callbacks run on every call, in this order: popup closed first, then
		// notification opened.
		NotificationServiceHub.getInstance().getQueue().onPopupClosed();
		NotificationServiceHub.getInstance().getQueue().onNotificationOpened();
		AlarmReceiver.cancelAlarm(context);
		instance.finish();
		instance.overridePendingTransition(R.anim.close, R.anim.close);
		LockScreenHelper.restoreLock(context);
	}

	/**
	 * These accessors read the hub on every call, so callers always see the queue's current list
	 * and index.
	 */
	static NotificationServiceHub getServiceHub() {
		return NotificationServiceHub.getInstance();
	}

	static List getNotifications() {
		return NotificationServiceHub.getInstance().getQueue().getNotifications();
	}
	
	static int getCurrentIndex() {
		return NotificationServiceHub.getInstance().getQueue().getCurrentIndex();
	}

	/**
	 * With a null notification nothing is removed, but the emptiness check still runs. The popup
	 * closes if the queue is already empty, and otherwise only the pages are refreshed.
	 */
	public final void dismissNotification(Context context, NotificationData notification) {
		if (notification != null) {
			NotificationServiceHub.getInstance().getQueue().remove(notification);
			pagerAdapter.notifyDataSetChanged();
		}
		if (getNotifications().size() == 0) {
			NotificationServiceHub.getInstance().getQueue().onPopupClosed();
			instance.finish();
			instance.overridePendingTransition(R.anim.close, R.anim.close);
			LockScreenHelper.restoreLock(context);
		} else {
			pagerAdapter.notifyDataSetChanged();
		}
		AlarmReceiver.cancelAlarm(context);
	}

	/**
	 * Styles and fills one pager page. A null notification gets the global theme and the fixed
	 * sizes and listeners, but no title, text or arrows.
	 */
	public final void bindNotification(RelativeLayout notification_view, NotificationData notification) {
		final View color_zone = notification_view.findViewById(R.id.color_zone);
		final View back = notification_view.findViewById(R.id.back);
		final View main = notification_view.findViewById(R.id.main);
		final View header = notification_view.findViewById(R.id.header);
		final View footer = notification_view.findViewById(R.id.footer);
		final TextView title = (TextView) notification_view.findViewById(R.id.title);
		final TextView subtitle = (TextView) notification_view.findViewById(R.id.subtitle);
		final TextView text = (TextView) notification_view.findViewById(R.id.text);
		final Button clic = (Button) notification_view.findViewById(R.id.clic);
		final Button dismiss = (Button) notification_view.findViewById(R.id.dismiss);
		final ImageView icon = (ImageView) notification_view.findViewById(R.id.icon);
		final TableRow buttons = (TableRow) notification_view.findViewById(R.id.buttons);
		// Both stay 0 if no theme color resolves, and are applied to the text views as they are.
		int textColor = 0;
		int buttonTextColor = 0;

		color_zone.setBackgroundResource(R.drawable.color_zone);

		/** Initialise animations */
		final Animation color_zone_anim = AnimationUtils.loadAnimation(appContext, R.anim.release);
		color_zone_anim.setDuration(50);

		// The per-app theme wins unless it is "default". For example, a global "dark" with an app
		// setting of "default" gives dark, and an app setting of "light" gives light.
		String tmpTheme = theme;
		AppSettings appSettings;
		
		if (notification != null) {
			appSettings = NotificationServiceHub.getInstance().getAppSettings(notification);
			if (!appSettings.getTheme().equals("default")) {
				tmpTheme = appSettings.getTheme();
			}
		}
		
		// Names with this prefix are treated as the package of a separate installed theme, whose
		// resources are looked up by fixed names. Any other name is a prefix for this app's own
		// resources, so theme "dark" reads drawable "dark_back", color "dark_textColor" and so on.
		if (tmpTheme.startsWith("com.dalratix.")) {
			Context otherAppContext = null;
			try {
				// On NameNotFoundException the context stays null and the whole branch below is
				// skipped, leaving layout backgrounds and colors of 0.
				otherAppContext = appContext.getApplicationContext().createPackageContext(tmpTheme, Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			if (otherAppContext != null) {
				/** Change views' backgrounds */
				try {
					// Each resource has its own try. A missing name makes getIdentifier return 0,
					// getDrawable(0) then throws Resources.NotFoundException, and only that one
					// view keeps its layout background.
					main.setBackgroundDrawable(otherAppContext.getResources().getDrawable(
							otherAppContext.getResources().getIdentifier(tmpTheme + ":drawable/main", null, null)));
				} catch (Exception e) {
				}
				try {
					back.setBackgroundDrawable(otherAppContext.getResources().getDrawable(
							otherAppContext.getResources().getIdentifier(tmpTheme + ":drawable/back", null, null)));
				} catch (Exception e) {
				}
				try {
					header.setBackgroundDrawable(otherAppContext.getResources().getDrawable(
							otherAppContext.getResources().getIdentifier(tmpTheme + ":drawable/header", null, null)));
				} catch (Exception e) {
				}
				try {
					footer.setBackgroundDrawable(otherAppContext.getResources().getDrawable(
							otherAppContext.getResources().getIdentifier(tmpTheme + ":drawable/footer", null, null)));
				} catch (Exception e) {
				}
				try {
					textColor = otherAppContext.getResources().getColor(
							otherAppContext.getResources().getIdentifier(tmpTheme + ":color/textcolor", null, null));
				} catch (Exception e) {
				}
				try {
					// If the theme has no button color, button text falls back to the theme's text
					// color.
					buttonTextColor = otherAppContext.getResources().getColor(
							otherAppContext.getResources().getIdentifier(tmpTheme + ":color/buttontextcolor", null, null));
				} catch (Exception e) {
					buttonTextColor = textColor;
				}
				try {
					// A theme without a clic or dismiss drawable falls back to this app's generic
					// drawable of the same name.
					clic.setBackgroundDrawable(otherAppContext.getResources().getDrawable(
							otherAppContext.getResources().getIdentifier(tmpTheme + ":drawable/clic", null, null)));
				} catch (Exception e) {
					e.printStackTrace();
					clic.setBackgroundResource(appContext.getResources().getIdentifier(packageName + ":drawable/clic", null, null));
				}
				try {
					dismiss.setBackgroundDrawable(otherAppContext.getResources().getDrawable(
							otherAppContext.getResources().getIdentifier(tmpTheme + ":drawable/dismiss", null, null)));
				} catch (Exception e) {
					e.printStackTrace();
					dismiss.setBackgroundResource(appContext.getResources().getIdentifier(packageName + ":drawable/dismiss", null, null));
				}
				try{
					// The theme string is parsed as an integer in dp and scaled by density, so "8"
					// at density 2.0 gives 16 px. A missing or non-numeric value leaves padding at
					// 0.
					int padding = (int) (Integer.parseInt(otherAppContext.getResources().getString(
							otherAppContext.getResources().getIdentifier(tmpTheme + ":string/mainpadding", null, null))) * getResources().getDisplayMetrics().density);	
					back.setPadding(padding, padding, padding, padding);
				} catch( Exception e ){
					e.printStackTrace();
					back.setPadding(0, 0, 0, 0);
				}
			}
		} else {
			try {
				// A missing name yields id 0, which setBackgroundResource takes as removing the
				// background. These views therefore lose the layout background instead of keeping
				// it.
				back.setBackgroundResource(appContext.getResources().getIdentifier(packageName + ":drawable/" + tmpTheme + "_back", null, null));
			} catch (Exception e) {
			}
			try {
				main.setBackgroundResource(appContext.getResources().getIdentifier(packageName + ":drawable/" + tmpTheme + "_main", null, null));
			} catch (Exception e) {
			}
			try {
				header.setBackgroundResource(appContext.getResources().getIdentifier(packageName + ":drawable/" + tmpTheme + "_header", null, null));
			} catch (Exception e) {
			}
			try {
				footer.setBackgroundResource(appContext.getResources().getIdentifier(packageName + ":drawable/" + tmpTheme + "_footer", null, null));
			} catch (Exception e) {
			}
			try {
				textColor = appContext.getResources().getColor(appContext.getResources().getIdentifier(packageName + ":color/" + tmpTheme + "_textColor", null, null));
			} catch (Exception e) {
			}
			try {
				buttonTextColor = appContext.getResources().getColor(appContext.getResources().getIdentifier(packageName + ":color/" + tmpTheme + "_buttonTextColor", null, null));
			} catch( Exception e ){
				buttonTextColor = textColor;
			}
			// Unlike the lookups above, the button ids are checked for 0 so a theme without its
			// own buttons falls back to the generic clic and dismiss drawables.
			int clicResId = appContext.getResources().getIdentifier(packageName + ":drawable/" + tmpTheme + "_clic", null, null);
			if (clicResId != 0) {
				clic.setBackgroundResource(clicResId);
			} else {
				clic.setBackgroundResource(appContext.getResources().getIdentifier(packageName + ":drawable/clic", null, null));
			}
			int dismissResId = appContext.getResources().getIdentifier(packageName + ":drawable/" + tmpTheme + "_dismiss", null, null);
			if (dismissResId != 0) {
				dismiss.setBackgroundResource(dismissResId);
			} else {
				dismiss.setBackgroundResource(appContext.getResources().getIdentifier(packageName + ":drawable/dismiss", null, null));
			}
			try {
				// Reads the string "<theme>_padding", for example "dark_padding", with the same
				// dp-to-pixel scaling and the same fallback to 0 as for external themes.
				int padding = (int) (Integer.parseInt(appContext.getResources().getString(
						appContext.getResources().getIdentifier(packageName + ":string/" + tmpTheme + "_padding", null, null))) * getResources().getDisplayMetrics().density);	
				back.setPadding(padding, padding, padding, padding);
			} catch( Exception e ){
				e.printStackTrace();
				back.setPadding(0, 0, 0, 0);
			}
		}
		
		try{
			// A contact photo is used only when the global setting is on and the notification has
			// one. Any failure while building the icon is logged and leaves the icon as it was.
			boolean showThisContactPhoto = showContactPhoto && NotificationUtils.hasContactPhoto(notification);
			icon.setImageDrawable(NotificationImageFactory.createIcon(appContext, notification, showThisContactPhoto, showContactPhotoName));
		} catch( Exception e ){
			e.printStackTrace();
		}
		
		title.setTextColor(textColor);
		subtitle.setTextColor(textColor);
		text.setTextColor(textColor);

		clic.setTextColor(buttonTextColor);
		dismiss.setTextColor(buttonTextColor);

		// The sizes are fixed values in sp, applied on every bind whatever the theme.
		buttons.setVisibility(View.VISIBLE);
		title.setTextSize(20);
		subtitle.setTextSize(16);
		text.setTextSize(16);

		final View view = notification_view.findViewById(R.id.back);
		final View dismissButton = notification_view.findViewById(R.id.dismiss);
		final View clickButton = notification_view.findViewById(R.id.clic);
		final Animation clickAnimation = AnimationUtils.loadAnimation(appContext, R.anim.press);
		clickAnimation.setDuration(50);
		final Animation releaseAnimation = AnimationUtils.loadAnimation(appContext, R.anim.release);
		releaseAnimation.setDuration(50);
		final DismissAnimator da = new DismissAnimator(this, view, clickAnimation, notification);
		final ClickHandler ch = new ClickHandler(this, view, notification_view, notification);
		final SwipeAnimator sa = new SwipeAnimator(this, view, clickAnimation, notification, notification_view, releaseAnimation);

		// Listeners are wired by view id: the clic button gets a DismissClickListener, while the
		// dismiss button gets the ClickHandler for taps and a LongClickListener for long presses.
		clickButton.setOnClickListener(new DismissClickListener(this, notification));

		dismissButton.setOnClickListener(ch);

		dismissButton.setOnLongClickListener(new LongClickListener(this, view, clickAnimation, notification));

		final TextView titleTV = (TextView) notification_view.findViewById(R.id.title);
		final TextView subtitleTV = (TextView) notification_view.findViewById(R.id.subtitle);
		final EmojiTextView textTV = (EmojiTextView) notification_view.findViewById(R.id.text);
		final ImageView arrowLeft = (ImageView) notification_view.findViewById(R.id.arrow_left);
		final ImageView arrowRight = (ImageView) notification_view.findViewById(R.id.arrow_right);
		
		// For text over 300 characters, the main ScrollView gets a fixed height of 150 dp. At
		// density 2.0 that is 150*2.0+0.5 = 300.5, truncated to 300 px, with the +0.5 giving
		// rounding.
		if( notification != null && notification.getText().length() > 300 ){
			final ScrollView text_scroll = (ScrollView) notification_view.findViewById(R.id.main);
			DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
	        final float dp = 150;
	        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT,
	                (int) (dp * metrics.density + 0.5f));
			text_scroll.setLayoutParams(layoutParams);
		}

		if (notification != null) {
			// Local copies let per-app overrides apply to this page only, leaving the fields
			// intact for other pages.
			boolean sameApp = this.sameApp;
			boolean hideName = this.hideName;
			AppSettings appSettingsTitle = null;
			if( getNotifications().size() > 0 ){
				// Settings come from the notification at the queue's current index. A hide-name
				// mode of 1 forces hiding, 2 forces showing, and any other value keeps the global
				// preference.
				appSettingsTitle = NotificationServiceHub.getInstance().getAppSettings((NotificationData) getNotifications().get(getCurrentIndex()));
			}
			if (appSettingsTitle != null) {
				if (appSettingsTitle.getHideNameMode() == 1) {
					hideName = true;
				} else if (appSettingsTitle.getHideNameMode() == 2) {
					hideName = false;
				}
			}
			titleTV.setText(NotificationUtils.buildTitle(appContext, notification, sameApp, hideName));
			subtitleTV.setText(notification.getSubtitle());
			// When the hub forces text visibility, the queue's flag is used as it is. Otherwise
			// the current notification's hide-text mode overrides the global preference with the
			// same 1 and 2 scheme.
			boolean showText = NotificationServiceHub.getInstance().getQueue().isTextVisible();
			if (!NotificationServiceHub.getInstance().isTextVisibilityForced()) {
				boolean hideText = this.hideText;
				if( getNotifications().size() > 0 ){
					AppSettings appSettingsText = NotificationServiceHub.getInstance().getAppSettings((NotificationData) getNotifications().get(getCurrentIndex()));
					if (appSettingsText.getHideTextMode() == 1) {
						hideText = true;
					} else if (appSettingsText.getHideTextMode() == 2) {
						hideText = false;
					}
				}
				showText = !hideText;
			}
			textTV.setEmojiSize(20);
			if( emojisEnabled ){
				textTV.setEmojiText(NotificationUtils.buildText(notification, false, showText, appContext
					.getString(R.string.message_hidden), appContext
					.getString(R.string.messages_hidden)));
			} else {
				textTV.setText(NotificationUtils.buildText(notification, false, showText, appContext
						.getString(R.string.message_hidden), appContext
						.getString(R.string.messages_hidden)));
			}
			// Both arrows are shown first, then the left one is hidden on the first page and the
			// right one on the last. A single queued notification hides both.
			arrowLeft.setVisibility(View.VISIBLE);
			arrowRight.setVisibility(View.VISIBLE);
			if( getNotifications().indexOf(notification) == 0 )
				arrowLeft.setVisibility(View.INVISIBLE);
			if( getNotifications().indexOf(notification) == (getNotifications().size() - 1) )
				arrowRight.setVisibility(View.INVISIBLE);
		}

	}

	public final void cancelSystemNotification(NotificationData notification) {
		// Applies only when the runtime class is exactly AppNotification (subclasses do not match)
		// and its package is this app's own; it then cancels system notification id 1.
		if (notification.getClass().equals(AppNotification.class) && ((AppNotification) notification).getPackageName() != null
				&& ((AppNotification) notification).getPackageName().equals(packageName)) {
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);
		}
	}
	
	/**
	 * Makes the pager rebind its pages after the shared queue changes.
	 */
	public final void refresh(){
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = this.getApplicationContext();
		packageName = appContext.getPackageName();
		// Two preference stores are read: sameapp, al_theme, hidename and hidetext come from this
		// named file, and the rest come from the hub's preferences.
		SharedPreferences prefs = appContext.getSharedPreferences(appContext.getString(R.string.prefsName), Context.MODE_PRIVATE);
		sameApp = prefs.getBoolean("sameapp", false);
		showContactPhotoName = NotificationServiceHub.getInstance().getPreferences().getBoolean("contactphotoname", false);
		dismissAction = "dismiss";
		// With no stored theme, the queue supplies the default.
		theme = prefs.getString("al_theme", NotificationServiceHub.getInstance().getQueue().getDefaultTheme());
		wakeMode = NotificationServiceHub.getInstance().getPreferences().getString("al_wakemode", "wakeunlock");
		wakeUnlock = true;
		if (wakeMode.equals("wakeunlock")) {
			wakeUnlock = true;
		} else {
			wakeUnlock = false;
		}
		hideName = prefs.getBoolean("hidename", false);
		hideText = prefs.getBoolean("hidetext", false);
		// The contact photo defaults to on only when pro_features is "true" and typeVersion is
		// "pro"; a stored value wins in either case.
		if( appContext.getString(R.string.pro_features).equals("true") && appContext.getString(R.string.typeVersion).equals("pro") ){
			showContactPhoto = NotificationServiceHub.getInstance().getPreferences().getBoolean("contactphoto", true);
		} else {
			showContactPhoto = NotificationServiceHub.getInstance().getPreferences().getBoolean("contactphoto", false);
		}
		// Lite locks the emojis off, whatever is stored.
		emojisEnabled = NotificationServiceHub.getInstance().getPreferences().getBoolean("emojis", true)
				&& !appContext.getString(R.string.typeVersion).equals("lite");
		// Publishing the activity here is what lets the static dismiss and open helpers finish it.
		instance = this;
		setContentView(R.layout.popup);
		pagerAdapter = new PopupPagerAdapter(this);
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setAnimationCacheEnabled(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBackKeyUsed = false;
		// Back dismisses the whole queue, not just this page. Returning true consumes the key, so
		// super.onKeyDown is not called for it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isBackKeyUsed = true;
			dismissAll(getApplicationContext());
		}
		return (isBackKeyUsed) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
