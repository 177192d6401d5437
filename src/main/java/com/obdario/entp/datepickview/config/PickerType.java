package com.obdario.entp.datepickview.config;

/**
 * What a TimePickerDialog lets the user pick.
 */
public enum PickerType {
    YEAR_MONTH
}
