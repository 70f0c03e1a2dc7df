/*
 * Stores a time of day as an "H:M" string. onSetInitialValue parses the persisted or default
 * string into hour and minute. The dialog builds a TimePicker in onCreateDialogView, and
 * onBindDialogView loads the fields into it. On a positive close, the picked time is turned into a
 * string and offered to the change listener; only if the listener accepts it are the fields
 * updated and the string persisted. Minutes are not zero-padded, so 9:05 is stored as "9:5", and
 * parsing still reads back 9 and 5.
 */
package com.dalratix.notifications.commons.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

public class TimePickerPreference extends DialogPreference {

    /**
     * These hold the last accepted or initial time, and 0 until onSetInitialValue runs.
     */
    private int hour = 0;
    private int minute = 0;

    /**
     * onCreateDialogView creates this before onBindDialogView uses it, so those two calls must
     * keep that order.
     */
    private TimePicker timePicker = null;

    public TimePickerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setPositiveButtonText("Set");
        setNegativeButtonText("Cancel");
    }

    @Override
    protected void onBindDialogView(View v)
    {
        super.onBindDialogView(v);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }

    @Override
    protected View onCreateDialogView()
    {
        timePicker = new TimePicker(getContext());
        return timePicker;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult)
    {
        super.onDialogClosed(positiveResult);

        if(positiveResult)
        {
            int newHour = timePicker.getCurrentHour();
            int newMinute = timePicker.getCurrentMinute();

            // Example: picking 14:07 gives "14:7". No zero-padding is applied.
            String time = String.valueOf(newHour) + ":" + String.valueOf(newMinute);

            // The value is persisted, and shown next time, only if the change listener accepts it.
            if(callChangeListener(time))
            {
                hour = newHour;
                minute = newMinute;
                persistString(time);
            }
        }

    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index)
    {
        // Reads the XML default as a string, which onSetInitialValue expects in "H:M" form.
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
    {
        String time;

        if(restoreValue)
        {
            // With no XML default, "00:00" is the fallback, which parses to 0 and 0.
            if(defaultValue==null)
            {
                time = getPersistedString("00:00");
            }
            else
            {
                time = getPersistedString(defaultValue.toString());
            }
        }
        else
        {
            time = defaultValue.toString();
        }

        // The first part before ":" is the hour and the second is the minute, so "07:30" gives 7
        // and 30. A string without ":" has no second part to read.
        hour = Integer.parseInt(time.split(":")[0]);
        minute = Integer.parseInt(time.split(":")[1]);
    }

}
