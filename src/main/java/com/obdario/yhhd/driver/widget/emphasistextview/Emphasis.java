/*
 * Declares how a text view highlights a chosen string: the colour, the mode, whether case matters,
 * and the call that applies it.
 */
package com.obdario.yhhd.driver.widget.emphasistextview;

public interface Emphasis {
    void highlight();

    void setTextToHighlight(String text);

    void setTextHighlightColor(String mHighlightColor);

    void setTextHighlightColor(int mHighlightColor);

    void setHighlightMode(HighlightMode HighlightMode);

    void setCaseInsensitive(boolean CaseInsensitive);
}
