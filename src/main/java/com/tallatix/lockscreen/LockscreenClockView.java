/*
 * Shows a digital clock, the date, optional weather and an optional battery indicator in a
 * horizontal layout, and reports a downward drag to a listener. A caller must run inflateLayout
 * first, since it looks up the child views that the clock and weather updates write to. It also
 * draws the first values, takes over the WeatherService callback and registers for battery
 * broadcasts. startTimer or restartTimer then redraws the time from a background Timer by posting
 * to the UI thread. stopTimer tears down the timer, the weather service and the battery receiver,
 * while cancelTimer stops only the timer.
 */
package com.tallatix.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallatix.R;
import com.tallatix.preference.PreferenceStore;
import com.tallatix.system.PowerState;
import com.tallatix.util.AppLog;
import com.tallatix.util.FontLoader;
import com.tallatix.util.TimeFormatter;
import com.tallatix.util.WeatherService;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Provides a layout containing digital clock and image
 */
public abstract class LockscreenClockView extends LinearLayout {

    /**
     * Holds the running clock timer, or null after cancelTimer or stopTimer. A cancelled Timer
     * cannot be scheduled again, so each start builds a new one.
     */
    private Timer timer;
    /**
     * These view fields stay null until inflateLayout looks them up from the inflated layout, so
     * updateTime and updateWeather must not run before it.
     */
    private TextView hoursView;
    private TextView minutesView;
    private TextView dateView;
    private TextView weatherView;
    private TextView ampmView;
    private ImageView weatherIconView;
    private Context context;
    /**
     * Set by setOnSwipeUpListener. SwipeDetector calls it for a top-to-bottom drag and does
     * nothing while it is null.
     */
    private SwipeUpListener swipeUpListener;
    /**
     * Non-null only when the inflated layout has a battery view; stopTimer unregisters it.
     */
    private BroadcastReceiver batteryReceiver;

    public LockscreenClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockscreenClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Every touch on this layout goes to SwipeDetector, which must see ACTION_DOWN to measure
        // the drag at ACTION_UP.
        setOnTouchListener(new SwipeDetector(context));
    }

    /**
     * The layout must contain the hours, minutes, date, weather, weather icon and am/pm views,
     * because each one is cast and used without a null check.
     */
    public void inflateLayout(int layoutId) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutId, this, true);
        hoursView = (TextView) findViewById(R.id.lockscreen_hours);
        minutesView = (TextView) findViewById(R.id.lockscreen_minutes);
        dateView = (TextView) findViewById(R.id.lockscreen_date);
        weatherView = (TextView) findViewById(R.id.lockscreen_weather);
        weatherIconView = (ImageView) findViewById(R.id.lockscreen_weather_icon);
        ampmView = (TextView) findViewById(R.id.lockscreen_ampm);
        hoursView.setTypeface(FontLoader.getTypeface(context, R.raw.font_roboto_thin));
        minutesView.setTypeface(FontLoader.getTypeface(context, R.raw.font_roboto_thin));
        ampmView.setAllCaps(true);
        // Draws the time once right away, so the view is not blank before the first timer tick.
        updateTime();
        // Nothing is scheduled here; startTimer and restartTimer cancel it and create their own.
        timer = new Timer("DigitalClock");
        // Shows whatever weather the service has already cached. If that is still null, the
        // weather views are hidden until a result arrives.
        updateWeather(WeatherService.getInstance().getCurrentWeather());
        // Replaces any callback registered earlier on the shared service, so only the most
        // recently inflated clock view receives refreshed weather. Errors leave the current
        // display unchanged.
        WeatherService.getInstance().setCallback(new WeatherService.WeatherCallback() {
            @Override
            public void onWeatherLoaded(WeatherService.WeatherInfo info) {
                updateWeather(info);
            }

            @Override
            public void onError() {

            }
        });
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the latest battery
        // state to BatteryReceiver right away, not only on the next change.
        if (findViewById(R.id.battery) != null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            batteryReceiver = new BatteryReceiver();
            context.registerReceiver(batteryReceiver, filter);
        }
    }

    /**
     * Reads the clock on each call rather than caching it, so every tick shows the current time.
     */
    private void updateTime() {
        String hours = TimeFormatter.getHour(context, new Date().getTime());
        // Drops one leading zero, so "07" shows as "7" and "00" as "0". Two-digit hours such as
        // "12" are unchanged.
        if (hours.startsWith("0")) hours = hours.substring(1);
        hoursView.setText(hours);
        minutesView.setText(TimeFormatter.getMinute(context, new Date().getTime()));
        dateView.setText(TimeFormatter.getCurrentDate(context));
        // The am/pm marker is written only in 12-hour mode; in 24-hour mode the view keeps
        // whatever text it already had.
        if (TimeFormatter.use12HourFormat(context)) {
            ampmView.setText(TimeFormatter.getAmPm(context, new Date().getTime()));
        }
    }

    /**
     * Hides both weather views when the preference is off or no result exists yet. Otherwise it
     * shows the whole-degree temperature with a degree sign and picks an icon from the numeric
     * weather code.
     */
    private void updateWeather(WeatherService.WeatherInfo info) {
        boolean showWeather = PreferenceStore.getBoolean(context,
                "pref_lockscreen_weather");
        if (showWeather) {
            if (info != null) {
                weatherView.setVisibility(View.VISIBLE);
                weatherIconView.setVisibility(View.VISIBLE);
                weatherView.setText(info.temperature + "\u00B0");
                // Sunny is the fallback for any code that no branch below matches, for example 48.
                int icon = R.drawable.ic_weather_sunny_white_36dp;
                int code = info.weatherCode;
                // Branches are tested in order and the first match wins. Code 45 gives lightning
                // here, 40 gives pouring, 7 falls through to snowy and 25 to cloudy. A code of 0,
                // which buildWeatherInfo leaves when the result has no condition, also lands here
                // as lightning.
                if (code <= 4 || code >= 37 && code <= 39 || code == 45 || code == 47) {
                    icon = R.drawable.ic_weather_lightning_white_36dp;
                } else if (code == 5 || code == 6 || code == 10 || code == 8 || code == 9) {
                    icon = R.drawable.ic_weather_rainy_white_36dp;
                } else if (code == 24) {
                    icon = R.drawable.ic_weather_windy_white_36dp;
                } else if (code > 10 && code <= 12 || code == 40) {
                    icon = R.drawable.ic_weather_pouring_white_36dp;
                } else if (code > 6 && code <= 7 || code >= 13 && code < 17 || code >= 41 && code <= 43 || code == 46) {
                    icon = R.drawable.ic_weather_snowy_white_36dp;
                } else if (code == 17 || code == 35) {
                    icon = R.drawable.ic_weather_hail_white_36dp;
                } else if (code >= 18 && code < 24 || code >= 26 && code <= 28 || code == 25) {
                    icon = R.drawable.ic_weather_cloudy_white_36dp;
                } else if (code == 29 || code == 30 || code == 44) {
                    icon = R.drawable.ic_weather_partlycloudy_white_36dp;
                } else if (code >= 31 && code <= 34 || code == 36) {
                    icon = R.drawable.ic_weather_sunny_white_36dp;
                }
                weatherIconView.setImageResource(icon);
            } else {
                weatherView.setVisibility(View.GONE);
                weatherIconView.setVisibility(View.GONE);
            }
        } else {
            weatherView.setVisibility(View.GONE);
            weatherIconView.setVisibility(View.GONE);
        }
    }

    /**
     * Aligns the first tick with the next whole second: at 250 ms past the second, toWait is 999 -
     * 250 = 749 ms. Later ticks come every 10 000 ms, so a new minute can appear up to about ten
     * seconds late.
     */
    public void startTimer() {
        Calendar time = Calendar.getInstance();
        final Runnable updateTask = new Runnable() {
            @Override
            public void run() {
                updateTime();
            }
        };
        int toWait = 999 - time.get(Calendar.MILLISECOND);
        // Cancelling first keeps only one timer alive when this is called while a clock is already
        // running.
        cancelTimer();
        timer = new Timer("DigitalClock");
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                try {
                    // A TimerTask runs on the timer's own thread, so the update is posted to the
                    // view's UI thread, where TextViews may be changed.
                    post(updateTask);
                } catch (OutOfMemoryError e) {
                    com.b.a.a_2.e().c_3.a(e);
                }
            }
        }, toWait, 10000);
        // Updates immediately instead of waiting up to a second for the first tick, and applies
        // battery visibility from the current preferences.
        updateTime();
        updateBattery();
    }

    /**
     * Redraws the time and battery visibility once without touching the timer.
     */
    public void refresh() {
        updateTime();
        updateBattery();
    }

    /**
     * Besides cancelling the timer, stops the shared WeatherService's alarm and receiver and
     * unregisters the battery receiver. The receiver field is kept, so a repeat call reaches the
     * logged IllegalArgumentException case.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // purge drops cancelled tasks from the timer's queue; nulling the field marks that no
            // timer is running.
            timer.purge();
            timer = null;
        }
        WeatherService.getInstance().stop(context);
        if(batteryReceiver != null && context != null){
            try {
                context.unregisterReceiver(batteryReceiver);
            } catch (IllegalArgumentException e) {
                AppLog.error("LockscreenClockView", "Error while while unregistering battery receiver", e);
            }
        }
    }

    /**
     * Schedules exactly as startTimer does, with a 999 minus current-millisecond first delay and a
     * 10 000 ms period, but without catching OutOfMemoryError in the tick.
     */
    public void restartTimer() {
        Calendar time = Calendar.getInstance();
        final Runnable updateTask = new Runnable() {
            @Override
            public void run() {
                updateTime();
            }
        };
        int toWait = 999 - time.get(Calendar.MILLISECOND);
        cancelTimer();
        timer = new Timer("DigitalClock");
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                post(updateTask);
            }
        }, toWait, 10000);
        updateTime();
        updateBattery();
    }

    /**
     * Stops only the clock timer; weather and battery updates keep running.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Show or hide the battery graphic according to frequency settings.
     */
    private void updateBattery() {
        // With the status-bar preference off, the battery views are always hidden. With it on,
        // "on" shows them, "charging" shows them only while PowerState reports charging, and "off"
        // or any other value hides them.
        boolean hideStatusBar = PreferenceStore.getBoolean(context, "pref_lockscreen_hidestatusbar");
        String batteryFrequency  = PreferenceStore.getString(context,"pref_lockscreen_battery");
        ImageView batteryView = (ImageView) findViewById(R.id.battery);
        TextView batteryPercentageView = (TextView) findViewById(R.id.battery_percentage);
        if(hideStatusBar) {
            if (batteryFrequency.equals("off")) {
                batteryView.setVisibility(View.GONE);
                batteryPercentageView.setVisibility(View.GONE);
            } else {
                boolean charging = PowerState.isCharging(context);
                if (batteryFrequency.equals("charging") && charging || batteryFrequency.equals("on")) {
                    batteryView.setVisibility(View.VISIBLE);
                    batteryPercentageView.setVisibility(View.VISIBLE);
                } else {
                    batteryView.setVisibility(View.GONE);
                    batteryPercentageView.setVisibility(View.GONE);
                }
            }
        } else {
            batteryView.setVisibility(View.GONE);
            batteryPercentageView.setVisibility(View.GONE);
        }
    }

    public void setOnSwipeUpListener(SwipeUpListener listener) {
        this.swipeUpListener = listener;
    }

    /**
     * Called from SwipeDetector.onTopToBottomSwipe once a listener is set through
     * setOnSwipeUpListener.
     */
    public interface SwipeUpListener {
        public void onSwipeUp();
    }

    /**
     * Runs on each battery broadcast: it sets the percentage text and a battery icon, then applies
     * the same visibility rules as updateBattery.
     */
    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean hideStatusBar = PreferenceStore.getBoolean(context, "pref_lockscreen_hidestatusbar");
            String batteryFrequency  = PreferenceStore.getString(context,"pref_lockscreen_battery");
            ImageView batteryView = (ImageView) findViewById(R.id.battery);
            TextView batteryPercentageView = (TextView) findViewById(R.id.battery_percentage);
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            // Level over scale as a percentage: level 42 with scale 100 gives 42.0, shown as "42%"
            // with the 43 icon, since 42 falls in the 28 to 43 band. If both extras are missing,
            // -1 / -1 gives 100%.
            float percentage = ((float) level / (float) scale) * 100.0f;
            AppLog.debug("LockscreenClockView", "Battery percentage : " + percentage);
            // The cast truncates, so 56.9 shows as "56%".
            batteryPercentageView.setText(String.valueOf((int) percentage) + "%");
            boolean charging = PowerState.isCharging(context);
            // Charging always shows the charging icon, whatever the level. A negative percentage
            // (level missing, scale present) matches no band and leaves the previous icon.
            if ( charging ) {
                batteryView.setImageResource(R.drawable.ic_lockscreen_battery_jb_charging_100);
            } else if ( percentage >= 0.0f && percentage < 15.0f ) {
                batteryView.setImageResource(R.drawable.ic_lockscreen_battery_jb_15);
            } else if ( percentage >= 15.0f && percentage < 28.0f ) {
                batteryView.setImageResource(R.drawable.ic_lockscreen_battery_jb_28);
            } else if ( percentage >= 28.0f && percentage < 43.0f ) {
                batteryView.setImageResource(R.drawable.ic_lockscreen_battery_jb_43);
            } else if ( percentage >= 43.0f && percentage < 57.0f ) {
                batteryView.setImageResource(R.drawable.ic_lockscreen_battery_jb_57);
            } else if ( percentage >= 57.0f && percentage < 71.0f ) {
                batteryView.setImageResource(R.drawable.ic_lockscreen_battery_jb_71);
            } else if ( percentage >= 71.0f && percentage < 85.0f ) {
                batteryView.setImageResource(R.drawable.ic_lockscreen_battery_jb_85);
            } else if ( percentage >= 85.0f ) {
                batteryView.setImageResource(R.drawable.ic_lockscreen_battery_jb_100);
            }
            if(hideStatusBar) {
                if (batteryFrequency.equals("off")) {
                    batteryView.setVisibility(View.GONE);
                    batteryPercentageView.setVisibility(View.GONE);
                } else if ((batteryFrequency.equals("charging") && charging) || batteryFrequency.equals("on")) {
                    batteryView.setVisibility(View.VISIBLE);
                    batteryPercentageView.setVisibility(View.VISIBLE);
                } else {
                    batteryView.setVisibility(View.GONE);
                    batteryPercentageView.setVisibility(View.GONE);
                }
            } else {
                batteryView.setVisibility(View.GONE);
                batteryPercentageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns an ACTION_DOWN/ACTION_UP pair into one of four swipe directions. Only the
     * top-to-bottom case reaches swipeUpListener; the other three only log.
     */
    public class SwipeDetector implements OnTouchListener {
        /**
         * Minimum travel, in MotionEvent pixel coordinates, along the dominant axis for a touch to
         * count as a swipe.
         */
        private static final int MIN_DISTANCE = 100;
        private float downX, downY, upX, upY;
        private Context context;

        public SwipeDetector(Context context) {
            this.context = context;
        }

        public void onSwipeRightToLeft() {
            Log.i("ActivitySwipeDetector", "RightToLeftSwipe!");
        }

        public void onSwipeLeftToRight() {
            Log.i("ActivitySwipeDetector", "LeftToRightSwipe!");
        }

        /**
         * Screen y grows downward, so this fires when the finger ends lower than it started. It is
         * the only direction forwarded to swipeUpListener.
         */
        public void onTopToBottomSwipe() {
            Log.i("ActivitySwipeDetector", "onTopToBottomSwipe!");
            if (swipeUpListener != null) {
                swipeUpListener.onSwipeUp();
            }
        }

        public void onBottomToTopSwipe() {
            Log.i("ActivitySwipeDetector", "onBottomToTopSwipe!");
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Consuming ACTION_DOWN is required for the view to receive the matching
                // ACTION_UP.
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    upY = event.getY();

                    // Deltas are start minus end. A down at (200, 300) and an up at (210, 500)
                    // give deltaX -10 and deltaY -200, so the vertical branch runs and
                    // onTopToBottomSwipe fires, since 200 exceeds MIN_DISTANCE. When the absolute
                    // deltas are equal, the vertical branch is taken.
                    float deltaX = downX - upX;
                    float deltaY = downY - upY;

                    // horizontal swipe detection
                    if (Math.abs(deltaX) > Math.abs(deltaY)) {
                        // Left or right swipe
                        if (Math.abs(deltaX) > MIN_DISTANCE) {
                            // left or right
                            if (deltaX > 0) {
                                this.onSwipeRightToLeft();
                                return true;
                            }
                            if (deltaX < 0) {
                                this.onSwipeLeftToRight();
                                return true;
                            }
                        } else {
                            Log.i("ActivitySwipeDetector", "Horizontal Swipe was only "
                                    + Math.abs(deltaX) + " long, need at least "
                                    + MIN_DISTANCE);
                            return false; // We don't consume the event
                        }
                        // vertical swipe detection
                    } else {
                        // top or down swipe
                        if (Math.abs(deltaY) > MIN_DISTANCE) {
                            // top or down
                            if (deltaY < 0) {
                                this.onTopToBottomSwipe();
                                return true;
                            }
                            if (deltaY > 0) {
                                this.onBottomToTopSwipe();
                                return true;
                            }
                        } else {
                            Log.i("ActivitySwipeDetector", "Vertical Swipe was only "
                                    + Math.abs(deltaY) + " long, need at least "
                                    + MIN_DISTANCE);
                            return false; // We don't consume the event
                        }
                    }
                    return true;
                }
            }
            // Any other action, such as ACTION_MOVE, is not consumed.
            return false;
        }
    }
}
