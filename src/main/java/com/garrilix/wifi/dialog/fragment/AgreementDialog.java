package com.garrilix.wifi.dialog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.PermissionCallback;
import com.orhanobut.hawk.Hawk;

/**
 * The user agreement on first start. Agreeing is remembered (KEY_SHOW_GUIDE false), so the guide
 * does not come back, and the screen goes on to the permissions; refusing closes the screen.
 */
public class AgreementDialog extends BaseDialogFragment {
    private PermissionCallback permissionCallback;

    public static AgreementDialog newInstance() {
        return new AgreementDialog();
    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_agreement, container, false);
        view.findViewById(R.id.agreeBtn).setOnClickListener(v -> {
            Hawk.put("KEY_SHOW_GUIDE", false);
            dismissAllowingStateLoss();
            if (permissionCallback != null) {
                permissionCallback.onGranted();
            }
        });
        view.findViewById(R.id.disagreeBtn).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            requireActivity().finish();
        });
        return view;
    }
}
