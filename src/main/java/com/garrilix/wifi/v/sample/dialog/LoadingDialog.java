package com.garrilix.wifi.v.sample.dialog;

import android.content.Context;

/**
 * The loading spinner of the traffic screens; the screen sets the message and shows it.
 */
public class LoadingDialog extends com.garrilix.wifi.view.LoadingDialog {

    public LoadingDialog(Context context) {
        super(context, "", true, false);
    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }
}
