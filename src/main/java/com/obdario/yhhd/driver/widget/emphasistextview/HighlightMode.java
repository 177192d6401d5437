/*
 * Names the two highlight modes, BACKGROUND and TEXT, that Emphasis.setHighlightMode accepts.
 */
package com.obdario.yhhd.driver.widget.emphasistextview;

public enum HighlightMode {
    BACKGROUND,TEXT
}
