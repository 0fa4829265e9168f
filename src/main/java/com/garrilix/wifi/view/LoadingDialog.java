package com.garrilix.wifi.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.garrilix.wifi.R;

/**
 * A spinner with a message while a request runs. It shows itself when built with show true.
 */
public class LoadingDialog extends Dialog {
    protected TextView messageTv;

    public LoadingDialog(Context context, String message, boolean cancelable, boolean show) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.loading_dialog);
        messageTv = findViewById(R.id.messageTv);
        messageTv.setText(message);
        setCancelable(cancelable);
        if (show) {
            show();
        }
    }
}
