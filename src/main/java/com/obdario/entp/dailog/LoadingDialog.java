package com.obdario.entp.dailog;

import android.content.Context;

/**
 * The loading dialog of the presenters; the same dialog as {@link MessageDialog}.
 */
public class LoadingDialog extends MessageDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
