/*
 * Builds the exit dialog's view and wires its four controls: the no-remind box writes its state to
 * Hawk on each toggle, and the notice button dismisses and then asks the activity for the
 * permission. The exit button dismisses and then posts the event, and the stay button only
 * dismisses.
 */
package com.garrilix.wifi.dialog.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.ExitAppEvent;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks before the app closes. Exit posts ExitAppEvent(true); "不再提醒" is kept in
 * KEY_NO_SHOW_REMIND_DIALOG. Where the notification permission is missing (Android 13+) it offers
 * to ask for it (request code 100, passed back by the screen); after the answer it posts
 * ExitAppEvent(false), which brings the dialog back.
 */
public class ExitDialog extends BaseDialogFragment {

    public static ExitDialog newInstance() {
        return new ExitDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_exit, container, false);
        CheckBox noRemindCb = view.findViewById(R.id.noRemindCb);
        // Each toggle writes the current state, so unchecking stores false; the box is not preset
        // from the stored value.
        noRemindCb.setOnCheckedChangeListener((button, checked) -> Hawk.put("KEY_NO_SHOW_REMIND_DIALOG", checked));
        View notifyBtn = view.findViewById(R.id.notifyBtn);
        // The check short-circuits, so checkSelfPermission runs only on Android 13 and later,
        // where POST_NOTIFICATIONS is a runtime permission.
        boolean askNotify = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED;
        notifyBtn.setVisibility(askNotify ? View.VISIBLE : View.GONE);
        notifyBtn.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            // Asked through the activity, so the answer reaches the activity's callback, not this
            // fragment's; the activity has to hand code 100 on.
            requireActivity().requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
        });
        view.findViewById(R.id.exitBtn).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            EventBus.getDefault().post(new ExitAppEvent(true));
        });
        view.findViewById(R.id.stayBtn).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Posts the same event whatever the request code or grant results are.
        EventBus.getDefault().post(new ExitAppEvent(false));
    }
}
