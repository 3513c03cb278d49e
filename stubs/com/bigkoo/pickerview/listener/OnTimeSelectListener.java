package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Stand-in for Android-PickerView's OnTimeSelectListener (no registry serves it): told the date
 * confirmed in a TimePickerView and the view it was shown for (null when shown without one).
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
