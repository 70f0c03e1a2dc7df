/*
 * Turns accessibility notification events into on-screen banners or popups, and keeps the shared
 * service state that other components check. Each event is built into a NotificationData through
 * NotificationUtils and the hub's store. A display style is then picked from the per-app choices
 * map, the foreground settings, the screen state and an exclusion list. The choice goes to the
 * hub's popups or banners. onCreate attaches the service to NotificationServiceHub, registers the
 * screen receiver and the optional proximity listener, and runs onFirstLaunch once. onDestroy
 * removes the receiver and listener, and the static running flag tracks whether the service is
 * alive.
 */
package com.dalratix.notifications.commons.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.accessibility.AccessibilityEvent;

import com.dalratix.notifications.commons.AppFlags;
import com.dalratix.notifications.commons.AppSettings;
import com.dalratix.notifications.commons.NotificationUtils;
import com.dalratix.notifications.commons.R;
import com.dalratix.notifications.commons.apps.AppRunningChecker;
import com.dalratix.notifications.commons.notification.AppNotification;
import com.dalratix.notifications.commons.notification.NotificationBuilder;
import com.dalratix.notifications.commons.notification.NotificationData;
import com.dalratix.notifications.commons.time.QuietHours;
import com.dalratix.notifications.commons.lock.ScreenReceiver;

import java.util.HashMap;

/**
 * Core service
 */


public abstract class NotificationAccessibilityService extends AccessibilityService {

    /**
     * These are static so they outlive one service instance. onCreate reuses an existing manager
     * but always replaces the listener, and onDestroy unregisters and forgets the current one.
     */
    public static SensorManager sensorManager;
    public static SensorEventListener sensorListener;

    /**
     * Set true by events, onCreate, onRebind and onLowMemory, and false by onInterrupt and
     * onDestroy. SMSReceiver reads it to decide whether to act at all.
     */
    private static boolean running = false;

    protected Context context;

    /**
     * These settings are re-read from the hub's preferences by loadSettings on every event, so a
     * changed setting applies to the next notification without restarting the service.
     */
    private boolean quietHours;
    private boolean firstLaunch;

    private String quietHoursStart;
    private String quietHoursEnd;

    private ScreenReceiver screenReceiver;

    /**
     * Global default for the foreground rules. For a running app with the screen on, its
     * AppSettings foreground mode may override this value.
     */
    private boolean foreground;

    /**
     * Fetched lazily on the first app notification and reused after that.
     */
    private ActivityManager activityManager;

    protected static NotificationServiceHub getManager() {
        return NotificationServiceHub.getInstance();
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Defaults apply when a key is absent: quiet hours off, first launch true, a 02:00 to 05:00
     * window, foreground off.
     */
    private void loadSettings() {
        quietHours = NotificationServiceHub.getInstance().getPreferences().getBoolean("quiethours", false);
        firstLaunch = NotificationServiceHub.getInstance().getPreferences().getBoolean("firstlaunch", true);

        quietHoursStart = NotificationServiceHub.getInstance().getPreferences().getString("quiethoursstart", "02:00");
        quietHoursEnd = NotificationServiceHub.getInstance().getPreferences().getString("quiethoursend", "05:00");

        this.foreground = NotificationServiceHub.getInstance().getPreferences().getBoolean("foreground", false);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Set before the enabled check, so the service counts as running even while AppFlags
        // disables display.
        running = true;

        this.context = this;

        if (!AppFlags.enabled) {
            return;
        }
        
        loadSettings();
        
        // Quiet hours drop every event whose time falls inside the window, before any notification
        // is built.
        if (this.quietHours) {
            if (QuietHours.isQuiet(this.quietHoursStart, this.quietHoursEnd)) {
                return;
            }
        }
        
        // The event is built with a max age of 20. When buildNotification returns null, the method
        // returns further down and nothing is shown.
        NotificationBuilder builder = new NotificationBuilder();
        builder.setEvent(event);
        builder.setMaxAge(20);
        builder.prepare();
        NotificationData notification = NotificationUtils.buildNotification(NotificationServiceHub.getInstance().getStore(), builder);
        AppSettings settings;
        String displayStyle = "";
        
        // Keys of this map are package names, plus "messaging" for the messaging settings. Each
        // value is parsed into AppSettings through String.valueOf.
        HashMap<?, ?> choicesPack = NotificationUtils.loadChoices(this.getApplicationContext(), getString(R.string.prefsName),
                "choixApplis");
        
        if (notification == null) {
            return;
        }

        // display style: 0 = banner, 1 = popup
        if (notification.isApp()) {
            // fore starts from the global foreground setting and is only consulted when the app is
            // running and the screen is on.
            boolean appRunning = false;
            boolean fore = this.foreground;

            AppNotification app = (AppNotification) notification;
            
            if (this.activityManager == null) {
                this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
            }
            
            // Notifications from this app's own package are always treated as not running, so they
            // skip the foreground-mode branch.
            if (!app.getPackageName().equals(this.context.getPackageName())) {
                appRunning = AppRunningChecker.isAppRunning(app.getPackageName(), this.activityManager);
            }
            else {
                appRunning = false;
            }
            
            if (appRunning && ScreenReceiver.screenOn) {
                settings = NotificationServiceHub.getInstance().getAppSettings(notification);
                
                // Mode 1 forces foreground handling and mode 2 forces it off. Any other value
                // keeps the global setting.
                if (settings.getForegroundMode() == 1) {
                    fore = true;
                }
                else if ((settings.getForegroundMode() == 2)) {
                    fore = false;
                }

                if (fore) {
                    // In foreground handling only a stored per-app style is used. An app with no
                    // entry in choicesPack keeps the empty style, so nothing is shown.
                    if (choicesPack.containsKey(app.getPackageName())) {
                        AppSettings appSettings = AppSettings.parse(String.valueOf(choicesPack.get(app.getPackageName())));
                        
                        if (appSettings.getDisplayStyle() == 0) {
                            displayStyle = "banner";
                        }
                        else if (appSettings.getDisplayStyle() == 1) {
                            displayStyle = "popup";
                        }
                    }
                    
                    // A style whose target reports canShow false is cleared, so the notification
                    // is dropped rather than queued.
                    if (displayStyle.equals("banner")) {
                        if (NotificationServiceHub.getInstance().getBanners().canShow() == false) {
                            displayStyle = "";
                        }
                    }
                    else if (displayStyle.equals("popup")) {
                        if (NotificationServiceHub.getInstance().getPopups().canShow() == false) {
                            displayStyle = "";
                        }
                    }
                } else {
                    // This selection matches the branch for apps that are not running or when the
                    // screen is off.
                    if (choicesPack.containsKey(app.getPackageName())) {
                        AppSettings appSettings = AppSettings.parse(String.valueOf(choicesPack.get(app.getPackageName())));

                        // An excluded source key leaves displayStyle empty, which shows nothing.
                        if (NotificationUtils.isExcluded(notification.getSourceKey(), appSettings.getExcludes())) {

                        } else {
                            if (appSettings.getDisplayStyle() == 0) {
                                displayStyle = "banner";
                            }
                            else if (appSettings.getDisplayStyle() == 1) {
                                displayStyle = "popup";
                            }
                        }
                    } else {
                        // With no stored choice, a trimmed app label that is a prefix of the
                        // trimmed defaultTitle string gives a banner, and any other label gives a
                        // popup. An empty label is a prefix of every string, so it always gives a
                        // banner.
                        if (getString(R.string.defaultTitle).trim().startsWith(app.getAppLabel().trim())) {
                            displayStyle = "banner";
                        } else {
                            displayStyle = "popup";
                        }
                    }
                }
            } else {
                // Reached when the app is not running, the screen is off, or the notification is
                // this app's own.
                if (choicesPack.containsKey(app.getPackageName())) {
                    AppSettings appSettings = AppSettings.parse(String.valueOf(choicesPack.get(app.getPackageName())));
                    
                    if (NotificationUtils.isExcluded(notification.getSourceKey(), appSettings.getExcludes())) {
                        
                    }
                    else {
                        if (appSettings.getDisplayStyle() == 0) {
                            displayStyle = "banner";
                        }
                        else if (appSettings.getDisplayStyle() == 1) {
                            displayStyle = "popup";
                        }
                    }
                } else {
                    if (getString(R.string.defaultTitle).trim().startsWith(app.getAppLabel().trim())) {
                        displayStyle = "banner";
                    } else {
                        displayStyle = "popup";
                    }
                }
            }
        } else if (notification.isMessaging()) {
            // Messaging notifications use the "messaging" entry of the choices map instead of a
            // package name.
            settings = AppSettings.parse(String.valueOf(choicesPack.get("messaging")));
            
            if (NotificationUtils.isExcluded(notification.getSourceKey(), settings.getExcludes())) {
                
            }
            else {
                if (settings.getDisplayStyle() == 0) {
                    displayStyle = "banner";
                }
                else if (settings.getDisplayStyle() == 1) {
                    displayStyle = "popup";
                }
            }
        }
        
        // An empty style, including for notifications that are neither app nor messaging, falls
        // through without showing anything.
        if (displayStyle.equals("popup")) {
            NotificationServiceHub.getInstance().getPopups().show(notification);
        }
        else if (displayStyle.equals("banner")) {
            // For a banner, the same event is built a second time with a max age of 1000 instead
            // of 20. The result is cast to AppNotification.
            NotificationBuilder bannerBuilder = new NotificationBuilder();
            bannerBuilder.setEvent(event);
            bannerBuilder.setMaxAge(1000);
            bannerBuilder.prepare();
            AppNotification bannerNotification = (AppNotification) NotificationUtils.buildNotification(NotificationServiceHub.getInstance().getStore(), bannerBuilder);
            
            NotificationServiceHub.getInstance().getBanners().show(bannerNotification);
        }
    }

    /**
     * Called from onCreate only while the "firstlaunch" preference is true. The flag is cleared
     * after this returns.
     */
    public abstract void onFirstLaunch();

    @Override
    public void onInterrupt() {
        running = false;
    }

    @Override
    public void onLowMemory() {
        running = true;

        super.onLowMemory();
    }

    @Override
    public void onRebind(Intent intent) {
        running = true;

        super.onRebind(intent);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        super.onCreate();

        this.context = this;

        // The "abc" flag and the "proximity" setting are read from this file, named by the
        // prefsName resource.
        SharedPreferences pres = this.getSharedPreferences(getString(R.string.prefsName), MODE_PRIVATE);

        boolean activated = pres.getBoolean("abc", false);
        
        // Attaching happens before the hub's preferences are edited and read further down.
        NotificationServiceHub.getInstance().attach(this);
        
        // Only the "pro" build type activates AppFlags, and only while "abc" is still false.
        if (context.getString(R.string.typeVersion).equals("pro")) {
            if (activated) {
                
            }
            else {
                NotificationServiceHub.getInstance();
                AppFlags.activate(this);
            }
        }
        
        // The manager is reused across instances. The listener is always replaced and is
        // registered only when the "proximity" preference is true.
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        sensorListener = new ProximitySensorListener(this);
        if (pres.getBoolean("proximity", false)) {
            sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        
        // This editor is committed here and again after onFirstLaunch, reusing the same instance.
        SharedPreferences.Editor editor = NotificationServiceHub.getInstance().getPreferences().edit();
        editor.putBoolean("firstactivation", false);
        editor.commit();
        
        loadSettings();
        
        IntentFilter screenOnOff = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenOnOff.addAction(Intent.ACTION_SCREEN_OFF);
        screenOnOff.addAction(Intent.ACTION_USER_PRESENT);
        
        // The receiver tracks screen on, screen off and unlock. Its static screenOn value gates
        // the foreground rules in onAccessibilityEvent.
        if (this.screenReceiver == null) {
            this.screenReceiver = new ScreenReceiver();
        }
        
        registerReceiver(this.screenReceiver, screenOnOff);

        if (firstLaunch) {
            onFirstLaunch();

            editor.putBoolean("firstlaunch", false);
            editor.commit();
        }

        running = true;
    }

    @Override
    public void onServiceConnected() {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // Only notification-state events are requested. A timeout of 0 delivers each event without
        // a minimum interval between events of that type.
        info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        info.notificationTimeout = 0;

        info.flags = AccessibilityServiceInfo.DEFAULT;
        this.setServiceInfo(info);
        
        // Uses the context field assigned in onCreate, which the framework runs before this
        // callback.
        NotificationPackages.setPackageEnabled(context, context.getPackageName(), true);
    }

    @Override
    public void onDestroy() {
        // The receiver registered in onCreate is removed here. The static listener is unregistered
        // and cleared, but the manager is kept for the next instance.
        unregisterReceiver(this.screenReceiver);
        sensorManager.unregisterListener(sensorListener);
        sensorListener = null;
        
        super.onDestroy();

        running = false;
    }
}
