package com.sleepbot.datetimepicker.time;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the sleepbot date-time picker's RadialPickerLayout: the picker view
 * OnTimeSetListener.onTimeSet names. The stand-in dialog shows an android.widget.TimePicker
 * instead and passes null.
 */
public class RadialPickerLayout extends FrameLayout {

    public RadialPickerLayout(Context context) {
        super(context);
    }
}
