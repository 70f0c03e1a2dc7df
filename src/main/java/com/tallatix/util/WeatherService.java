/*
 * Fetches current weather for a city and hands the result to callbacks, keeping the latest result
 * for later readers. start registers a receiver for the update and unit actions, schedules an
 * hourly alarm that broadcasts the update action, builds the client from preferences and fetches
 * once; stop cancels the alarm and the receiver. Each fetch resolves a city, takes the first
 * match, stores its name in preferences and requests its current conditions. Successful results
 * land in currentWeather and reach both the per-call callback and the one set with setCallback.
 */
package com.tallatix.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import com.tallatix.R;
import com.tallatix.preference.PreferenceStore;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.client.volley.WeatherClientDefault;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.provider.yahooweather.YahooProviderType;
import com.survivingwithandroid.weather.lib.request.WeatherRequest;

import java.util.List;

/**
 * Service for retrieving weather informations
 */
public class WeatherService {

    /**
     * Stays null if start has not run or building the client threw. fetchWeather then reports
     * onError, and updateUnit returns without doing anything.
     */
    private WeatherClient client;
    /**
     * Kept so updateUnit can change the unit on the same config and push it back to the client.
     */
    private WeatherConfig config;
    /**
     * Last successful result, read by getCurrentWeather. It is null until a fetch succeeds and is
     * never cleared afterwards.
     */
    private WeatherInfo currentWeather;
    /**
     * The public constructor also assigns this, so constructing a WeatherService directly replaces
     * the instance that getInstance returns.
     */
    protected static WeatherService instance = null;
    private WeatherUpdateReceiver updateReceiver;
    private PendingIntent updatePendingIntent;
    /**
     * Service-wide listener set with setCallback. refresh and the alarm-driven fetches report to
     * it, and it also receives successes from fetches started with another callback.
     */
    private WeatherCallback callback;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards,
     * unless the constructor runs again.
     */
    public static WeatherService getInstance(){
        if(instance == null) {
            instance = new WeatherService();
        }
        return instance;
    }

    public WeatherService(){
        instance = this;
    }

    /**
     * Order matters: the receiver and alarm are set up first, then the client, then an immediate
     * fetch through refresh that reports to the callback set with setCallback.
     */
    public void start(Context context) {
        updateReceiver = new WeatherUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tallatix.UPDATE_WEATHER");
        filter.addAction("com.tallatix.UPDATE_UNIT");
        context.registerReceiver(updateReceiver, filter);
        // Uses the same action string as the receiver filter, so each alarm delivery reaches
        // WeatherUpdateReceiver and triggers refresh. A trigger time of 0 lies in the past, so
        // AlarmManager fires the first alarm right away.
        updatePendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.tallatix.UPDATE_WEATHER"), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, 0,
                AlarmManager.INTERVAL_HOUR, updatePendingIntent);
        // Any failure while building the client is only printed, leaving client null, so later
        // fetches report onError.
        try {
            WeatherClient.ClientBuilder builder = new WeatherClient.ClientBuilder();
            // Initiate with config
            config = new WeatherConfig();
            // "f" selects imperial units; any other stored value selects metric.
            if(PreferenceStore.getString(context, "pref_lockscreen_weatherunit").equals("f")){
                config.unitSystem = WeatherConfig.UNIT_SYSTEM.I;
            } else {
                config.unitSystem = WeatherConfig.UNIT_SYSTEM.M;
            }
            // Requests results in the device locale's language code.
            config.lang = context.getResources().getConfiguration().locale.getLanguage();
            config.numDays = 1;
            config.ApiKey = context.getString(R.string.yahoo_weather_api_key);
            client = builder.attach(context)
                    .provider(new YahooProviderType())
                    .httpClient(WeatherClientDefault.class)
                    .config(config)
                    .build();
        } catch(Throwable t) {
            t.printStackTrace();
        }
        refresh(context);
    }

    /**
     * Fetch actual weather informations using network connection
     */
    public void fetchWeather(final Context context, final WeatherCallback callback){
        // Every failure path ends in onError when a callback is given; with a null callback,
        // failures are only logged.
        if(client == null) {
            if(callback != null){
                callback.onError();
            }
            return;
        }
        // A saved location name takes priority; without one, the device's last known location is
        // used.
        String cityName = PreferenceStore.getStringWithDefault(context, "pref_lockscreen_weather_location", null);
        if(cityName == null) {
            final Location location = LocationHelper.getLastKnownLocation(context);
            if(location == null) {
                AppLog.warn("WeatherService", "Unable to retrieve location");
                if(callback != null){
                    callback.onError();
                }
                return;
            }
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            // The search is asynchronous. Its result arrives later in the listener, which logs
            // each candidate city and uses the first.
            client.searchCity(latitude, longitude, new WeatherClient.CityEventListener() {
                @Override
                public void onCityListRetrieved(List<City> cities) {
                    if (!cities.isEmpty()) {
                        for(City c:cities){
                            AppLog.debug("WeatherService", "CITY : " + c.getName());
                        }
                        City city = cities.get(0);
                        fetchCurrentWeather(context, city, callback);
                    } else {
                        AppLog.warn("WeatherService", "Can't find a city for this position");
                        if(callback != null){
                            callback.onError();
                        }
                    }

                }

                @Override
                public void onWeatherError(WeatherLibException e) {
                    AppLog.error("WeatherService", "Error while retrieving city by position", e);
                    if(callback != null){
                        callback.onError();
                    }
                }

                @Override
                public void onConnectionError(Throwable throwable) {
                    AppLog.error("WeatherService", "Connexion error while retrieving city by position", throwable);
                    if(callback != null){
                        callback.onError();
                    }
                }
            });
        } else {
            client.searchCity(cityName, new WeatherClient.CityEventListener() {
                @Override
                public void onCityListRetrieved(List<City> cities) {
                    if (!cities.isEmpty()) {
                        City city = cities.get(0);
                        fetchCurrentWeather(context, city, callback);
                    } else {
                        AppLog.warn("WeatherService", "Can't find a city for this request");
                        if(callback != null){
                            callback.onError();
                        }
                    }

                }

                @Override
                public void onWeatherError(WeatherLibException e) {
                    AppLog.error("WeatherService", "Error while retrieving city by name", e);
                    if(callback != null){
                        callback.onError();
                    }
                }

                @Override
                public void onConnectionError(Throwable throwable) {
                    AppLog.error("WeatherService", "Connexion error while retrieving city by name", throwable);
                    if(callback != null){
                        callback.onError();
                    }
                }
            });
        }
    }

    /**
     * Fetches with the service-wide callback; start, the alarm receiver and updateUnit all come
     * through here.
     */
    public void refresh(Context context) {
        fetchWeather(context, callback);
    }

    /**
     * Saves the resolved city as "name, country" under weather_result_location_name before the
     * request, so the name is stored even when the weather request then fails.
     */
    private void fetchCurrentWeather(final Context context, final City city, final WeatherCallback callback){
        PreferenceStore.putString(context, "weather_result_location_name", city.getName()
                + ", " + city.getCountry());
        client.getCurrentCondition(new WeatherRequest(city.getId()), new WeatherClient.WeatherEventListener() {
            @Override
            public void onWeatherRetrieved(CurrentWeather cw) {
                // A null result or a missing weather block counts as an error, which is reported
                // to the per-call callback only.
                if(cw != null && cw.weather != null) {
                    float temp = cw.weather.temperature.getTemp();
                    AppLog.debug("WL", "City ["+cw.weather.location.getCity()+"] Current temp ["+temp+"]");
                    WeatherInfo info = buildWeatherInfo(cw, city);
                    currentWeather = info;
                    // The per-call callback is notified and so is the registered one, once when
                    // they are the same. onError below reaches only the per-call callback.
                    if(callback != null){
                        callback.onWeatherLoaded(info);
                    }
                    if(WeatherService.this.callback != null && WeatherService.this.callback != callback){
                        WeatherService.this.callback.onWeatherLoaded(info);
                    }
                } else {
                    AppLog.warn("WeatherService", "No current weather information for city");
                    if(callback != null){
                        callback.onError();
                    }
                }
            }

            @Override
            public void onWeatherError(WeatherLibException e) {
                AppLog.error("WeatherService", "Error while retrieving weather for city", e);
                if(callback != null){
                    callback.onError();
                }
            }

            @Override
            public void onConnectionError(Throwable throwable) {
                AppLog.error("WeatherService", "Connexion error while retrieving weather for city", throwable);
                if(callback != null){
                    callback.onError();
                }
            }
        });
    }

    /**
     * Re-reads the unit preference, pushes it into the existing client config and fetches again so
     * the new unit is shown.
     */
    private void updateUnit(Context context) {
        if(client == null) {
            return;
        }
        if(PreferenceStore.getString(context, "pref_lockscreen_weatherunit").equals("f")){
            config.unitSystem = WeatherConfig.UNIT_SYSTEM.I;
        } else {
            config.unitSystem = WeatherConfig.UNIT_SYSTEM.M;
        }
        client.updateWeatherConfig(config);
        refresh(context);
    }

    /**
     * Cancels the hourly alarm and unregisters the receiver. An IllegalArgumentException, as from
     * unregistering a receiver that is not registered, is logged and ignored.
     */
    public void stop(Context context){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(updatePendingIntent);
        try {
            if(updateReceiver != null){
                context.unregisterReceiver(updateReceiver);
            }
        } catch (IllegalArgumentException e) {
            AppLog.warn("WeatherService", "Error while unregistering weather update receiver : " + e);
        }
    }

    /**
     * City name and country always come from the matched city. Temperature and weatherCode stay 0
     * unless every field along the path is present, so a result without a condition code gives
     * temperature 0 and code 0.
     */
    private WeatherInfo buildWeatherInfo(CurrentWeather cw, City city) {
        WeatherInfo info = new WeatherInfo();
        info.cityName = city.getName();
        info.country = city.getCountry();
        if(cw != null
            && cw.weather != null
            && cw.weather.temperature != null
            && cw.weather.currentCondition != null
            && cw.weather.currentCondition.getWeatherCode() != null) {
            // The cast truncates toward zero, so 21.7 becomes 21 and -3.5 becomes -3.
            info.temperature = (int) cw.weather.temperature.getTemp();
            info.weatherCode = cw.weather.currentCondition.getWeatherCode().getCode();
        }
        return info;
    }

    public WeatherInfo getCurrentWeather() {
        return currentWeather;
    }

    public void setCallback(WeatherCallback callback) {
        this.callback = callback;
    }

    /**
     * onWeatherLoaded receives the new result. onError signals any failure to find a city or its
     * weather, without passing any detail.
     */
    public interface WeatherCallback {
        public void onWeatherLoaded(WeatherInfo info);
        public void onError();
    }

    /**
     * A non-static inner class, so each instance is created through a WeatherService object, as
     * buildWeatherInfo does.
     */
    public class WeatherInfo {
        public String cityName;
        public String country;
        public int temperature;
        public int weatherCode;
    }

    /**
     * Handles both actions from start's filter: the update action triggers a fresh fetch, and the
     * unit action reapplies the unit preference and then fetches.
     */
    private class WeatherUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.tallatix.UPDATE_WEATHER")) {
                AppLog.debug("WeatherService", "Retrieving weather data");
                refresh(context);
            } else if (intent.getAction().equals("com.tallatix.UPDATE_UNIT")) {
                AppLog.debug("WeatherService", "Updating weather unit");
                updateUnit(context);
            }
        }
    }
}
