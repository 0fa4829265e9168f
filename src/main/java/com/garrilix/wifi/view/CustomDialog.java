package com.garrilix.wifi.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.garrilix.wifi.R;

/**
 * A frameless dialog that shows the view a screen gives it; cancelable as the screen asks.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, boolean cancelable) {
        super(context, R.style.CustomDialog);
        setCancelable(cancelable);
    }

    public void setCustomView(View view) {
        setContentView(view);
    }
}
