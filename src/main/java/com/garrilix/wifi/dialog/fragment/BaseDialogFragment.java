package com.garrilix.wifi.dialog.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.garrilix.wifi.R;

/**
 * Base of the app's dialog fragments: a frameless window, and whether it is on screen.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog);
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }
}
