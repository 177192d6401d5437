/*
 * Receives the time picked in a TimePickerDialog, in epoch milliseconds.
 */
package com.obdario.entp.datepickview.listener;

import com.obdario.entp.datepickview.TimePickerDialog;

public interface OnDateSetListener {

    void onDateSet(TimePickerDialog dialog, long millseconds);
}
