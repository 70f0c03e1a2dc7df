/*
 * Keeps at most one banner view in the window at a time. show hands the notification to the main
 * thread, where display fills a new view from the notification, the hub's style and the
 * preferences, adds it as an overlay and schedules its removal. The banner field names the view
 * now added, and every removal goes through remove, which checks it. A late tap, swipe or timeout
 * of a replaced banner therefore leaves the newer one alone.
 */
package com.dalratix.notifications.commons.banner;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalratix.notifications.commons.NotificationUtils;
import com.dalratix.notifications.commons.R;
import com.dalratix.notifications.commons.image.NotificationImageFactory;
import com.dalratix.notifications.commons.lock.LockScreenHelper;
import com.dalratix.notifications.commons.notification.AppNotification;
import com.dalratix.notifications.commons.service.NotificationServiceHub;

/**
 * Shows a notification as a banner over the screen, at the top or the bottom, until its timeout,
 * a tap that opens it or a left swipe. A new banner replaces the one shown.
 */
public class BannerDisplay {

	private final NotificationServiceHub hub;
	/**
	 * Tied to the main looper, so display and the delayed removals run on the UI thread whatever
	 * thread calls show.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private View banner;

	public BannerDisplay(NotificationServiceHub hub) {
		this.hub = hub;
	}

	public boolean canShow() {
		// Set by the bannersEnabled string resource, not a user preference; any text but "true"
		// means no banners.
		return hub.getContext().getString(R.string.bannersEnabled).equals("true");
	}

	public void show(final AppNotification notification) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				display(notification);
			}
		});
	}

	private void display(final AppNotification notification) {
		final Context context = hub.getContext();
		SharedPreferences prefs = hub.getPreferences();
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final View view = LayoutInflater.from(context).inflate(R.layout.banner_view, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView text = (TextView) view.findViewById(R.id.text);
		// The count shows only when the app gave one above 0 and hidecount is off, e.g. "Mail"
		// with 3 becomes "Mail (3)".
		boolean count = notification.getNumber() > 0 && !prefs.getBoolean("hidecount", false);
		title.setText(count ? notification.getTitle() + " (" + notification.getNumber() + ")" : notification.getTitle());
		text.setText(notification.getText());
		title.setTextColor(hub.getStyle().getTextColor());
		text.setTextColor(hub.getStyle().getTextColor());
		((ImageView) view.findViewById(R.id.icon)).setImageDrawable(
				NotificationImageFactory.createIcon(context, notification, prefs.getBoolean("contactphoto", false), false));
		view.setBackgroundColor(hub.getStyle().getAccentColor());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotificationUtils.open(notification, context);
				remove(windowManager, view);
			}
		});
		final boolean swipeOpens = prefs.getString("leftswipemode", "dismiss").equals("open");
		view.setOnTouchListener(new View.OnTouchListener() {
			private float downX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// downX holds the press position for the gesture, and a release more than the
				// touch slop to its left counts as a swipe, e.g. 400 to 300 px with a 24 px slop.
				// Other events return false, so a short tap still reaches the click listener.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getRawX();
				} else if (event.getAction() == MotionEvent.ACTION_UP
						&& downX - event.getRawX() > ViewConfiguration.get(context).getScaledTouchSlop()) {
					// A left swipe dismisses the banner, or opens it as a tap does.
					if (swipeOpens) {
						NotificationUtils.open(notification, context);
					}
					remove(windowManager, view);
					return true;
				}
				return false;
			}
		});

		// The window spans the full width and is not focusable, so key input stays with the app
		// below.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = prefs.getString("bannerposition", "top").equals("bottom") ? Gravity.BOTTOM : Gravity.TOP;
		// banner is repointed after the old view is removed, so the old view's pending timeout
		// finds banner != view and does nothing.
		if (banner != null) {
			remove(windowManager, banner);
		}
		windowManager.addView(view, params);
		banner = view;
		// bannertimeout is text in seconds: "5" gives 5000 ms.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				remove(windowManager, view);
			}
		}, Integer.parseInt(prefs.getString("bannertimeout", "5")) * 1000L);

		String wakeMode = prefs.getString("ba_wakemode", "donothing");
		// Any mode but donothing wakes the screen, and wakeunlock also lifts the keyguard;
		// banner_screen_timeout sets the seconds before screen-off, 10 by default.
		if (!wakeMode.equals("donothing")) {
			LockScreenHelper.wakeScreen(context, wakeMode.equals("wakeunlock"), false,
					Integer.parseInt(prefs.getString("banner_screen_timeout", "10")), true);
		}
		hub.alert(notification, prefs.getBoolean("vibratenotif", false));
	}

	/** Takes the banner away unless another one replaced it already. */
	private void remove(WindowManager windowManager, View view) {
		if (banner == view) {
			windowManager.removeView(view);
			banner = null;
		}
	}
}
