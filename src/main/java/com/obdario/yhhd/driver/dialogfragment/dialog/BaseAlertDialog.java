package com.obdario.yhhd.driver.dialogfragment.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the alert dialogs: holds the listeners of the buttons, in the order the buttons show.
 */
public abstract class BaseAlertDialog extends Dialog {

    public interface ButtonClickListener {
        void onButtonClick();
    }

    protected ButtonClickListener[] buttonListeners = new ButtonClickListener[0];

    public BaseAlertDialog(Context context) {
        super(context);
    }

    /**
     * One listener for a single button; otherwise left, then right.
     */
    public void setOnButtonClickListeners(ButtonClickListener... listeners) {
        buttonListeners = listeners;
    }

    protected void onButtonClick(int index) {
        if (index < buttonListeners.length && buttonListeners[index] != null) {
            buttonListeners[index].onButtonClick();
        }
    }
}
